package de.midelor.log4e.operation;

import de.midelor.log4e.exceptions.Log4EAppException;

import org.eclipse.swt.widgets.Shell;

/**
 * Runs an action: initialize() prepares the run, reset() ends it.
 */
public abstract class ActionButton {

	protected Shell shell;

	/** the action built by createAction() */
	protected Action action;

	protected ActionButton(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean canRun();

	protected abstract Action createAction();

	protected abstract String getLabel();

	protected abstract int getStyle();

	/**
	 * initialize may fail with Log4EAppException, while reset declares no checked exception and
	 * can be called from cleanup code.
	 */
	public abstract void initialize() throws Log4EAppException;

	public abstract void reset();
}
