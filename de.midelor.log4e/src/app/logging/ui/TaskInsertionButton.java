package app.logging.ui;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operation.Action;
import de.midelor.log4e.operation.ActionButton;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;

/**
 * Runs the task insertion operation with adding logging at the start and end
 * positions switched off.
 */
public class TaskInsertionButton extends ActionButton {
    private PositionSettings context;
    private int position;

    public TaskInsertionButton(Shell shell,
                               int position,
                               PositionSettings context) {
        super(shell);
        this.position = position;
        this.context = context;
    }

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    protected Action createAction() {
        // A new action is built on each call and also kept in the inherited field.
        action = new TaskInsertionAction(position,
                context);
        return action;
    }

    @Override
    protected String getLabel() {
        return Messages.getString(
                "operation.task.insertion");
    }

    @Override
    protected int getStyle() {
        // Style value 1 is passed through as returned.
        return 1;
    }

    @Override
    public void initialize() throws Log4EAppException {
        // Keep the current preferences, then disable adding logging at start and end
        de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .saveState();
        Map map = de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .getValues();
        // Both flags are written as the string "true", not a Boolean, so they match the string
        // form the preference map holds; saveState() above runs first so restoreState() can bring
        // them back.
        map.put("POS_START_DISABLE_ADD_LOGGING", "true");
        map.put("POS_END_DISABLE_ADD_LOGGING", "true");
    }

    @Override
    public void reset() {
        // Bring back the preferences kept in initialize()
        de.midelor.log4e.preferences.PreferencesManager.getInstance()
                .restoreState();
    }

}
