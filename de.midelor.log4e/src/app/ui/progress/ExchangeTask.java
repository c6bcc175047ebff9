/*
 * Runs an exchange step as a modal task. startProgress opens a dialog with source and target
 * profile both preset to the stored LOGGER_PROFILE preference, and only hands off to the base
 * Task's progress run once it is confirmed. The chosen profile names are kept in fields so that
 * createProcessor, when the base class calls it, can attach both matching profiles to each Result
 * it returns. createTask builds the ExchangeAction from the index and operation given to the
 * constructor.
 */
package app.ui.progress;

import de.midelor.log4e.features.FeatureManager;

import app.cleanup.ProfileSelection;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.LoggerPrepareOperation;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.progress.ExchangeAction;
import de.midelor.log4e.task.Task;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.task.TaskAction;
import exchange.ExchangeDialog;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

public class ExchangeTask extends Task {

    private static final Logger LOGGER = Logger
            .getLogger(ExchangeTask.class);
    private int index;
    private LoggerPrepareOperation context;
    /**
     * Both names stay null until a dialog is confirmed, and they keep the last confirmed choice
     * across runs.
     */
    private String sourceProfileName;
    private String targetProfileName;

    /**
     * The index and operation are only stored here and are used later, when createTask builds the
     * ExchangeAction.
     */
    public ExchangeTask(Shell shell, int i, LoggerPrepareOperation context) {
        super(shell);
        this.index = i;
        this.context = context;

    }

    public boolean isModal() {
        return true;
    }

    protected ExchangeAction createTask() {
        // Stores the new action in the inherited action field and returns it cast back, so
        // createItem and the base class see the same instance.
        action = new ExchangeAction(index, context);
        return (ExchangeAction) action;
    }

    public boolean isRunnable() {
        return true;
    }

    protected TaskAction createItem() {
        return createTask();
    }

    protected String getTitle() {
        return getTaskName();
    }

    protected int getOrder() {
        // after the removal task (4)
        return 5;
    }

    protected String getTaskName() {
        return Messages.getString("operation.task.exchanging");
    }

    @Override
    public List startProgress(List compilationUnitList,
            MethodDeclaration selectedMethodDeclaration)
            throws Log4EAppException, InterruptedException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - start");
        }
        // The feature check comes before any dialog is shown, so a disabled feature throws
        // Log4EAppException and no profile prompt appears.
        if (!FeatureManager.getInstance().isEnabled("message.ui.warning21")) {
            throw new Log4EAppException(Messages.getString("feature.not_enabled.feature_general"));
        }
        // Stays null when the dialog returns anything other than 0, so a cancelled run gives
        // callers null rather than a list.
        List result = null;
        String profile = PreferencesManager.getPreferences().getString("LOGGER_PROFILE");
        ProfileSelection selection = new ProfileSelection();
        selection.setSourceProfile(profile);
        selection.setTargetProfile(profile);
        // only continue when the profile selection was confirmed
        if (new ExchangeDialog(shell, selection).open() == 0) {
            sourceProfileName = selection.getSourceProfile();
            targetProfileName = selection.getTargetProfile();
            // The profile fields are assigned just before this call, so any processor created
            // during this run gets the profiles chosen in this dialog.
            result = super.startProgress(compilationUnitList, selectedMethodDeclaration);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration) - end");
        }
        return result;
    }

    @Override
    protected Result createProcessor(IBuffer buffer,
            CompilationUnit unit, ICompilationUnit compilationUnit, MethodDeclaration declaration,
            IProgressMonitor monitor) {
        Result processor = super.createProcessor(buffer, unit, compilationUnit, declaration, monitor);
        // The base processor is kept and only its source and target profiles are set from the
        // names saved in startProgress.
        processor.setProfile(ProfileManager.getInstance().getProfile(sourceProfileName));
        processor.setTargetProfile(ProfileManager.getInstance().getProfile(targetProfileName));
        return processor;
    }

}
