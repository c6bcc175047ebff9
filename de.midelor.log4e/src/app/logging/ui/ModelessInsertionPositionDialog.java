/*
 * Builds a modeless OperationDialog whose content is an InsertionPositionPanel, made from the
 * position and wizard action given to the constructor, with its title looked up in the message
 * bundle.
 */
package app.logging.ui;

import de.midelor.log4e.dialogs.OperationDialog;
import org.eclipse.swt.widgets.Composite;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.wizard.WizardAction;

import org.eclipse.swt.widgets.Shell;

public class ModelessInsertionPositionDialog extends OperationDialog {

    private WizardAction operationTask;
    /**
     * Read only when createPanel builds the panel, so the panel gets the value held at that
     * moment.
     */
    private int position;

    public ModelessInsertionPositionDialog(Shell parent, int currentPosition, WizardAction operationTask) {
        super(parent);

        this.position = currentPosition;
        this.operationTask = operationTask;
    }

    @Override
    public boolean isModal() {
        // Returning false reports the dialog as modeless to the base class.
        return false;
    }

    @Override
    protected Composite createPanel() {
        // stored in the inherited panel field as well as returned
        panel = new InsertionPositionPanel(parentComposite, position, operationTask);

        return panel;

    }

    @Override
    protected String getTitleKey() {
        return Messages.getString("operation.task.insertion_position");
    }

}
