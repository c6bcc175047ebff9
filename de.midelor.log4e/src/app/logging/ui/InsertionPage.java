/*
 * Sets up the task insertion operation page: it builds a TaskInsertionAction from its position and
 * settings and always reports itself valid. initDefaults saves the preference state and then turns
 * off start and end logging, and resetDefaults restores that saved state.
 */
package app.logging.ui;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operation.Action;
import de.midelor.log4e.operation.OperationPage;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.Log4EAppException;

import java.util.Map;

import org.eclipse.swt.widgets.Shell;

public class InsertionPage
        extends OperationPage {
	private PositionSettings settings;
	private int position;
	public InsertionPage(Shell shell,int position, PositionSettings settings)
		{
		super(shell);
		this.position = position;
		this.settings = settings;
		}
	@Override
	public boolean isValid() {
		return true;
	}
	@Override
	protected Action createTitle() {
		// The action is stored in the inherited options field as well as returned.
		options = new TaskInsertionAction(position, settings);
		return options;
	}
	@Override
	protected String getTitle() {
		return Messages.getString("operation.task.insertion");
	}
	@Override
	protected int getType()
		{
		return 1;
		}
	@Override
	public void initDefaults() throws Log4EAppException {
		// The state is saved before the two flags are written, so the restoreState call in
		// resetDefaults can bring back the earlier values.
		PreferencesManager.getInstance()
				.saveState();
		Map map = PreferencesManager.getInstance()
				.getValues();
		// no logging is added at the start or end position while this operation runs
		map.put("POS_START_DISABLE_ADD_LOGGING", "true");
		map.put("POS_END_DISABLE_ADD_LOGGING", "true");
	}

	@Override
	public void resetDefaults() {
		PreferencesManager.getInstance()
				.restoreState();
	}
	}
