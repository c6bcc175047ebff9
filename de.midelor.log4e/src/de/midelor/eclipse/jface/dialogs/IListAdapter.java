/*
 * Callbacks for a ListDialogField: a custom button pressed (with its index), a selection change,
 * or a double-click.
 */
package de.midelor.eclipse.jface.dialogs;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;

/**
 * IListAdapter
 */
public interface IListAdapter {
	public void customButtonPressed(ListDialogField field, int index);
	public void selectionChanged(ListDialogField field);
	public void doubleClicked(ListDialogField field);
}
