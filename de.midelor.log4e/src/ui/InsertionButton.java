/*
 * Supplies a task button that is always visible, takes its label from the message bundle, and
 * builds a TaskInsertionAction from the index and position settings given to its constructor.
 */
package ui;

import app.logging.ui.TaskInsertionAction;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.operations.TaskButton;
import de.midelor.log4e.operation.Action;
import org.eclipse.swt.widgets.Shell;

public class InsertionButton extends TaskButton {
	/**
	 * Passed unchanged, with context, to every TaskInsertionAction this button creates.
	 */
	private int index;
	private PositionSettings context;
	
	public InsertionButton(
			final Shell shell,
			int index,
			PositionSettings context
	) {
		super(shell);
		this.index = index;
		this.context = context;
	}
	
	@Override
	public boolean isVisible() {
		return true;
	}
	
	@Override
	protected Action createTask() {
		// stored in the inherited task field
		task = new TaskInsertionAction(index, context);
		// Each call builds a new action and replaces any earlier one held in task.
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
