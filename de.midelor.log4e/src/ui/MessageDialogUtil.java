package ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Static helpers that open JFace message dialogs on the parent shell's display thread, each
 * accepting a null shell.
 */
public class MessageDialogUtil
{


	/**
	 * Show an error dialog.
	 *
	 * @param shell the shell that the dialog is the transient parent
	 * @param title the title to display in the dialog
	 * @param message the message to display in the dialog
	 */
	public static void showError(Shell shell, final String title, final String message) {
		final Shell parent;
		// With no shell given, a new Shell is created as parent so the dialog still has an owner;
		// it is disposed once the dialog has closed.
		if (shell == null) {
			parent = new Shell();
		} else {
			parent = shell;
		}
		// syncExec runs the dialog on the display thread and blocks the caller until it closes, so
		// this can be called from a non-UI thread.
		parent.getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(parent, title, message);
			}
		});
		if (shell == null) {
			// Only a shell made above is disposed; a caller's shell stays open.
			parent.dispose();
		}
	}


	/**
	 * Show an information dialog.
	 *
	 * @param shell the shell that the dialog is the transient parent
	 * @param title the title to display in the dialog
	 * @param message the message to display in the dialog
	 */
	public static void showInformation(Shell shell, final String title, final String message) {
		final Shell parent;
		// Same shell handling as showError: a temporary parent when none is given, disposed after
		// the dialog.
		if (shell == null) {
			parent = new Shell();
		} else {
			parent = shell;
		}
		parent.getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(parent, title, message);
			}
		});
		if (shell == null) {
			parent.dispose();
		}
	}


	/**
	 * Show a warning dialog.
	 *
	 * @param shell the shell that the dialog is the transient parent
	 * @param title the title to display in the dialog
	 * @param message the message to display in the dialog
	 */
	public static void showWarning(Shell shell, final String title, final String message) {
		final Shell parent;
		// A null shell gets a temporary parent here too, disposed once the dialog has closed.
		if (shell == null) {
			parent = new Shell();
		} else {
			parent = shell;
		}
		parent.getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openWarning(parent, title, message);
			}
		});
		if (shell == null) {
			parent.dispose();
		}
	}


	/**
	 * Show a confirmation "OK/Cancel" dialog.
	 *
	 * @param shell the shell that the dialog is the transient parent
	 * @param title the title to display in the dialog
	 * @param message the message to display in the dialog
	 * @return whether OK was pressed
	 */
	public static boolean confirm(Shell shell, final String title, final String message) {
		// A one-element array lets the anonymous Runnable hand its result back, since it may only
		// capture final locals.
		final boolean[] result = new boolean[1];
		final Shell parent;

		if (shell == null) {
			parent = new Shell();
		} else {
			parent = shell;
		}
		parent.getDisplay().syncExec(new Runnable() {
			public void run() {
				// openConfirm gives true only for OK.
				result[0] = MessageDialog.openConfirm(parent, title, message);
			}
		});
		if (shell == null) {
			parent.dispose();
		}
		// Read only after syncExec returns, so the dialog has already closed and set the value.
		return result[0];
	}
	
	
	/**
	 * Convenience method to open a simple dialog.
	 *
	 * @param shell
	 *            the parent shell of the dialog, or <code>null</code> to use a new shell
	 * @param dialogTitle
	 *            the dialog title, or <code>null</code> if none
	 * @param titleImage
	 *            the dialog title image, or <code>null</code> if none
	 * @param message
	 *            the dialog message
	 * @param dialogImageType
	 *            one of the following values:
	 *            <ul>
	 *            <li><code>MessageDialog.NONE</code> for a dialog with no
	 *            image</li>
	 *            <li><code>MessageDialog.ERROR</code> for a dialog with an
	 *            error image</li>
	 *            <li><code>MessageDialog.INFORMATION</code> for a dialog with
	 *            an information image</li>
	 *            <li><code>MessageDialog.QUESTION </code> for a dialog with a
	 *            question image</li>
	 *            <li><code>MessageDialog.WARNING</code> for a dialog with a
	 *            warning image</li>
	 *            </ul>
	 * @param dialogButtonLabels
	 *            an array of labels for the buttons in the button bar
	 * @param defaultIndex
	 *            the index in the button label array of the default button
	 * @return <code>True</code> if the 1st button in the dialogButtonLabel array has been pressed,
	 *         otherwise <code>False</code>. Can be invoked from
	 *         non-UI thread
	 */
	public static boolean showDialog(Shell shell, final String dialogTitle, final Image titleImage, final String message,
			final int dialogImageType, final String[] dialogButtonLabels,
			final int defaultIndex) {
		// Starts false, so the result stays false unless the dialog reports button 0.
		final boolean[] result = new boolean[1];
		final Shell parent;

		if (shell == null) {
			parent = new Shell();
		} else {
			parent = shell;
		}
		// The parameters are final so this Runnable may capture them; parent is the final copy of
		// shell.
		parent.getDisplay().syncExec(new Runnable() {
			public void run() {
				// The dialog is built inside the Runnable, on the display thread, as SWT widgets
				// must be.
				MessageDialog messageDialog = new MessageDialog(parent,
						dialogTitle, titleImage, message, dialogImageType,					
						dialogButtonLabels, defaultIndex);				
				// open blocks until the dialog closes and returns the index of the pressed button.
				int choice = messageDialog.open();	
				// Only the first button counts as true; any other button, or closing the dialog,
				// gives a choice other than 0 and so false.
				result[0] = choice == 0;
			}
		});
		if (shell == null) {
			parent.dispose();
		}
		return result[0];
	}
		
}
