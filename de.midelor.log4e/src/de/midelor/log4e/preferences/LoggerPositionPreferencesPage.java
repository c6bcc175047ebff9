/*
 * Builds a preference page with one tab per logging position (method start, method end, catch
 * block and an "other" block), each holding field editors whose preference keys are the position
 * prefix joined to a setting name. The editors live in parallel arrays indexed like prefixes. The
 * constructor creates these arrays empty through initFields, and createPositionTab fills them.
 * updateFields runs after the page is built, after each property change and after defaults are
 * restored, and enables or disables dependent editors from the current checkbox values. performOk
 * also saves the plugin preferences.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Preferences-Page for the logger positions.
 */
public class LoggerPositionPreferencesPage extends BasicEditorPreferencePage {

	/**
	 * Konstruktor for LoggerPositionPreferencesPage.
	 */
	public LoggerPositionPreferencesPage() {
		// Instance field initializers, including prefixes, have run by the time super returns, so
		// initFields can size every editor array from prefixes.length, which is four.
		super(GRID);
		initFields();
	}
	
	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	public Control createContents(Composite parent) {
		// updateFields runs again once the superclass has built the page, so enablement matches
		// the values the editors hold by then, not only the state seen inside createFieldEditors.
		Control returnValue = super.createContents(parent);
		updateFields();
		return returnValue;
	}
	
	/**
	 * Namen der Properties.
	 */
	protected String[] prefixes = {
		"POS_START", "POS_END", "POS_CATCH", "BLOCK_POSTION_OTHER"};
	/**
	 * Must stay parallel to prefixes: tab i gets the label tabLabels[i] and is built from
	 * prefixes[i], so reordering one array without the other mislabels the tabs.
	 */
	protected String[] tabLabels = {Messages
			.getString("pref.logger.method_pos_start"), Messages
			.getString("pref.logger.method_pos_end"), Messages
			.getString("pref.logger.method_pos_catch"), Messages
			.getString("pref.logger.method_pos_other")};
    /**
     * One composite per tab; it is both the parent of that tab's editors and the parent passed to
     * setEnabled, so the two must match.
     */
    protected Composite[] tabComposite;
	/**
	 * Each editor array has one slot per prefix; a slot stays null where that position has no such
	 * setting, for example every slot except the one for POS_END in the two return-value arrays.
	 */
	protected BooleanFieldEditor[] bDisableLoggingEditor;
	protected ComboFieldEditor[] cLevelEditor;
	protected StringFieldEditor[] sMsgEditor;
	protected BooleanFieldEditor[] bDisConstructorEditor;
	protected BooleanFieldEditor[] bPositionEditor;
	protected BooleanFieldEditor[] bMethodnameEditor;
	protected BooleanFieldEditor[] bTypesEditor;
	protected BooleanFieldEditor[] bValuesEditor;
	protected BooleanFieldEditor[] bReplacementEditor;
	protected BooleanFieldEditor[] bReturnValueEditor;

	/**
	 * @see FieldEditorPreferencePage#createFieldEditors()
	 */
	 protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		// Tab-Folder bilden
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        // FILL_BOTH with a horizontal span of two lets the tab folder take two columns of the
        // parent's grid and grow with the page.
        GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
        tabFolder.setLayoutData(gd);

