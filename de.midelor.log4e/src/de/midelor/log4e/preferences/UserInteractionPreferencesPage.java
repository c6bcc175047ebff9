/*
 * Preference page of seven checkbox field editors, each bound to a UI_* preference key and
 * labelled from the message bundle. createFieldEditors builds them in display order, and
 * FieldEditorPreferencePage loads and stores their values. performOk also saves the plugin
 * preferences so the values persist. updateFields runs after the contents are built, after each
 * property change and after defaults are restored. It is empty here and serves as the hook for
 * subclasses that must react at those moments.
 */
package de.midelor.log4e.preferences;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class UserInteractionPreferencesPage extends BasicEditorPreferencePage
{

	protected BooleanFieldEditor bSuccessDialogEditor;
	protected BooleanFieldEditor bWizardInsertMethodEditor;
	protected BooleanFieldEditor bWizardInsertClassEditor;
	protected BooleanFieldEditor bWizardReplaceMethodEditor;
	protected BooleanFieldEditor bWizardReplaceClassEditor;
	protected BooleanFieldEditor bWizardModifyMethodEditor;
	protected BooleanFieldEditor bWizardModifyClassEditor;

	/**
	 * Constructor for UserInteractionPreferencesPage.
	 */
	public UserInteractionPreferencesPage()
	{
		super(FieldEditorPreferencePage.FLAT);
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	public Control createContents(Composite parent)
	{
		// super.createContents calls createFieldEditors and loads the editors' values, so
		// updateFields runs only once the editors exist and hold the stored values.
		Control c = super.createContents(parent);

		updateFields();

		return c;
	}

	/*
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
	protected void createFieldEditors()
	{
		// BooleanFieldEditor.DEFAULT puts the checkbox before its label. Each editor must be
		// passed to addField so the page loads, stores and resets it.
		bSuccessDialogEditor = new BooleanFieldEditor(
				"UI_SUCCESS_DIALOG", Messages
						.getString("pref.logger.ui_success_dialog"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bSuccessDialogEditor);

		bWizardInsertMethodEditor = new BooleanFieldEditor(
				"UI_INSERT_M_WIZARD", Messages
						.getString("pref.logger.ui_insert_m_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardInsertMethodEditor);

		bWizardInsertClassEditor = new BooleanFieldEditor(
				"UI_INSERT_C_WIZARD", Messages
						.getString("pref.logger.ui_insert_c_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardInsertClassEditor);

		bWizardReplaceMethodEditor = new BooleanFieldEditor(
				"UI_REPLACE_M_WIZARD", Messages
						.getString("pref.logger.ui_replace_m_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardReplaceMethodEditor);

		bWizardReplaceClassEditor = new BooleanFieldEditor(
				"UI_REPLACE_C_WIZARD", Messages
						.getString("pref.logger.ui_replace_c_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardReplaceClassEditor);

		bWizardModifyMethodEditor = new BooleanFieldEditor(
				"UI_MODIFY_M_WIZARD", Messages
						.getString("pref.logger.ui_modify_m_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardModifyMethodEditor);

		bWizardModifyClassEditor = new BooleanFieldEditor(
				"UI_MODIFY_C_WIZARD", Messages
						.getString("pref.logger.ui_modify_c_wizard"),
				BooleanFieldEditor.DEFAULT, getFieldEditorParent());

		addField(bWizardModifyClassEditor);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{

	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// super handles validity changes reported by the field editors before the hook refreshes
		// any dependent fields.
		super.propertyChange(event);

		updateFields();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// super.performOk stores every added field editor into the preference store, and only then
		// are the plugin preferences saved. The result from super is returned unchanged.
		boolean b = super.performOk();

		LoggerPlugin.getDefault().savePluginPreferences();
		return b;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	protected void performDefaults()
	{
		super.performDefaults();

		updateFields();
	}

	protected void updateFields()
	{}

}
