package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.LoggerPreferencePage;
import de.midelor.log4e.messages.Messages;
import mapeditors.MapEditors.MapEditorBooleanField;
import mapeditors.MapEditors.MapEditorValueCombo;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import swthelper.SwtHelper;

public class UserInteractionPreferencesPage extends MapPreferencePage {

	private MapEditorBooleanField successDialogEditor, confirmationEditor;

	private MapEditorBooleanField declareCWizardEditor, declareCcWizardEditor, insertMWizardEditor,
			insertCWizardEditor, modifyMWizardEditor, modifyCWizardEditor, removeMWizardEditor, removeCWizardEditor,
			replaceMWizardEditor, replaceCWizardEditor;

	private MapEditorBooleanField outputEnabledEditor;

	private MapEditorValueCombo consoleOutputCombo;

	private MapEditorBooleanField consoleActivateEditor;
	private Label hintLabel1, hintLabel2, hintLabel3;

	@Override
	public Control createContents( Composite parent ) {
		// The field editors are built inside super.createContents, so enablement can only be
		// computed after it returns.
		Control result = super.createContents( parent );
		updateEnablement();
		return result;
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// USER IACTION
		successDialogEditor = new MapEditorBooleanField( "UI_SUCCESS_DIALOG",
			Messages.getString( "pref.logger.ui_success_dialog" ), parent );
		addField( successDialogEditor );
		SwtHelper.createSpacer( parent, 2 );

		confirmationEditor = new MapEditorBooleanField( "UI_CONFIRMATION",
			Messages.getString( "pref.logger.ui_confirmation" ), parent );
		addField( confirmationEditor );
		SwtHelper.createSpacer( parent, 2 );

		// WIZARDS
		declareCWizardEditor = new MapEditorBooleanField( "UI_DECLARE_C_WIZARD",
			Messages.getString( "pref.logger.ui_declare_c_wizard" ), parent );
		addField( declareCWizardEditor );
		declareCcWizardEditor = new MapEditorBooleanField( "UI_DECLARE_CC_WIZARD",
			Messages.getString( "pref.logger.ui_declare_cc_wizard" ), parent );
		addField( declareCcWizardEditor );
		insertMWizardEditor = new MapEditorBooleanField( "UI_INSERT_M_WIZARD",
			Messages.getString( "pref.logger.ui_insert_m_wizard" ), parent );
		addField( insertMWizardEditor );
		insertCWizardEditor = new MapEditorBooleanField( "UI_INSERT_C_WIZARD",
			Messages.getString( "pref.logger.ui_insert_c_wizard" ), parent );
		addField( insertCWizardEditor );
		modifyMWizardEditor = new MapEditorBooleanField( "UI_MODIFY_M_WIZARD",
			Messages.getString( "pref.logger.ui_modify_m_wizard" ), parent );
		addField( modifyMWizardEditor );
		modifyCWizardEditor = new MapEditorBooleanField( "UI_MODIFY_C_WIZARD",
			Messages.getString( "pref.logger.ui_modify_c_wizard" ), parent );
		addField( modifyCWizardEditor );
		removeMWizardEditor = new MapEditorBooleanField( "UI_REMOVE_M_WIZARD",
			Messages.getString( "pref.logger.ui_remove_m_wizard" ), parent );
		// The remove wizard options are disabled here, and updateEnablement never enables them
		// again.
		removeMWizardEditor.setEnabled( false );
		addField( removeMWizardEditor );
		removeCWizardEditor = new MapEditorBooleanField( "UI_REMOVE_C_WIZARD",
			Messages.getString( "pref.logger.ui_remove_c_wizard" ), parent );
		removeCWizardEditor.setEnabled( false );
		addField( removeCWizardEditor );
		replaceMWizardEditor = new MapEditorBooleanField( "UI_REPLACE_M_WIZARD",
			Messages.getString( "pref.logger.ui_replace_m_wizard" ), parent );
		addField( replaceMWizardEditor );
		replaceCWizardEditor = new MapEditorBooleanField( "UI_REPLACE_C_WIZARD",
			Messages.getString( "pref.logger.ui_replace_c_wizard" ), parent );
		addField( replaceCWizardEditor );
		SwtHelper.createSpacer( parent, 2 );

		// CONSOLE
		outputEnabledEditor = new MapEditorBooleanField( "UI_OUTPUT_ENABLED",
			Messages.getString( "pref.logger.ui_ouput.enabled" ), parent );
		addField( outputEnabledEditor );
		// The hint labels exist only when the API version is exactly "3.0", the case in which the
		// console combo stays disabled. In every other case these fields stay null.
		if( !this.isEclipse30() ) {
			// The version string is passed as a format argument to the second hint.
			String version = Messages.getString( "general.eclipse.version.30" );
			hintLabel1 = SwtHelper.createLabel( parent, 2, Messages.getString( "pref.logger.ui_console.not_enabled_hint1" ) );
			hintLabel2 = SwtHelper.createLabel( parent, 2,
				Messages.getFormattedString( "pref.logger.ui_console.not_enabled_hint2", new String[]{ version } ) );
			hintLabel3 = SwtHelper.createLabel( parent, 2, Messages.getString( "pref.logger.ui_console.not_enabled_hint3" ) );
		}
		// Each row is { display label, stored value }. updateEnablement compares the stored value
		// "console", so it must stay in step with that check.
		String[][] consoles = new String[][]{
				{ Messages.getString( "pref.logger.ui_ouput.console" ), "console" },
				{ Messages.getString( "pref.logger.ui_ouput.window" ), "window" } };

		consoleOutputCombo = new MapEditorValueCombo( "UI_CONSOLE_OUTPUT",
			Messages.getString( "pref.logger.ui_ouput" ), consoles, parent );
		addField( consoleOutputCombo );

		consoleActivateEditor = new MapEditorBooleanField( "UI_CONSOLE_ACTIVATE",
			Messages.getString( "pref.logger.ui_console_activate" ), parent );
		addField( consoleActivateEditor );
	}

