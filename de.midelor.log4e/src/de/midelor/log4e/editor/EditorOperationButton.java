package de.midelor.log4e.editor;

import de.midelor.log4e.operation.Action;

import org.eclipse.swt.widgets.Shell;

/**
 * Offers an editor operation, built by getValue().
 */
public abstract class EditorOperationButton {

	protected Shell shell;

	/** the operation built by getValue() */
	protected Action operation;

	protected EditorOperationButton(Shell shell) {
		this.shell = shell;
	}

	public abstract boolean isEnabled();

	protected abstract Action getValue();

	protected abstract String getLabel();
}
