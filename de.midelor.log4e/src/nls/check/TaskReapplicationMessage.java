package nls.check;

import de.midelor.log4e.task.Task;
import de.midelor.log4e.ui.DialogMessage;

/**
 * Message that a task is applied again: the task and its index.
 */
public class TaskReapplicationMessage extends DialogMessage {

	/**
	 * Both fields are set only by the constructor.
	 */
	private int index;

	private Task task;

	public TaskReapplicationMessage(int index, Task task) {
		this.index = index;
		this.task = task;
	}
}
