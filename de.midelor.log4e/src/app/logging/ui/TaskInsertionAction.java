package app.logging.ui;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.operation.Action;

/**
 * Action of the task insertion: the position and its settings.
 */
public class TaskInsertionAction extends Action {

	private int position;

	private PositionSettings context;

	/**
	 * Both values are stored as given. A null context is accepted.
	 */
	public TaskInsertionAction(int position, PositionSettings context) {
		this.position = position;
		this.context = context;
	}
}
