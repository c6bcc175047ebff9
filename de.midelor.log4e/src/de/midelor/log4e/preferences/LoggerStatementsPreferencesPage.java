/*
 * Builds a grid preference page of checkboxes that choose which logger statements are enabled.
 * There is one checkbox per level from finest to fatal, then a spacer, then three more for start,
 * end and catch statements. Each editor is bound to a PreferencesKeys entry and added to the page,
 * which loads and stores its value. performOk then saves the plugin's preferences.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class LoggerStatementsPreferencesPage extends BasicEditorPreferencePage {

	protected BooleanFieldEditor bFinestEditor;
	protected BooleanFieldEditor bTraceEditor;
	protected BooleanFieldEditor bDebugEditor;
	protected BooleanFieldEditor bInfoEditor;
	protected BooleanFieldEditor bWarnEditor;
	protected BooleanFieldEditor bErrorEditor;
	protected BooleanFieldEditor bFatalEditor;
	
	protected BooleanFieldEditor bStartEditor;
	protected BooleanFieldEditor bEndEditor;
	protected BooleanFieldEditor bCatchEditor;

	/**
	 * Uses the grid layout; the other constructors pass style, title and image straight to the
	 * base page.
	 */
	public LoggerStatementsPreferencesPage() {
		super(GRID);
	}

	public LoggerStatementsPreferencesPage(int style) {
		super(style);
	}

	public LoggerStatementsPreferencesPage(String title, int style) {
		super(title, style);
	}

	public LoggerStatementsPreferencesPage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	@Override
	public Control createContents(Composite parent) {
		// updateFields runs only after super has built the editors, so it always sees non-null
		// fields holding loaded values.
		Control c = super.createContents(parent);
		updateFields();
		return c;
	}

	@Override
	protected void createFieldEditors() {

		// Every checkbox uses DEFAULT style and the page's field-editor parent, so all of them
		// share one grid.
		bFinestEditor = new BooleanFieldEditor(PreferencesKeys.FINEST_ENABLED,
				Messages.getString("pref.logger.finest_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bFinestEditor);

		bTraceEditor = new BooleanFieldEditor(PreferencesKeys.TRACE_ENABLED,
				Messages.getString("pref.logger.trace_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bTraceEditor);

		bDebugEditor = new BooleanFieldEditor(PreferencesKeys.DEBUG_ENABLED,
				Messages.getString("pref.logger.debug_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bDebugEditor);

		bInfoEditor = new BooleanFieldEditor(PreferencesKeys.INFO_ENABLED,
				Messages.getString("pref.logger.info_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bInfoEditor);

		bWarnEditor = new BooleanFieldEditor(PreferencesKeys.WARN_ENABLED,
				Messages.getString("pref.logger.warn_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bWarnEditor);

		bErrorEditor = new BooleanFieldEditor(PreferencesKeys.ERROR_ENABLED,
				Messages.getString("pref.logger.error_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bErrorEditor);

		bFatalEditor = new BooleanFieldEditor(PreferencesKeys.FATAL_ENABLED,
				Messages.getString("pref.logger.fatal_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bFatalEditor);

		// Separates the level checkboxes from the start, end and catch checkboxes in the grid.
		WidgetCreator.createSpacer(getFieldEditorParent(), 1);

		bStartEditor = new BooleanFieldEditor(PreferencesKeys.START_ENABLED,
				Messages.getString("pref.logger.start_enabled"), BooleanFieldEditor.DEFAULT,
				getFieldEditorParent());
		addField(bStartEditor);

		bEndEditor = new BooleanFieldEditor(PreferencesKeys.END_ENABLED,
				Messages.getString("pref.logger.end_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bEndEditor);
		
		bCatchEditor = new BooleanFieldEditor(PreferencesKeys.CATCH_ENABLED,
				Messages.getString("pref.logger.catch_enabled"), BooleanFieldEditor.DEFAULT, //$NON-NLS-1$
				getFieldEditorParent());
		addField(bCatchEditor);
	}

	/**
	 * No workbench state is needed; preferences are read through the editors.
	 */
	public void init(IWorkbench workbench) {
	}

	public void propertyChange(PropertyChangeEvent event) {
		// After the base handling, updateFields runs on every change, so an override can react to
		// checkbox toggles.
		super.propertyChange(event);
		updateFields();
	}

	@Override
	public boolean performOk() {
		boolean ok = super.performOk();
		// Flush the plugin's preference store after the editors have stored their values.
		LoggerPlugin.getDefault().savePluginPreferences();
		return ok;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Defaults may change checkbox values, so dependent state is recomputed.
		updateFields();
	}

	/**
	 * Called after content creation, on each property change and after a defaults restore; this
	 * page has no dependent fields to enable or disable, and subclasses may override it.
	 */
	protected void updateFields() {

	}
}
