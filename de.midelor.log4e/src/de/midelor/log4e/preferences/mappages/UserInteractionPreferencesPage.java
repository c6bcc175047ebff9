/*
 * Builds a preference page of checkboxes and one combo, each stored under the preference key given
 * to its field editor, for dialogs, confirmations, wizards and console output. Controls are
 * created in createFieldEditors, and updateEnablement then keeps a dependency chain in step: the
 * output checkbox gates the output combo, and the combo gates the console-activation checkbox.
 * updateEnablement runs only after super.createContents, because it reads outputEnabledEditor and
 * consoleOutputCombo, which createFieldEditors assigns. It runs again after every property change
 * and after defaults are restored, so the greyed-out state always follows the current editor
 * values.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.messages.Messages;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;

public class UserInteractionPreferencesPage extends PreviewPreferencePage {

	private BooleanFieldEditor successDialogEditor, confirmationEditor;

	private BooleanFieldEditor declareCWizardEditor, declareCcWizardEditor, insertMWizardEditor,
			insertCWizardEditor, modifyMWizardEditor, modifyCWizardEditor, removeMWizardEditor, removeCWizardEditor,
			replaceMWizardEditor, replaceCWizardEditor;

	private BooleanFieldEditor outputEnabledEditor;

	private ComboFieldEditor consoleOutputCombo;

	private BooleanFieldEditor consoleActivateEditor;
	/**
	 * Assigned only when the console is unsupported; in the other case these stay null when
	 * updateEnablement hands them to setEnabled.
	 */
	private Label hintLabel1, hintLabel2, hintLabel3;

	@Override
	public Control createContents( Composite parent ) {
		// Builds the page's controls first, so the editors that updateEnablement reads have been
		// assigned before it runs.
		Control result = super.createContents( parent );
		updateEnablement();
		return result;
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// USER IACTION
		successDialogEditor = new BooleanFieldEditor( "UI_SUCCESS_DIALOG",
			Messages.getString( "pref.logger.ui_success_dialog" ), parent );
		addField( successDialogEditor );
		WidgetCreator.createSpacer( parent, 2 );

		confirmationEditor = new BooleanFieldEditor( "UI_CONFIRMATION",
			Messages.getString( "pref.logger.ui_confirmation" ), parent );
		addField( confirmationEditor );
		WidgetCreator.createSpacer( parent, 2 );

		// WIZARDS
		declareCWizardEditor = new BooleanFieldEditor( "UI_DECLARE_C_WIZARD",
			Messages.getString( "pref.logger.ui_declare_c_wizard" ), parent );
		addField( declareCWizardEditor );
		declareCcWizardEditor = new BooleanFieldEditor( "UI_DECLARE_CC_WIZARD",
			Messages.getString( "pref.logger.ui_declare_cc_wizard" ), parent );
		addField( declareCcWizardEditor );
		insertMWizardEditor = new BooleanFieldEditor( "UI_INSERT_M_WIZARD",
			Messages.getString( "pref.logger.ui_insert_m_wizard" ), parent );
		addField( insertMWizardEditor );
		insertCWizardEditor = new BooleanFieldEditor( "UI_INSERT_C_WIZARD",
			Messages.getString( "pref.logger.ui_insert_c_wizard" ), parent );
		addField( insertCWizardEditor );
		modifyMWizardEditor = new BooleanFieldEditor( "UI_MODIFY_M_WIZARD",
			Messages.getString( "pref.logger.ui_modify_m_wizard" ), parent );
		addField( modifyMWizardEditor );
		modifyCWizardEditor = new BooleanFieldEditor( "UI_MODIFY_C_WIZARD",
			Messages.getString( "pref.logger.ui_modify_c_wizard" ), parent );
		addField( modifyCWizardEditor );
		removeMWizardEditor = new BooleanFieldEditor( "UI_REMOVE_M_WIZARD",
			Messages.getString( "pref.logger.ui_remove_m_wizard" ), parent );
		// Created disabled; updateEnablement never touches this editor or the remove-C one, so
		// nothing on this page enables them again.
		removeMWizardEditor.setEnabled( false, parent );
		addField( removeMWizardEditor );
		removeCWizardEditor = new BooleanFieldEditor( "UI_REMOVE_C_WIZARD",
			Messages.getString( "pref.logger.ui_remove_c_wizard" ), parent );
		removeCWizardEditor.setEnabled( false, parent );
		addField( removeCWizardEditor );
		replaceMWizardEditor = new BooleanFieldEditor( "UI_REPLACE_M_WIZARD",
			Messages.getString( "pref.logger.ui_replace_m_wizard" ), parent );
		addField( replaceMWizardEditor );
		replaceCWizardEditor = new BooleanFieldEditor( "UI_REPLACE_C_WIZARD",
			Messages.getString( "pref.logger.ui_replace_c_wizard" ), parent );
		addField( replaceCWizardEditor );
		WidgetCreator.createSpacer( parent, 2 );

		// CONSOLE
		outputEnabledEditor = new BooleanFieldEditor( "UI_OUTPUT_ENABLED",
			Messages.getString( "pref.logger.ui_ouput.enabled" ), parent );
		addField( outputEnabledEditor );
		// The three hint labels explain why the output combo stays disabled, and the version text
		// is formatted into the second hint.
		if( !this.isConsoleSupported() ) {
			String version = Messages.getString( "general.eclipse.version.30" );
			hintLabel1 = WidgetCreator.createLabel( parent, 2, Messages.getString( "pref.logger.ui_console.not_enabled_hint1" ) );
			hintLabel2 = WidgetCreator.createLabel( parent, 2,
				Messages.getFormattedString( "pref.logger.ui_console.not_enabled_hint2", new String[]{ version } ) );
			hintLabel3 = WidgetCreator.createLabel( parent, 2, Messages.getString( "pref.logger.ui_console.not_enabled_hint3" ) );
		}
		// Each row pairs a localized label with the value that is stored; updateEnablement
		// compares the stored value against "console", not against the label.
		String[][] consoles = new String[][]{
				{ Messages.getString( "pref.logger.ui_ouput.console" ), "console" },
				{ Messages.getString( "pref.logger.ui_ouput.window" ), "window" } };

		consoleOutputCombo = new ComboFieldEditor( "UI_CONSOLE_OUTPUT",
			Messages.getString( "pref.logger.ui_ouput" ), consoles, parent );
		addField( consoleOutputCombo );

		consoleActivateEditor = new BooleanFieldEditor( "UI_CONSOLE_ACTIVATE",
			Messages.getString( "pref.logger.ui_console_activate" ), parent );
		addField( consoleActivateEditor );
	}

	/**
	 * Does nothing; the editors load their values themselves, so no workbench state is kept.
	 */
	@Override
	public void init( final IWorkbench workbench ) {
	}

	@Override
	public void propertyChange( PropertyChangeEvent event ) {
		super.propertyChange( event );
		// Re-evaluates after each change, so unchecking output immediately disables the combo and
		// then the activation checkbox.
		updateEnablement();
	}

	@Override
	public boolean performOk() {
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Restoring defaults changes the editors' values, so enablement is recomputed to match
		// them.
		updateEnablement();
	}

	protected void updateEnablement() {
		boolean enabled = outputEnabledEditor.getBooleanValue();
		setEnabled( hintLabel1, enabled );
		setEnabled( hintLabel2, enabled );
		setEnabled( hintLabel3, enabled );
		// The combo is enabled only when isConsoleSupported() is true and output is enabled;
		// isConsoleSupported() is true for every API version except "3.0".
		setEnabled( consoleOutputCombo, this.isConsoleSupported() && enabled );
		// Read from the combo's current value, not from the stored preference. For example, with
		// output on, API "3.1" and "window" selected, the combo is enabled but the activation
		// checkbox is disabled. With API "3.0", both stay disabled whatever is selected.
		boolean consoleOutput = "console".equals( consoleOutputCombo.getValue() );
		setEnabled( consoleActivateEditor, isEnabled( consoleOutputCombo ) && consoleOutput );
	}

	// true unless the Eclipse API version is "3.0"
	private boolean isConsoleSupported() {
		return !PreferencesManager.getPreferences().getString( "ECLIPSE_API_VERSION" ).equals( "3.0" );
	}

}
