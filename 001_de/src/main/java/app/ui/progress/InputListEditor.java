package app.ui.progress;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.core.PluginException;
import de.midelor.log4e.exceptions.FeatureDisabledException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ExchangeProfileDialog;
import de.midelor.log4e.preferences.PreferenceAccess;
import de.midelor.log4e.progress.AbstractProgressDialog;
import de.midelor.log4e.progress.CodeProcessor;
import de.midelor.log4e.progress.ProgressTask;
import de.midelor.log4e.task.TaskContext;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog that asks for a source and target logger profile and then runs the base progress
 * run, so each created processor carries both chosen profiles.
 */
public class InputListEditor extends AbstractProgressDialog {

    private static final Logger LOGGER = Logger
            .getLogger(InputListEditor.class);
    private int index;
    private TaskContext context;
    private String sourceProfileName;
    private String targetProfileName;

    public InputListEditor(Shell shell, int i, TaskContext context) {
        super(shell);
        this.index = i;
        this.context = context;

    }

    public boolean isModal() {
        return true;
    }

    protected ProgressTask createTask() {
        task = new ProgressTask(index, context);
        return task;
    }

    protected String getTaskName() {
        return Messages.getString("operation.task.exchanging");
    }

    @Override
    public List startProgress(List compilationUnitList,
            MethodDeclaration selectedMethodDeclaration)
            throws PluginException, InterruptedException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - start");
        }
        // The feature check comes before any dialog is shown, so a disabled feature throws
        // FeatureDisabledException and no profile prompt appears.
        if (!FeatureManager.getInstance().isEnabled("message.ui.warning21")) {
            throw new FeatureDisabledException(Messages.getString("feature.not_enabled.feature_general"));
        }
        // Stays null when the profile dialog is not confirmed (open() other than 0), so callers
        // must accept null instead of an empty list.
        List result = null;
        String profile = PreferenceAccess.getInstance().getString("LOGGER_PROFILE");
        // Both sides start from the current LOGGER_PROFILE preference, so a user who confirms
        // without changes gets the same profile as source and target.
        ProfileSelection selection = new ProfileSelection();
        selection.setSourceProfile(profile);
        selection.setTargetProfile(profile);
        // only continue when the profile selection was confirmed
        if (new ExchangeProfileDialog(shell, selection).open() == 0) {
            // The names are stored in fields before the run starts because createProcessor reads
            // them during super.startProgress.
            sourceProfileName = selection.getSourceProfile();
            targetProfileName = selection.getTargetProfile();
            result = super.startProgress(compilationUnitList, selectedMethodDeclaration);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - end");
        }
        return result;
    }

    @Override
    protected CodeProcessor createProcessor(IBuffer buffer,
            CompilationUnit unit, ICompilationUnit compilationUnit, MethodDeclaration declaration,
            IProgressMonitor monitor) {
        CodeProcessor processor = super.createProcessor(buffer, unit, compilationUnit, declaration, monitor);
        // Profiles are looked up by name for each processor; the names are the ones stored by the
        // last confirmed startProgress.
        processor.setSourceProfile(LoggerProfiles.getInstance().getProfile(sourceProfileName));
        processor.setTargetProfile(LoggerProfiles.getInstance().getProfile(targetProfileName));
        return processor;
    }

}
