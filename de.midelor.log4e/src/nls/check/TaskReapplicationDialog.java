/*
 * A dialog for reapplying a task: it keeps the index and task given at construction, builds its
 * message from both on request, and always lets itself close.
 */
package nls.check;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.task.Task;
import de.midelor.log4e.ui.AbstractMessageDialog;
import de.midelor.log4e.ui.DialogMessage;

import org.eclipse.swt.widgets.Shell;

public class TaskReapplicationDialog extends AbstractMessageDialog
{
	
	private Task task;

	
	/**
	 * Passed on unchanged, together with the task, to each message built.
	 */
	private int index;

	
	
	
	/**
	 * Constructs the task reapplication dialog.
	 */
	public TaskReapplicationDialog (Shell shell, int index, Task task)
	{
		super(shell);
		
		this.index = index;
		this.task = task;
	}

	
	
	public boolean canClose()
	{
		// No condition is checked, so closing is never refused.
		return true;
	}

	
	
	protected DialogMessage createMessage ()
	{
		// the created message is also kept in the inherited field
		message = new TaskReapplicationMessage(this.index, this.task);
		return message;
	}

	
	
	protected String getTitleKey()
	{
		return Messages.getString("operation.task.reapplication");
	}

}
