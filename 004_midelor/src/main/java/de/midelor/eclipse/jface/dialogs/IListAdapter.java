package de.midelor.eclipse.jface.dialogs;

/**
 * IListAdapter
 */
public interface IListAdapter {
	/**
	 * index is the position of the custom button that was pressed.
	 */
	public void customButtonPressed(ListDialogField field, int index);
	public void selectionChanged(ListDialogField field);
	public void doubleClicked(ListDialogField field);
}
