package de.midelor.log4e.preview;

import de.midelor.eclipse.jface.dialogs.TextareaDialog;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a preview text in a text area dialog, as the Preview button of the de.midelor.log4e.preferences pages does.
 */
public class PreviewDialog {

	/**
	 * Parent shell of every dialog this object opens.
	 */
	private final Shell shell;

	public PreviewDialog(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Shows the text under the preview title; returns when the dialog is closed.
	 */
	public void open(String text) {
		open(Messages.getString("pref.preview.note"), text); //$NON-NLS-1$
	}

	/**
	 * Shows the document of the input, its title above the text; returns when the dialog is closed.
	 */
	public static void open(Shell shell, PreviewInput input) throws JavaModelException {
		// getSource may throw JavaModelException, which passes to the caller before any dialog
		// opens.
		new PreviewDialog(shell).open(input.getTitle(), input.getDocument().getSource());
	}

	private void open(String label, String text) {
		// The window title and label are looked up through Messages on each open.
		new TextareaDialog(Messages.getString("pref.preview.title"), label, text, shell, 0).open(); //$NON-NLS-1$
	}
}
