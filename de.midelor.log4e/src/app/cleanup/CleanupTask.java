/*
 * Runs a removal pass over compilation units after the user confirms a logger profile, then stamps
 * each per-unit result with that profile. startProgress checks a feature flag when no single
 * method is selected, falls back to the default profile if the stored name is unknown, and asks
 * the user to choose. Only a confirmed choice stores the name in label and hands the work to the
 * inherited startProgress. createProcessor reads label, so it relies on startProgress having
 * confirmed a profile first.
 */
package app.cleanup;

import de.midelor.log4e.features.FeatureManager;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.LoggerPrepareOperation;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.task.Task;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.task.TaskAction;

public class CleanupTask extends Task {

	private static final Logger LOG = Logger.getLogger(CleanupTask.class);
	private LoggerPrepareOperation operation;
	private int index;
	private String label;

	public CleanupTask(Shell shell, int i, LoggerPrepareOperation operation) {
		super(shell);
		index = i;
		this.operation = operation;
	}

	@Override
	public boolean isRunnable() {
		return true;
	}

	@Override
	protected TaskAction createItem() {
		// The action is kept in the inherited action field as well as returned, built from the
		// constructor's index and operation.
		action = new RemovalAction(index, operation);
		return action;
	}

	@Override
	protected String getTitle() {
		return Messages
				.getString("operation.task.removal"); //$NON-NLS-1$
	}

	@Override
	public List startProgress(List compilationUnitList,
			MethodDeclaration selectedMethodDeclaration) throws Log4EAppException,
			InterruptedException {
		if (LOG.isDebugEnabled())
			LOG.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - start"); //$NON-NLS-1$

		List list = null;
		// Whole-unit runs, where no method is selected, need the feature enabled; with a selected
		// method the check is skipped.
		if (selectedMethodDeclaration == null &&
		!FeatureManager.getInstance().isEnabled("message.ui.warning20")) //$NON-NLS-1$
		{
			throw new Log4EAppException(Messages
					.getString("feature.not_enabled.feature_general")); //$NON-NLS-1$
		}
		String s = PreferencesManager
				.getPreferences()
				.getString("LOGGER_PROFILE"); //$NON-NLS-1$

		// Fall back to the default profile when the stored one is not known
		if (!ProfileManager.getInstance().containsProfile(s)) {
			s = ProfileManager.getInstance().getDefaultProfile().getName();
		}
		ProfileSelection selection = new ProfileSelection();
		selection.setProfileName(s);
		// If the selection is not confirmed, label stays unchanged, nothing is processed and null
		// is returned.
		if (TaskAction.selectProfile(shell, selection)) {
			label = selection.getProfileName();
			list = super.startProgress(compilationUnitList,
					selectedMethodDeclaration);

		}
		if (LOG.isDebugEnabled())
			LOG.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - end"); //$NON-NLS-1$
		return list;
	}

	@Override
	protected Result createProcessor(IBuffer buffer,
			CompilationUnit ast,
			ICompilationUnit icu,
			MethodDeclaration methodDeclaration, IProgressMonitor monitor) {
		Result result = super.createProcessor(buffer,
				ast, icu, methodDeclaration, monitor);
		// label is null until startProgress has confirmed a profile, so the profile is looked up
		// by that confirmed name.
		result.setProfile(ProfileManager.getInstance().getProfile(label));
		return result;
	}

	@Override
	protected int getOrder() {
		return 4;
	}
}
