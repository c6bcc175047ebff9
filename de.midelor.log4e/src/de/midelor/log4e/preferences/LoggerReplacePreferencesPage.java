/*
 * Builds a grid preference page for replacing standard-output, standard-error and stack-trace
 * printing. Each of the three has an on/off checkbox and a level combo, and all three combos draw
 * on one shared table of label/value pairs. createFieldEditors stores every editor in a field.
 * updateFields then runs after the page contents exist, after each property change and after
 * defaults are restored, and enables the output and error combos only while their checkboxes are
 * ticked.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LoggerReplacePreferencesPage extends BasicEditorPreferencePage {

	/**
	 * Set in createFieldEditors, so updateFields and the info dialog depend on it having run
	 * first.
	 */
	protected Composite parent;

	protected BooleanFieldEditor bEnableSoutEditor;
	protected ComboFieldEditor cSoutEditor;
	protected BooleanFieldEditor bEnableSerrEditor;
	protected ComboFieldEditor cSerrEditor;
	protected BooleanFieldEditor bEnableStraceEditor;
	protected ComboFieldEditor cStraceEditor;

	public LoggerReplacePreferencesPage() {
		super(GRID);
	}

	@Override
	public Control createContents(Composite parent) {
		// updateFields must follow super, which builds the editors; before that the editor fields
		// are null.
		Control c = super.createContents(parent);
		updateFields();
		return c;
	}

	@Override
	protected void createFieldEditors() {
		this.parent = getFieldEditorParent();

		// Each row pairs a localized label with the stored level string, so a preference holds,
		// for example, "WARN" whatever the label's language.
		String[][] levelNamesAndValues = { { Messages.getString("pref.logger.finest"), //$NON-NLS-1$
				"FINEST" }, { Messages.getString("pref.logger.trace"), //$NON-NLS-1$
				"TRACE" }, { Messages.getString("pref.logger.debug"), //$NON-NLS-1$
				"DEBUG" }, { Messages.getString("pref.logger.info"), //$NON-NLS-1$
				"INFO" }, { Messages.getString("pref.logger.warn"), //$NON-NLS-1$
				"WARN" }, { Messages.getString("pref.logger.error"), //$NON-NLS-1$
				"ERROR" }, { Messages.getString("pref.logger.fatal"), //$NON-NLS-1$
				"FATAL" } };

		bEnableSoutEditor = new BooleanFieldEditor(PreferencesKeys.REPLACE_SOUT_ENABLED,
				Messages.getString("pref.logger.sout_enabled"), parent); //$NON-NLS-1$
		addField(bEnableSoutEditor);
		cSoutEditor = new ComboFieldEditor(PreferencesKeys.REPLACE_SOUT_LEVEL,
				Messages.getString("pref.logger.sout_level"), //$NON-NLS-1$
				levelNamesAndValues, parent);
		addField(cSoutEditor);

		bEnableSerrEditor = new BooleanFieldEditor(PreferencesKeys.REPLACE_SERR_ENABLED,
				Messages.getString("pref.logger.serr_enabled"), parent); //$NON-NLS-1$
		addField(bEnableSerrEditor);
		cSerrEditor = new ComboFieldEditor(PreferencesKeys.REPLACE_SERR_LEVEL,
				Messages.getString("pref.logger.serr_level"), //$NON-NLS-1$
				levelNamesAndValues, parent);
		addField(cSerrEditor);

		bEnableStraceEditor = new BooleanFieldEditor(PreferencesKeys.REPLACE_STACK_TRACE_ENABLED,
				Messages.getString("pref.logger.stack_trace_enabled"), parent); //$NON-NLS-1$
		addField(bEnableStraceEditor);
		// Stores under the literal key POS_CATCHLEVEL and starts disabled; updateFields leaves its
		// enabled state unchanged.
		cStraceEditor = new ComboFieldEditor("POS_CATCHLEVEL", //$NON-NLS-1$
				Messages.getString("pref.logger.stack_trace_level"), //$NON-NLS-1$
				levelNamesAndValues, parent);
		cStraceEditor.setEnabled(false, parent);
		addField(cStraceEditor);

	}

	public void propertyChange(PropertyChangeEvent event) {

		super.propertyChange(event);
		// Re-sync the combos first, so ticking or clearing a checkbox greys out or restores its
		// combo at once.
		updateFields();

		boolean soutEnabled = bEnableSoutEditor.getBooleanValue();
		boolean serrEnabled = bEnableSerrEditor.getBooleanValue();
		boolean straceEnabled = bEnableStraceEditor.getBooleanValue();

		// With all three checkboxes off an information dialog appears, and it reappears on every
		// property change while they stay off.
		if (!soutEnabled && !serrEnabled && !straceEnabled) {
			MessageDialog.openInformation(parent.getShell(), Messages
					.getString("info.title"), Messages.getString("pref.logger.replacement.sense")); //$NON-NLS-1$ $NON-NLS-2$				
		}

	}

	@Override
	public boolean performOk() {
		boolean ok = super.performOk();
		// Flush the plugin's preference store after the editors have written their values.
		LoggerPlugin.getDefault().savePluginPreferences();
		return ok;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Defaults may change checkbox values, so combo enablement is recomputed.
		updateFields();
	}

	protected void updateFields() {

		boolean soutEnabled = bEnableSoutEditor.getBooleanValue();
		cSoutEditor.setEnabled(soutEnabled, parent);

		boolean serrEnabled = bEnableSerrEditor.getBooleanValue();
		cSerrEditor.setEnabled(serrEnabled, parent);

		bEnableStraceEditor.getBooleanValue();

	}
}
