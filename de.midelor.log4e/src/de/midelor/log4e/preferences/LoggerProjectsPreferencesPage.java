/*
 * Project preference page with the same lifecycle as the position page: it saves the plugin
 * preferences on OK and calls updateFields after creation, after property changes and after
 * defaults are restored. It adds no field editors, and its updateFields is empty, so those calls
 * change nothing on screen.
 */
package de.midelor.log4e.preferences;

import de.midelor.log4e.LoggerPlugin;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preferences-Page for the specific Project.
 */
public class LoggerProjectsPreferencesPage extends BasicEditorPreferencePage {

	/**
	 * Konstruktor for LoggerProjectsPreferencesPage.
	 */
	public LoggerProjectsPreferencesPage() {
		super(GRID);
	}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	public Control createContents(Composite parent) {
		Control returnValue = super.createContents(parent);
		updateFields();
		return returnValue;
	}

	/**
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors() {
		// Only fetches the field editor parent; no editors are added, so the page holds no
		// settings.
		getFieldEditorParent();
	}

	/**
	 * @see FieldEditorPreferencePage#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		updateFields();
	}

	/*
	 * @see IWorkbenchPreferencePage#performOk()
	 */
	public boolean performOk() {
		boolean returnValue = super.performOk();
		LoggerPlugin.getDefault().savePluginPreferences();
		return returnValue;
	}

	/**
	 * @see IWorkbenchPreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
		updateFields();
	}

	/**
	 * Updated die Felder.
	 */
	protected void updateFields() {
	}

}
