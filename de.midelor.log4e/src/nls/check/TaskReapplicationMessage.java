package nls.check;

import de.midelor.log4e.task.AlleRex;
import de.midelor.log4e.ui.DialogMessage;

/**
 * Message that a task is applied again: the task and its index.
 */
public class TaskReapplicationMessage extends DialogMessage {

	private int index;

	private AlleRex task;

	public TaskReapplicationMessage(int index, AlleRex task) {
		this.index = index;
		this.task = task;
	}
}
