/*
 * Runs the removal for one unit of a task: process gives the run's buffer, unit, monitor and
 * selected method to a new RemoveMethodsOperation and keeps the position it reports. The other two
 * methods pick keys by whether a method is selected.
 */
package app.cleanup;

import de.midelor.log4e.operations.LoggerPrepareOperation;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.task.TaskAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * The removal in one unit: RemoveMethodsOperation's passes on the working copy's buffer, in the
 * selected method or in the whole unit.
 */
public class RemovalAction extends TaskAction {

	public RemovalAction(int index, LoggerPrepareOperation operation) {
		super(index, operation);
	}

	protected boolean process(Result result) throws CoreException {
		RemoveMethodsOperation removal = new RemoveMethodsOperation(getNewSelectedPosition(), result);
		boolean ok = removal.startProgress(result.getBuffer(), result.getCompilationUnit(), result.getMonitor(),
				result.getMethodDeclaration());
		// The position is read only after startProgress has run, and process returns
		// startProgress's own flag unchanged.
		newSelectedPosition = removal.getNewSelectedPosition();
		return ok;
	}

	protected String getCompleteInfo(MethodDeclaration selectedMethodDeclaration) {
		return selectedMethodDeclaration == null ? "info.remove.complete" : "info.removeMethod.complete"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A null method means a whole-unit run, so UI_REMOVE_C_WIZARD decides the preview; a selected
	 * method uses UI_REMOVE_M_WIZARD.
	 */
	protected boolean isPreview(MethodDeclaration selectedMethodDeclaration) {
		return PreferencesManager.getPreferences().getBoolean(
				selectedMethodDeclaration == null ? "UI_REMOVE_C_WIZARD" : "UI_REMOVE_M_WIZARD"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
