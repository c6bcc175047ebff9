/*
 * A preference list editor that stores its items as one newline-terminated string and asks for
 * each new item through an InputCheckBoxDialog. The dialog is built from the label, dialog label,
 * check box label, text default, initial value and validator held in fields, so a setter call only
 * takes effect for dialogs opened after it. Serialisation goes through the static nested
 * ListStreamer. Its createList and parseString undo each other for items that are non-empty and
 * contain no newline.
 */
package de.midelor.eclipse.jface.preference;

import de.midelor.eclipse.jface.dialogs.InputCheckBoxDialog;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * InputListEditor<br>
 */
public class InputListEditor extends ListEditor {

	/**
	 * Null means the input dialog is opened without validation; set by the constructor or by
	 * setValidator.
	 */
	protected IInputValidator validator = null;
	protected String initialValue = null;
	protected String dialogLabelText = null;
	protected String checkBoxLabelText;
	protected String textDefaultValue;
	
	public InputListEditor() {

	}

	/**
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public InputListEditor(String name, String labelText, String dialogLabelText, String checkBoxLabelText, String textDefaultValue, Composite parent) {
		this(name, labelText, dialogLabelText, checkBoxLabelText, textDefaultValue, null, parent);
	}
	
	public InputListEditor(String name, String labelText, String dialogLabelText, String checkBoxLabelText, String textDefaultValue, IInputValidator validator, Composite parent) {
		this(name, labelText, dialogLabelText, checkBoxLabelText, textDefaultValue, validator, null, parent);
	}

	/**
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public InputListEditor(String name, String labelText, String dialogLabelText, String checkBoxLabelText, String textDefaultValue, IInputValidator validator, ListStreamer listStreamer, Composite parent) {
		super(name, labelText, parent);

		this.dialogLabelText = dialogLabelText;
		this.validator = validator;
		this.checkBoxLabelText = checkBoxLabelText;
		this.textDefaultValue = textDefaultValue;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.ListEditor#getNewInputObject()
	 */
	protected String getNewInputObject() {
		// Returns the entered value only when the dialog is closed with OK, and null otherwise,
		// which ListEditor takes as nothing to add.
		InputCheckBoxDialog checkBoxDialog = new InputCheckBoxDialog(this.getShell(), getLabelText(), getDialogLabelText(), getCheckBoxLabelText(), getTextDefaultValue(), getInitialValue(), validator);
		// Blocking makes open() return only after the dialog closes, so the return code and value
		// read below are final.
		checkBoxDialog.setBlockOnOpen(true);
		int returnCode = checkBoxDialog.open();
		String value = null;
		if (returnCode == InputDialog.OK) {
			value = checkBoxDialog.getValue();
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.ListEditor#createList(java.lang.String[])
	 */
	protected String createList(String[] items) {
		return ListStreamer.createList(items);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.ListEditor#parseString(java.lang.String)
	 */
	protected String[] parseString(String stringList) {
		return ListStreamer.parseString(stringList);
	}
	
	public static class ListStreamer {
		protected static final String stringListSeparator = "\n";

		/**
		 * Each item is followed by a newline, including the last: {"a","b"} becomes "a\nb\n", and
		 * an empty array gives "".
		 */
		public static String createList(String[] items) {
			StringBuffer path = new StringBuffer("");	//$NON-NLS-1$

			for (int i = 0; i < items.length; i++) {
				path.append(items[i]);
				path.append(stringListSeparator);
			}
			return path.toString();
		}
		
		public static String[] parseString(String stringList) {
			// StringTokenizer skips empty tokens, so "a\n\nb\n" gives {"a","b"}. An empty item, or
			// one containing a newline, does not survive a round trip through createList.
			StringTokenizer st = new StringTokenizer(stringList, stringListSeparator);
			ArrayList v = new ArrayList();
			while (st.hasMoreElements()) {
				v.add(st.nextElement());
			}
			return (String[]) v.toArray(new String[v.size()]);
		}

	}

	protected IInputValidator getValidator() {
		return validator;
	}

	public void setValidator(IInputValidator validator) {
		this.validator = validator;
	}

	protected String getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	protected String getDialogLabelText() {
		return dialogLabelText;
	}

	public void setDialogLabelText(String string) {
		dialogLabelText = string;
	}

	public String getCheckBoxLabelText() {
		return checkBoxLabelText;
	}

	public String getTextDefaultValue() {
		return textDefaultValue;
	}

	public void setCheckBoxLabelText(String string) {
		checkBoxLabelText = string;
	}

	public void setTextDefaultValue(String string) {
		textDefaultValue = string;
	}

}
