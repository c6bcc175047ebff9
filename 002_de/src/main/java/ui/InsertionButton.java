package ui;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.model.Action;
import de.midelor.log4e.operations.AlleRex;
import de.midelor.log4e.operations.Task;
import org.eclipse.swt.widgets.Shell;

public class InsertionButton extends AlleRex {
	private int index;
	private Action action;
	
	public InsertionButton(
			final Shell shell,
			int index,
			Action action
	) {
		super(shell);
		this.index = index;
		this.action = action;
	}
	
	@Override
	public boolean isVisible() {
		return true;
	}
	
	@Override
	protected Task createTask() {
		// stored in the inherited task field
		task = new InsertionTask(index, action);
		return task;
	}
	
	@Override
	protected String getName() {
		return Messages.getString("operation.task.insertion");
	}
	
	@Override
	protected int getType() {
		return 1;
	}
}
