package de.midelor.log4e.editor;

import de.midelor.log4e.operation.Action;

import org.eclipse.swt.widgets.Shell;

/**
 * Offers an editor operation, built by createOperation().
 */
public abstract class EditorOperationButton {

	protected Shell shell;

	/** the operation built by createOperation() */
	protected Action operation;

	/**
	 * Only the shell is set here; operation starts out null.
	 */
	protected EditorOperationButton(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean isEnabled();

	protected abstract Action createOperation();

	protected abstract String getLabel();
}
