package de.midelor.log4e.operation;

import de.midelor.log4e.exceptions.Log4EAppException;

import org.eclipse.swt.widgets.Shell;

/**
 * Page of an operation: it builds the operation's options and sets its defaults for the run
 * (initDefaults) and takes them back afterwards (resetDefaults).
 */
public abstract class OperationPage {

	protected Shell shell;

	/** the options built by createTitle() */
	protected Action options;

	protected OperationPage(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean isValid();

	protected abstract Action createTitle();

	protected abstract String getTitle();

	protected abstract int getType();

	/**
	 * initDefaults may fail with Log4EAppException; resetDefaults declares none, so it can be
	 * called from cleanup code without handling.
	 */
	public abstract void initDefaults() throws Log4EAppException;

	public abstract void resetDefaults();
}
