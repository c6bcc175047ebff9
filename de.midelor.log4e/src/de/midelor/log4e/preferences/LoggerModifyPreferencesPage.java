/*
 * Grid page for the modify settings that creates no field editors, so it shows no fields, only the
 * buttons the base page adds. OK still runs the base logic, which stores the profiles, and then
 * saves the plugin preferences.
 */
package de.midelor.log4e.preferences;

import de.midelor.log4e.LoggerPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LoggerModifyPreferencesPage extends BasicEditorPreferencePage {

	/**
	 * Constructor
	 */
	public LoggerModifyPreferencesPage() {
		super(GRID);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		// updateFields is empty here, so this call and the other calls leave the page unchanged.
		updateFields();

		return control;
	}

	//FieldEditors
	protected BooleanFieldEditor bReturnReplaceEditor;
	/**
	 * Create the FieldEditors
	 */
	protected void createFieldEditors() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		boolean ok = super.performOk();
		// This runs whatever super.performOk returned, and that result is returned unchanged.
		LoggerPlugin.getDefault().savePluginPreferences();

		return ok;
	}


	/*
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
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
