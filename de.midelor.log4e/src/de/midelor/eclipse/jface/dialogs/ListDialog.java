package de.midelor.eclipse.jface.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * ListDialog<br>
 * Lets the user pick one string from a list. OK is enabled only while an item is selected; a
 * double click picks the item at once.
 */
public class ListDialog extends org.eclipse.ui.dialogs.ListDialog {

	/**
	 * @param parentShell
	 * @param title the shell title
	 * @param message the text above the list
	 * @param items the strings to choose from
	 */
	public ListDialog(Shell parentShell, String title, String message, String[] items) {
		super(parentShell);
		setTitle(title);
		setMessage(message);
		setContentProvider(ArrayContentProvider.getInstance());
		setLabelProvider(new LabelProvider());
		setInput(items);
	}

	protected Control createDialogArea(Composite container) {
		Control area = super.createDialogArea(container);
		getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateOkButton();
			}
		});
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// The OK button exists only once the button bar is built, so its first state is set here,
		// with nothing selected yet.
		updateOkButton();
	}

	protected void updateOkButton() {
		Button okButton = getButton(IDialogConstants.OK_ID);
		// getButton gives null until the button bar has been created, so earlier selection events
		// do nothing.
		if (okButton != null) {
			okButton.setEnabled(!getTableViewer().getSelection().isEmpty());
		}
	}

	/**
	 * @return the chosen item, or null if the dialog was cancelled.
	 */
	public String getValue() {
		Object[] result = getResult();
		if (result == null || result.length == 0) {
			return null;
		}
		// The input is a String array, so the first result is always a String.
		return (String) result[0];
	}

}
