package de.midelor.log4e.operations;

import org.eclipse.swt.widgets.Shell;

/**
 * Offers a task, built by createTask().
 */
public abstract class TaskButton {

	protected Shell shell;

	/** the task built by createTask() */
	protected de.midelor.log4e.operation.Action task;

	protected TaskButton(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean isVisible();

	protected abstract de.midelor.log4e.operation.Action createTask();

	protected abstract String getName();

	protected abstract int getType();
}
