package task;

import app.logging.ui.InsertionPositionPanel;
import de.midelor.log4e.wizard.WizardAction;
import de.midelor.log4e.messages.Messages;
import org.eclipse.swt.widgets.Composite;
import de.midelor.log4e.ui.OperationDialog;

import org.eclipse.swt.widgets.Shell;

public class InsertPositionDialog extends OperationDialog {

    private WizardAction           context;
    private int                 position;

    /**
     * Stores position and context only; the content that uses them is built later in createContent.
     */
    public InsertPositionDialog(Shell parentShell, int position, WizardAction context) {
        super (parentShell);
        this.position = position;
        this.context = context;
    }

    /**
     * Always returns false, so closing this dialog through canClose is never allowed.
     */
    public boolean canClose() {
        return false;
    }

    // Builds the dialog content and keeps it in the inherited model field.
    protected Composite createContent() {
        // Uses parentComposite from OperationDialog, so this call needs that field set first.
        model = new InsertionPositionPanel(parentComposite, position, context);
        return model;
    }
    
    protected String getLabel() {
        return Messages.getString("operation.task.insertion_position");
    }

}
