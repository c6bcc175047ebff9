/*
 * Callback that receives the DialogField whose value has changed.
 */
package de.midelor.eclipse.jface.dialogs;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;

/**
 * IDialogFieldListener
 */
public interface IDialogFieldListener {
	public void dialogFieldChanged(DialogField field);
}
