/*
 * Sets up a dialog task whose panel is an InsertVariableOperation built from a position index,
 * optional variable settings and position settings, with a localized label.
 */
package task;

import app.logging.ui.InsertVariableOperation;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.ui.AbstractTask;
import de.midelor.log4e.operation.Action;

import de.midelor.log4e.wizard.AddPositionWizardModel;

import org.eclipse.swt.widgets.Shell;

public class InsertVariableTask extends AbstractTask {

    private PositionSettings settings;
    private int          index;
    private AddPositionWizardModel    variablesSettings;

    public InsertVariableTask( Shell shell, int index, PositionSettings settings ) {
        // Passes null for the variable settings, so the panel is built without them.
        this(shell,index,null,settings);
    }

    public InsertVariableTask( Shell shell, int index, AddPositionWizardModel variables, PositionSettings settings )
    {
        super(shell);
        this.index = index;
        this.variablesSettings = variables;
        this.settings = settings;
    }

    public boolean canClose() {
       // Closing is never blocked, whatever the panel holds.
       return true;
    }
    
    protected Action buildPanel() {
        // Stores the new operation in the inherited panel field as well as returning it; each call
        // replaces the earlier panel.
        panel = new InsertVariableOperation(index, variablesSettings,settings);
        return panel;
    }

    protected String getLabelText() {
        return Messages.getString( "operation.task.insertion_variable" );
    }
}
