package de.midelor.log4e.util;

import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows an exception to the user; the callers log it themselves.
 */
public class ExceptionHandler {

	private ExceptionHandler() {
	}

	public static void handle(Shell shell, Throwable e) {
		// Falls back to toString when there is no message, so an exception without one still shows
		// its class name rather than null.
		String message = e.getMessage() != null ? e.getMessage() : e.toString();
		MessageDialog.openError(shell, Messages.getString("error.title"), message); //$NON-NLS-1$
	}
}
