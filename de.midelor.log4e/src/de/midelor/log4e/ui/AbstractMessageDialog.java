package de.midelor.log4e.ui;

import de.midelor.log4e.dialogs.OperationDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows a message, titled by the subclass (getTitleKey).
 */
public abstract class AbstractMessageDialog extends OperationDialog {

	/** the message built by the subclass */
	protected DialogMessage message;

	/**
	 * The message field is not set here; it stays null until a subclass assigns it.
	 */
	protected AbstractMessageDialog(Shell parentShell) {
		super(parentShell);
	}
}
