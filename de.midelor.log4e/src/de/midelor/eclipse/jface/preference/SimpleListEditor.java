/*
 * A preference list editor like InputListEditor, but it asks for each new item through a plain
 * JFace InputDialog. Items are saved as one newline-terminated string by the nested ListStreamer
 * and split back on newlines.
 */
package de.midelor.eclipse.jface.preference;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * SimpleListEditor<br>
 */
public class SimpleListEditor extends ListEditor {

	/**
	 * Passed to the InputDialog unchanged; null lets any text be accepted.
	 */
	protected IInputValidator validator = null;
	/**
	 * Used as the starting text of each input dialog; stays null unless setInitialValue is called.
	 */
	protected String initialValue = null;
	protected String dialogLabelText = null;
	
	public SimpleListEditor() {

	}

	/**
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public SimpleListEditor(String name, String labelText, String dialogLabelText, Composite parent) {
		this(name, labelText, dialogLabelText, null, parent);
	}
	
	public SimpleListEditor(String name, String labelText, String dialogLabelText, IInputValidator validator, Composite parent) {
		this(name, labelText, dialogLabelText, validator, null, parent);
	}

	/**
	 * @param name
	 * @param labelText
	 * @param parent
	 */
	public SimpleListEditor(String name, String labelText, String dialogLabelText, IInputValidator validator, ListStreamer listStreamer, Composite parent) {
		super(name, labelText, parent);

		this.dialogLabelText = dialogLabelText;
		this.validator = validator;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.ListEditor#getNewInputObject()
	 */
	protected String getNewInputObject() {
		// The dialog reads validator and the getters at each Add press, so later setter calls
		// affect the next dialog opened.
		InputDialog inputDialog = new InputDialog(this.getShell(), getLabelText(), getDialogLabelText(), getInitialValue(), validator); 
		inputDialog.setBlockOnOpen(true);
		int returnCode = inputDialog.open();
		String value = null;
		// Cancelling or closing the window leaves value null, which ListEditor treats as no new
		// item.
		if (returnCode == InputDialog.OK) {
			value = inputDialog.getValue();
		}
		return value;
	}


	protected String createList(String[] items) {
		return ListStreamer.createList(items);
	}

	protected String[] parseString(String stringList) {
		return ListStreamer.parseString(stringList);
	}
	
	public static class ListStreamer {
		protected static final String stringListSeparator = "\n";

		/**
		 * Example: {"x","y"} becomes "x\ny\n"; the trailing separator is harmless because
		 * parseString drops empty tokens.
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
			// Newline is the only delimiter, so an item holding spaces or commas stays whole,
			// while one holding a newline splits into several.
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

}
