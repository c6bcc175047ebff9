/*
 * Grid page with five text fields for formatting strings: two delimiters, a return value name, and
 * opening and closing parentheses, each stored under its FORMAT_ key. It follows the same flow as
 * the other log4e pages: updateFields runs after creation, after Restore Defaults and after each
 * property change, and the plugin preferences are saved after OK.
 */
package de.midelor.log4e.preferences;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LoggerFormatPreferencesPage extends BasicEditorPreferencePage {

	/**
	 * Constructor
	 */
	public LoggerFormatPreferencesPage() {
		super(GRID);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite parent) {
		// This runs after the base page has loaded the editors' values.
		Control control = super.createContents(parent);
		updateFields();

		return control;
	}

	//FieldEditors
	protected StringFieldEditor sDelimiterEditor;
	protected StringFieldEditor sDelimiterMsgEditor;
	protected StringFieldEditor sReturnValueEditor;
	protected StringFieldEditor sOpenEditor;
	protected StringFieldEditor sCloseEditor;
	/**
	 * Create the FieldEditors
	 */
	protected void createFieldEditors() {
		// All five editors share the single field-editor parent, so the base page lays them out in
		// one grid.
		Composite parent = getFieldEditorParent();
		
		sDelimiterEditor = new StringFieldEditor(
			"FORMAT_DELIMITER", 
			Messages.getString("pref.logger.delimiter"),
			parent);
		addField(sDelimiterEditor);
			
		sDelimiterMsgEditor = new StringFieldEditor(
			"FORMAT_DELIMITER_MSG", 
			Messages.getString("pref.logger.delimiter_message"),
			parent);
		addField(sDelimiterMsgEditor);
		
		sReturnValueEditor = new StringFieldEditor(
			"FORMAT_RETURN_VALUE_NAME", 
			Messages.getString("pref.logger.return_value_name"),
			parent);
		addField(sReturnValueEditor);
		
		sOpenEditor = new StringFieldEditor(
			"FORMAT_PARENTHESIS_OPEN", 
			Messages.getString("pref.logger.parenthesis_open"),
			parent);
		addField(sOpenEditor);
		
		sCloseEditor = new StringFieldEditor(
			"FORMAT_PARENTHESIS_CLOSE", 
			Messages.getString("pref.logger.parenthesis_close"),
			parent);
		addField(sCloseEditor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		boolean ok = super.performOk();
		// Saved whatever the base page returned; that result is passed on unchanged.
		LoggerPlugin.getDefault().savePluginPreferences();

		return ok;
	}


	/*
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
		// No editor's enabled state depends on another here, so updateFields has nothing to do and
		// these calls change nothing.
		updateFields();
	}
	

	/**
	 * Set the enabled state of the fields
	 */
	protected void updateFields() {
	}

	/**
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		updateFields();
	}

}
