/*
 * Builds a single task-insertion action for a given position and position settings, and wraps its
 * run in a preference change. prepare snapshots the shared preferences, then overrides two flags;
 * reset restores that snapshot, so reset should follow prepare.
 */
package task;

import de.midelor.log4e.task.AbstractTaskHandler;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class InsertionTask
extends AbstractTaskHandler {
    private de.midelor.log4e.config.PositionSettings settings;
    private int position;
    
    public InsertionTask(Shell shell , int position , de.midelor.log4e.config.PositionSettings settings){
        super(shell);
        this.position = position;
        this.settings = settings;
    }

    public boolean isAvailable()
    {
        return true;
    }

    protected de.midelor.log4e.operation.Action createTask() {
        // The new action is kept in the inherited task field as well as returned.
        task = new app.logging.ui.TaskInsertionAction(position,
                settings);
        return task;
    }

    protected String getOperationName() {
        return de.midelor.log4e.messages.Messages.getString("operation.task.insertion");
    }

    protected int getTaskCount() {
        // This handler creates exactly one action.
        return 1;
    }

    // Saves the current preference values, then switches off adding logging at start and end positions
    public void prepare()
            throws de.midelor.log4e.exceptions.Log4EAppException {
        de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .saveState();
        Map map = de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .getValues();
        // Flags are stored as the string "true", not as booleans.
        map.put("POS_START_DISABLE_ADD_LOGGING", "true");
        map.put("POS_END_DISABLE_ADD_LOGGING", "true");
    }

    public void reset() {
        // Returns to the values saved by saveState in prepare, undoing both overridden flags.
        de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .restoreState();
    }


}
