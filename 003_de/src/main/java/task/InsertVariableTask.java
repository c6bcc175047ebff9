package task;

import de.midelor.log4e.preferences.TaskSettings;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.ui.AbstractTask;
import de.midelor.log4e.ui.TaskPanel;

import model.Variables;

import org.eclipse.swt.widgets.Shell;

/**
 * Task that builds an InsertVariableWidget from the given index, variables and settings; the
 * widget becomes the task's panel.
 */
public class InsertVariableTask extends AbstractTask {

    private TaskSettings settings;
    private int          index;
    private Variables    variablesSettings;

    /**
     * Passes null for the variables, so the widget is built without a Variables object.
     */
    public InsertVariableTask( Shell shell, int index, TaskSettings settings ) {
        this(shell,index,null,settings);
    }

    public InsertVariableTask( Shell shell, int index, Variables variables, TaskSettings settings )
    {
        super(shell);
        this.index = index;
        this.variablesSettings = variables;
        this.settings = settings;
    }

    /**
     * Closing is never refused.
     */
    public boolean canClose() {
       return true;
    }
    
    protected TaskPanel buildTitle() {
        // Stores the widget in the inherited panel field as well as returning it.
        panel = new InsertVariableWidget(index, variablesSettings,settings);
        return panel;
    }

    protected String getLabelText() {
        return Messages.getString( "operation.task.insertion_variable" );
    }
}
