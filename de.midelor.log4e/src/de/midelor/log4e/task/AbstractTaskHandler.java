package de.midelor.log4e.task;

import de.midelor.log4e.operation.Action;

import org.eclipse.swt.widgets.Shell;

/**
 * Handles a logging task, built by the subclass.
 */
public abstract class AbstractTaskHandler {

	protected Shell shell;

	/** the task built by the subclass */
	protected Action task;

	/**
	 * The shell is kept for dialogs, and task stays null until a subclass assigns it.
	 */
	protected AbstractTaskHandler(Shell shell) {
		this.shell = shell;
	}
}
