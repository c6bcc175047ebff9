package de.midelor.eclipse.jface.dialogs;

/**
 * IDialogFieldListener
 */
public interface IDialogFieldListener {
	/**
	 * Receives the field whose state changed, so one listener can serve several fields.
	 */
	public void dialogFieldChanged(DialogField field);
}