	@Override
	public void init( final IWorkbench workbench ) {
	}

	@Override
	public void propertyChange( PropertyChangeEvent event ) {
		super.propertyChange( event );
		// Any property change re-evaluates enablement, so toggling output or switching the combo
		// updates the dependent controls at once.
		updateEnablement();
	}

	@Override
	public boolean performOk() {
		boolean result = super.performOk();
		return result;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Restoring defaults can change output and combo values, so dependent enablement is
		// recomputed afterwards.
		updateEnablement();
	}

	protected void updateEnablement() {
		boolean enabled = MapEditorBooleanField.getValue( outputEnabledEditor );
		setEnabled( hintLabel1, enabled );
		setEnabled( hintLabel2, enabled );
		setEnabled( hintLabel3, enabled );
		// The combo is enabled only when isEclipse30() is true and output is enabled;
		// isEclipse30() is true for every API version except "3.0".
		setEnabled( consoleOutputCombo, this.isEclipse30() && enabled );
		// This compares the stored value ("console"), not the translated label, so the check holds
		// in every locale.
		boolean consoleOutput = "console".equals( MapEditorValueCombo.getSelectedValue( consoleOutputCombo ) );
		// This reads the combo's current enablement, so it must run after the combo's state is set
		// above. The activate option needs the combo enabled and "console" selected.
		setEnabled( consoleActivateEditor, isEnabled( consoleOutputCombo ) && consoleOutput );
	}

	// true unless the Eclipse API version is "3.0"
	private boolean isEclipse30() {
		// This is an exact string comparison, so "3.0.1" or " 3.0" count as not "3.0".
		return !LoggerPreferencePage.getPreferences().getString( "ECLIPSE_API_VERSION" ).equals( "3.0" );
	}

}
