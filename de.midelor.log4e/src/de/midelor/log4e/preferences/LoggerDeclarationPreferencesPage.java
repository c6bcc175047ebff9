/*
 * Preference page with two tabs. The imports tab holds two checkboxes. The declaration tab holds
 * checkboxes for automatic and task declaration, comments, static and final, plus a comment text,
 * an access combo and a logger name. Every editor is registered with addField, so the base page
 * loads, resets and stores each one under its key. updateFields keeps the comment text enabled
 * only while the comment checkbox is ticked; it runs after creation, after Restore Defaults and
 * after each editor property change. On OK the plugin preferences are saved after the base page
 * stores its values.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;
import de.midelor.util.BeanUtilities;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class LoggerDeclarationPreferencesPage extends BasicEditorPreferencePage {

	//IInput Validator
	IInputValidator validator;

	public LoggerDeclarationPreferencesPage() {
		super(GRID);
		
		// Only this constructor creates the validator; the other constructors leave it null.
		// isAsciiText returns -1 for acceptable text, otherwise a position whose single character
		// is quoted in the message: a returned 3 quotes substring(3, 4).
		validator = new IInputValidator() {
			public String isValid(String newText) {
				int position = BeanUtilities.isAsciiText(newText);

				if (position == -1) {
					return null;
				} else {
					return Messages.format("pref.logger.imports.validate_failed", 
					new String[] {newText.substring(position, position + 1)});
				}
			}
		};

	}

	/**
	 * Constructor
	 */
	public LoggerDeclarationPreferencesPage(int style) {
		super(style);
	}

	/**
	 * Constructor
	 */
	public LoggerDeclarationPreferencesPage(String title, int style) {
		super(title, style);
	}

	/**
	 * Constructor
	 */
	public LoggerDeclarationPreferencesPage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	/**
	 * Fill up the page components
	 *@see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite parent) {
		// super.createContents calls createFieldEditors and then loads the stored values into the
		// editors, so this second updateFields call is the one that sees the stored state of the
		// comment checkbox.
		Control control = super.createContents(parent);
		updateFields();

		return control;
	}


	//The TabItems
	Composite tabCompositeImport;
	Composite tabCompositeDeclaration;

	protected void createFieldEditors() {

			// The tab folder spans both columns of the field-editor grid, and the editors are
			// placed in the tab composites.
			TabFolder tabFolder = new TabFolder(getFieldEditorParent(), SWT.NONE);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalSpan = 2;
			tabFolder.setLayoutData(gd);

			//Tab Imports
			TabItem tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(Messages.getString("pref.logger.imports"));
			tabCompositeImport = new Composite(tabFolder, SWT.NONE);
			WidgetCreator.createSpacer(tabCompositeImport, 2);
			createImportTab(tabCompositeImport);
			tab.setControl(tabCompositeImport);

			//Tab Declaration
			tab = new TabItem(tabFolder, SWT.NONE);
			tab.setText(Messages.getString("pref.logger.declaration"));
			tabCompositeDeclaration = new Composite(tabFolder, SWT.NONE);
			WidgetCreator.createSpacer(tabCompositeDeclaration, 2);
			createDeclarationTab(tabCompositeDeclaration);
			tab.setControl(tabCompositeDeclaration);

		// This call runs before the stored values are loaded, which is why createContents repeats
		// it.
		updateFields();

	}

	//Import tab
	protected BooleanFieldEditor bIAutomaticEditor;
	protected BooleanFieldEditor bITaksEditor;

	//create the import tab components
	protected void createImportTab(Composite parent) {
		
		// The first argument is the preference key the value is loaded from and stored under.
		bIAutomaticEditor = new BooleanFieldEditor(
			"AUTOMATIC_IMPORTS", 
			Messages.getString("pref.logger.do_automatic_imports"),
		BooleanFieldEditor.DEFAULT, parent);
		addField(bIAutomaticEditor);
		
		bITaksEditor = new BooleanFieldEditor(
			"TASK_IMPORTS", 
			Messages.getString("pref.logger.do_task_import"),
		BooleanFieldEditor.DEFAULT, parent);
		addField(bITaksEditor);

		WidgetCreator.createSpacer(parent, 1);
	}

	//Declaration tab
	protected BooleanFieldEditor bDAutomaticEditor;
	protected BooleanFieldEditor bDTaksEditor;
	protected BooleanFieldEditor bCommentEditor;
	protected StringFieldEditor sCommentEditor;
	protected ComboFieldEditor cModifierEditor;
	protected BooleanFieldEditor bStaticEditor;
	protected BooleanFieldEditor bFinalEditor;
	protected StringFieldEditor sNameEditor;

	//create the declaration tab components
	protected void createDeclarationTab(Composite parent) {
		
		bDAutomaticEditor = new BooleanFieldEditor(
			"AUTOMATIC_DECLARE", 
			Messages.getString("pref.logger.do_automatic_declare"),
		BooleanFieldEditor.DEFAULT, parent);
		addField(bDAutomaticEditor);
		
		bDTaksEditor = new BooleanFieldEditor(
			"TASK_DECLARE", 
			Messages.getString("pref.logger.do_task_declare"),
		BooleanFieldEditor.DEFAULT, parent);
		addField(bDTaksEditor);
	
		WidgetCreator.createSpacer(parent, 1);
		
		WidgetCreator.createSpacer(getFieldEditorParent(), 1);
		bCommentEditor = new BooleanFieldEditor(
			"CREATE_COMMENTS",
			Messages.getString("pref.logger.createcomment"),
			BooleanFieldEditor.DEFAULT,
			parent);
		addField(bCommentEditor);

		sCommentEditor = new StringFieldEditor(
			"LOGGER_COMMENT",
			Messages.getString("pref.logger.comment"),
			parent);
		addField(sCommentEditor);

		// Each row is a label followed by its stored value; the package entry stores an empty
		// string, and the other three store the same text they show.
		String[][] modifierNamesAndValues = new String[][] {
		{Messages.getString("modifier.public"), Messages.getString("modifier.public")},
		{Messages.getString("modifier.protected"), Messages.getString("modifier.protected")},
		{Messages.getString("modifier.private"), Messages.getString("modifier.private")},
		{Messages.getString("modifier.package"), ""}};

		cModifierEditor = new ComboFieldEditor(
			"ACCESS_FLAG",
			Messages.getString("pref.logger.access"),
			modifierNamesAndValues,
			parent);
		addField(cModifierEditor);
		
		bStaticEditor = new BooleanFieldEditor(
			"STATIC_FLAG",
			Messages.getString("pref.logger.static"),
			BooleanFieldEditor.DEFAULT,
			parent);
		addField(bStaticEditor);
		
		bFinalEditor = new BooleanFieldEditor(
			"FINAL_FLAG",
			Messages.getString("pref.logger.final"),
			BooleanFieldEditor.DEFAULT,
			parent);
		addField(bFinalEditor);
		
		sNameEditor = new StringFieldEditor(
			"LOGGER_NAME",
			Messages.getString("pref.logger.name"),
			parent);
		addField(sNameEditor);

	}
	
	protected Label preview;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		// Plugin preferences are saved whatever super.performOk returned, and that result is
		// passed on unchanged.
		boolean ok = super.performOk();
		LoggerPlugin.getDefault().savePluginPreferences();

		return ok;
	}


	/*
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		super.performDefaults();
		// Restoring defaults may change the comment checkbox, so the enabled state is recomputed.
		updateFields();
	}
	

	/**
	 * Set the enabled state of the fields
	 */
	protected void updateFields() {
		// The editor's own parent composite must be passed so that its label and text field are
		// enabled or disabled together.
		sCommentEditor.setEnabled(bCommentEditor.getBooleanValue(), tabCompositeDeclaration);
	}

	/**
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Toggling the comment checkbox arrives here, so the comment text field follows it at
		// once.
		updateFields();
	}
}
