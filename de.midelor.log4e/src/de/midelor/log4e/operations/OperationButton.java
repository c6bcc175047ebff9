package de.midelor.log4e.operations;

import de.midelor.log4e.operation.AbstractOperation;

import org.eclipse.swt.widgets.Shell;

/**
 * Offers an operation, built by createOperation().
 */
public abstract class OperationButton {

	protected Shell shell;

	/** the operation built by createOperation() */
	protected AbstractOperation operation;

	protected OperationButton(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean isEnabled();

	protected abstract String getId();

	/**
	 * Nothing in this class calls this method or assigns operation; both are left to subclasses.
	 */
	protected abstract AbstractOperation createOperation();
}
