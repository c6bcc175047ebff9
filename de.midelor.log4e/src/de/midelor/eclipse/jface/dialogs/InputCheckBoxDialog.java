package de.midelor.eclipse.jface.dialogs;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * InputCheckBoxDialog<br>
 * An InputDialog with a check box below the text: checking it puts the default text into the
 * field and locks it, unchecking it gives back the text typed before. getValue() returns the
 * text on OK, null on Cancel.
 */
public class InputCheckBoxDialog extends InputDialog {

	/**
	 * Label of the check box; when null or empty createDialogArea adds no check box and checkBox
	 * stays null.
	 */
	protected String checkBoxLabelText;
	protected String textDefaultValue;
	protected Button checkBox;
	/** Text typed before the check box was checked. */
	protected String typedValue;

	/**
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogMessage
	 * @param checkBoxLabelText no check box is shown if null or empty
	 * @param textDefaultValue text that the check box puts into the field
	 * @param initialValue initial text of the field
	 * @param validator may be null
	 */
	public InputCheckBoxDialog(Shell parentShell, String dialogTitle, String dialogMessage, String checkBoxLabelText,
			String textDefaultValue, String initialValue, IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
		this.checkBoxLabelText = checkBoxLabelText;
		this.textDefaultValue = textDefaultValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.InputDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Without a label no selection listener is added, so checkBoxChanged is never called from
		// this dialog.
		if (checkBoxLabelText == null || checkBoxLabelText.length() == 0) {
			return composite;
		}
		checkBox = new Button(composite, SWT.CHECK | SWT.LEFT);
		checkBox.setText(checkBoxLabelText);
		checkBox.setFont(parent.getFont());
		checkBox.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL));
		// directly below the text field, above the error message
		checkBox.moveBelow(getText());
		checkBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				checkBoxChanged();
			}
		});
		return composite;
	}

	/**
	 * Setting the text fires the modify listener of InputDialog, so the validator runs again.
	 */
	protected void checkBoxChanged() {
		Text text = getText();
		if (checkBox.getSelection()) {
			// Saved before the text is replaced, so unchecking brings back what the user typed;
			// each new check overwrites it.
			typedValue = text.getText();
			// A null default becomes the empty string, and the validator then judges that empty
			// text.
			text.setText(textDefaultValue == null ? "" : textDefaultValue); //$NON-NLS-1$
			text.setEnabled(false);
		} else {
			text.setEnabled(true);
			text.setText(typedValue == null ? "" : typedValue); //$NON-NLS-1$
		}
	}

}