        // Tabs eintragen
        for (int i = 0; i < prefixes.length; i++) {
	        TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(tabLabels[i]);
			// neuen Composite erzeugen
			tabComposite[i] = new Composite(tabFolder, SWT.NONE);
			WidgetCreator.createSpacer(tabComposite[i], 2);
			// tabComposite[i] is assigned before createPositionTab so the editors are created
			// inside it, and updateFields later passes the same composite when enabling them.
			createPositionTab(tabComposite[i], prefixes[i], i);
	        tab.setControl(tabComposite[i]);
        }
		// Sets initial enablement from whatever the editors hold now; createContents repeats the
		// call once the superclass has finished.
		updateFields();
	}
	 
    /**
     * Erzeugt den Inhalt f?r die angegebene Position.
     * 
     * @param parent
     * @param namePrefix
     * @param index
     */
    public void createPositionTab(Composite parent, String namePrefix,
    		int index) {
		// Einstellungen, die es fuer den Block "andere" nicht gibt
		if (! "BLOCK_POSTION_OTHER".equals(namePrefix)) {
			// Logging ausschalten
			bDisableLoggingEditor[index] = new BooleanFieldEditor(namePrefix
					+ "DISABLE_ADD_LOGGING",
					Messages.getString("pref.logger.pos_disable_logging"), //$NON-NLS-1$
					parent);
			// Key example: on the start tab this editor stores under
			// "POS_STARTDISABLE_ADD_LOGGING", since prefix and suffix are joined with no
			// separator. This setting and the constructor, position-logger and level settings are
			// skipped for BLOCK_POSTION_OTHER.
			addField(bDisableLoggingEditor[index]);
			// Konstruktoren ?bergehen
			bDisConstructorEditor[index] = new BooleanFieldEditor(namePrefix
					+ "DIS_CONSTRUCTOR",
					Messages.getString("pref.logger.pos_disable_constructor"), //$NON-NLS-1$
					parent);
			addField(bDisConstructorEditor[index]);
			// Positions-Logger verwenden
			bPositionEditor[index] = new BooleanFieldEditor(namePrefix
					+ "POS_POSITION_LOGGER",
					Messages.getString("pref.logger.pos_postion_logger"), //$NON-NLS-1$
					parent);
			addField(bPositionEditor[index]);
			// Level
			String[][] levelNamesAndValues = {
					{
							Messages.getString("pref.logger.finest"), //$NON-NLS-1$
							"FINEST" },
					{ Messages.getString("pref.logger.trace"), //$NON-NLS-1$
							"TRACE" },
					{ Messages.getString("pref.logger.debug"), //$NON-NLS-1$
							"DEBUG" },
					{ Messages.getString("pref.logger.info"), //$NON-NLS-1$
							"INFO" },
					{ Messages.getString("pref.logger.warn"), //$NON-NLS-1$
							"WARN" },
					{ Messages.getString("pref.logger.error"), //$NON-NLS-1$
							"ERROR" },
					{ Messages.getString("pref.logger.fatal"), //$NON-NLS-1$
							"FATAL" } };
			// Each row pairs a display label with the stored value, so the preference holds one of
			// the fixed level names such as "DEBUG" whatever language the labels use.
			cLevelEditor[index] = new ComboFieldEditor(namePrefix
					+ "LEVEL", Messages
					.getString("pref.logger.pos_level"), //$NON-NLS-1$
					levelNamesAndValues, parent);
			addField(cLevelEditor[index]);
		}
		// Methodenname
		bMethodnameEditor[index] = new BooleanFieldEditor(namePrefix
				+ "POS_METHOD_INFO", Messages
				.getString("pref.logger.pos_method_name"), //$NON-NLS-1$
				parent);
		// Method name, parameter types and parameter values are created for all four tabs, so
		// these three arrays have no null slots.
		addField(bMethodnameEditor[index]);
		// Paratmer-Types
		bTypesEditor[index] = new BooleanFieldEditor(namePrefix
				+ "PARAMTYPES", Messages
				.getString("pref.logger.pos_paramtypes"), //$NON-NLS-1$
				parent);
		addField(bTypesEditor[index]);
		// Paratmer-Values
		bValuesEditor[index] = new BooleanFieldEditor(namePrefix
				+ "PARAMVALUES", Messages
				.getString("pref.logger.pos_paramvalues"), //$NON-NLS-1$
				parent);
		addField(bValuesEditor[index]);
		// The free-text message setting, like the group above, exists only for the three method
		// positions.
		if (! "BLOCK_POSTION_OTHER".equals(namePrefix)) {
			// Message
			sMsgEditor[index] = new StringFieldEditor(namePrefix
					+ "MSG", Messages
	          .getString("pref.logger.pos_message"), //$NON-NLS-1$
	          parent);
			addField(sMsgEditor[index]);
		}
		// Only the end position gets the two return-value settings; their arrays keep null at
		// indices 0, 2 and 3.
		if ("POS_END".equals(namePrefix)) {
			// Return Object ersetzen
			bReplacementEditor[index] = new BooleanFieldEditor(namePrefix
					+ "RETURN_REPLACEMENT",
			    Messages.getString("pref.logger.pos_return_replacement"), //$NON-NLS-1$
			    parent);
			addField(bReplacementEditor[index]);
			// Return-Objekt ?bergeben
			bReturnValueEditor[index] = new BooleanFieldEditor(namePrefix
					+ "POS_RETURN_VALUE",
			    Messages.getString("pref.logger.pos_return_value"), //$NON-NLS-1$
			    parent);
			addField(bReturnValueEditor[index]);
		}
    }
    
	/**
	 * @see FieldEditorPreferencePage#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Any editor change can switch dependent fields, so enablement is recomputed on every
		// event after the superclass has handled it.
		super.propertyChange(event);
        updateFields();
	}  	

    /*
     * @see IWorkbenchPreferencePage#performOk()
     */
    public boolean performOk() {
		// The superclass call stores the editor values first, and the save then writes them out;
		// the superclass result is still what decides whether the page accepts OK.
		boolean returnValue = super.performOk();
        LoggerPlugin.getDefault().savePluginPreferences();
        return returnValue;
    }
    
	/**
	 * @see IWorkbenchPreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Editors are reset to their defaults before updateFields reads them, so enablement
		// follows the restored checkbox values.
		super.performDefaults();
		updateFields();
	}
 
	/**
	 * Legt die Arrays fuer die Felder an.
	 */
	protected void initFields() {
		// Arrays start with null slots; createFieldEditors fills them, and updateFields and
		// setEnabled tolerate the slots that stay null.
		tabComposite = new Composite[prefixes.length];
		bDisableLoggingEditor = new BooleanFieldEditor[prefixes.length];
		cLevelEditor = new ComboFieldEditor[prefixes.length];
		sMsgEditor = new StringFieldEditor[prefixes.length];
		bDisConstructorEditor = new BooleanFieldEditor[prefixes.length];
		bPositionEditor = new BooleanFieldEditor[prefixes.length];
		bMethodnameEditor = new BooleanFieldEditor[prefixes.length];
		bTypesEditor = new BooleanFieldEditor[prefixes.length];
		bValuesEditor = new BooleanFieldEditor[prefixes.length];
		bReplacementEditor = new BooleanFieldEditor[prefixes.length];
		bReturnValueEditor = new BooleanFieldEditor[prefixes.length];
	}
	
	/**
	 * Updated die Felder.
	 */
	protected void updateFields() {
		for (int index = 0; index < prefixes.length; index++) {
			// A missing disable checkbox, as on the other-block tab, counts as logging enabled, so
			// enableAll stays true there.
			boolean enableAll = true;
			if (bDisableLoggingEditor[index] != null) {
				enableAll = ! bDisableLoggingEditor[index].getBooleanValue();
			}
			// Parameter types and values need both logging enabled and the method-name box ticked.
			boolean enableMethodInfo = true;
			if (bMethodnameEditor[index] != null) {
				enableMethodInfo = enableAll
						&& bMethodnameEditor[index].getBooleanValue();
			}
			// The level combo is switched off when the position logger is chosen; example: on the
			// start tab with logging on and the position-logger box ticked, enableLevelStatements
			// is true && !true, so false.
			boolean enableLevelStatements = true;
			if (bPositionEditor[index] != null) {
				enableLevelStatements = enableAll
						&& ! bPositionEditor[index].getBooleanValue();
			}
			// The disable-logging checkbox itself is never passed here, so it stays enabled and
			// the user can always turn logging back on.
			setEnabled(bDisConstructorEditor[index], enableAll, tabComposite[index]);
			setEnabled(bPositionEditor[index], enableAll, tabComposite[index]);
			setEnabled(cLevelEditor[index], enableLevelStatements, tabComposite[index]);
			setEnabled(bMethodnameEditor[index], enableAll, tabComposite[index]);
			setEnabled(bTypesEditor[index], enableMethodInfo, tabComposite[index]);
			setEnabled(bValuesEditor[index], enableMethodInfo, tabComposite[index]);
			setEnabled(sMsgEditor[index], enableAll, tabComposite[index]);
			setEnabled(bReplacementEditor[index], enableAll, tabComposite[index]);
			setEnabled(bReturnValueEditor[index], enableAll, tabComposite[index]);
			setEnabled(bDisConstructorEditor[index], enableAll, tabComposite[index]);
		}
	}
	
	/**
	 * Schaltet das Feld ein oder aus.
	 * 
	 * @param editor
	 *            Feld-Editor.
	 * @param value
	 *            Enabled oder nicht.
	 * @param parent
	 *            Parent-Composite des Feldes.
	 */
	protected void setEnabled(FieldEditor editor, boolean value,
			Composite parent) {
		// Skips the null slots left for positions that lack a setting; FieldEditor.setEnabled
		// needs the composite the editor was created in, which is why callers pass the tab's
		// composite.
		if (editor != null) {
			editor.setEnabled(value, parent);
		}
	}
 }
