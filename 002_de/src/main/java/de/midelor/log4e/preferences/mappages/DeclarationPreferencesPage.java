package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.jface.preference.BooleanFieldEditor;
import de.midelor.jface.preference.StringFieldEditor;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.core.PreferenceManager;
import de.midelor.ui.SWTUtils;
import de.midelor.util.StringUtils;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Preference page for logger import and declaration settings; each field editor is bound to the
 * preference key passed as its first argument.
 */
public class DeclarationPreferencesPage extends MapFieldEditorPreferencePage {

	IInputValidator validator = new IInputValidator() {
		public String isValid(String newText) {
			// -1 means the text contains no invalid character
			int index = StringUtils.getInvalidCharIndex(newText);
			if (index == -1)
				return null;
			// The message shows only the first invalid character, taken from the index reported
			// for newText.
			return Messages.getFormattedString(
					"pref.logger.imports.validate_failed",
					new String[] { newText.substring(index, index + 1) });
		}
	};

	protected BooleanFieldEditor automaticImportsEditor;

	protected BooleanFieldEditor taskImportsEditor;

	protected BooleanFieldEditor automaticDeclareEditor;

	protected BooleanFieldEditor taskDeclareEditor;

	protected BooleanFieldEditor automaticDeclareInnerClassesEditor;

	protected BooleanFieldEditor reapplyDeclareEditor;

	protected StringFieldEditor loggerNameEditor;

	Composite importsComposite;

	Composite declareComposite;

	protected Label warningLabel;

	@Override
	public Control createContents(Composite parent) {
		Control result = super.createContents(parent);
		// Called after super.createContents so the field editors built there exist before their
		// enablement is set.
		updateEnablement();
		return result;
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();

		automaticImportsEditor = new BooleanFieldEditor(
				"AUTOMATIC_IMPORTS", Messages
						.getString("pref.logger.do_automatic_imports"), parent);
		addField(automaticImportsEditor);

		taskImportsEditor = new BooleanFieldEditor(
				"TASK_IMPORTS", Messages
						.getString("pref.logger.do_task_import"), parent);
		addField(taskImportsEditor);

		// Starts a two-column group so the declaration editors below are laid out apart from the
		// import editors.
		SWTUtils.createGroupComposite(parent, 2);
		automaticDeclareEditor = new BooleanFieldEditor(
				"AUTOMATIC_DECLARE", Messages
						.getString("pref.logger.do_automatic_declare"), parent);
		addField(automaticDeclareEditor);
		taskDeclareEditor = new BooleanFieldEditor("TASK_DECLARE",
				Messages.getString("pref.logger.do_task_declare"), parent);
		addField(taskDeclareEditor);
		// The reapply and inner-class editors are created only when their message preference is
		// true; otherwise their fields stay null, so code using them must check for null.
		if (FeatureManager.getInstance().isEnabled("message.ui.warning17"))	{
			reapplyDeclareEditor = new BooleanFieldEditor(
					"REAPPLY_DECLARE", Messages.getString("pref.logger.do_reapply_declare"), parent);
			addField(reapplyDeclareEditor);
		}
		if (FeatureManager.getInstance().isEnabled("message.ui.warning19"))	{
			automaticDeclareInnerClassesEditor = new BooleanFieldEditor("AUTOMATIC_DECLARE_INNER_CLASSES", Messages.getString("pref.logger.do_automatic_declare_inner_classes"), parent);
			addField(automaticDeclareInnerClassesEditor);
		}

		SWTUtils.createGroupComposite(parent, 2);

		loggerNameEditor = new StringFieldEditor("LOGGER_NAME",
				Messages.getString("pref.logger.name"), parent);
		addField(loggerNameEditor);
		// Enablement is recomputed after every editor exists; it is recomputed again on each
		// property change and on defaults, so dependent states follow the current values.
		updateEnablement();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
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
		updateEnablement();
	}

	protected void updateEnablement() {

	}

}
