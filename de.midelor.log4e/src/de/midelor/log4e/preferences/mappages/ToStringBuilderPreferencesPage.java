/*
 * Preference page for configuring a string generator: a checkbox, a generator class, a parameter,
 * a string style and a create-class button, all stored under fixed preference keys. The controls
 * appear only when a feature flag is on; otherwise a notice label is shown instead. The class,
 * parameter, style and button controls are enabled only while the checkbox is checked. That state
 * is recomputed after the contents are built, on each property change, and after defaults are
 * restored.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.messages.Messages;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Properties-Seite fuer die Konfiguration des ToStringBuilders.
 *
 */
public class ToStringBuilderPreferencesPage extends PreviewPreferencePage
{


	/**
	 * Checkbox whose value decides whether the other four controls are enabled; null when the
	 * feature flag is off.
	 */
	protected BooleanFieldEditor useStringGeneratorEditor;
	protected StringFieldEditor generatorClassEditor;
	protected StringFieldEditor generatorParamEditor;
	protected StringFieldEditor stringStyleEditor;
	protected Button createClassButton;

	@Override
	public Control createContents(final Composite parent)
	{
		// Enablement is computed only after the superclass builds the contents, because the
		// editors exist and hold their loaded values only from then on.
		final Control control = super.createContents(parent);
		updateFieldEnablement();
		return control;
	}

	/**
	 * Creates the field editors of the page, or a notice if the feature is not enabled.
	 */
	@Override
	protected void createFieldEditors()
	{
		final Composite parent = getFieldEditorParent();
		// When this flag is off, none of the five fields is assigned and they stay null.
		if (FeatureManager.getInstance().isEnabled("message.ui.warning7"))
		{
			final Composite parentGroup = new Composite(parent, SWT.NONE);
			useStringGeneratorEditor =
				new BooleanFieldEditor("FORMAT_USE_STRING_GENERATOR", Messages.getString("pref.logger.use_string_generator"),
					parentGroup);
			addField(useStringGeneratorEditor);

			generatorClassEditor =
				new StringFieldEditor("FORMAT_STRING_GENERATOR_CLASS", Messages.getString("pref.logger.generator_class"),
					1, parentGroup);
			addField(generatorClassEditor);

			generatorParamEditor =
				new StringFieldEditor("FORMAT_STRING_GENERATOR_PARAMTER1", Messages.getString("pref.logger.string_style_param1"),
					1, parentGroup);
			addField(generatorParamEditor);

			stringStyleEditor =
				new StringFieldEditor("FORMAT_STRING_STYLE", Messages.getString("pref.logger.string_style"),
					1, parentGroup);
			addField(stringStyleEditor);

			createClassButton =
				createButton(parentGroup, new StringStylePreviewListener(this),
					Messages.getString("pref.logger.button.create_class"));
		}
		else
		{
			final Label warning = new Label(parent, SWT.NONE);
			warning.setText(Messages.getString("feature.not_enabled.feature_general"));
		}
	}

	/*
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent e)
	{
		// The superclass handles the event first, then enablement is re-read from the checkbox's
		// current value, so toggling it updates the other controls.
		super.propertyChange(e);

		updateFieldEnablement();
	}

	/**
	 * Sets the default values of the page.
	 */
	@Override
	protected void performDefaults()
	{
		// Defaults are restored first, so the enablement below follows the checkbox's default
		// value rather than its previous one.
		super.performDefaults();
		updateFieldEnablement();
	}

	/**
	 * Update the field editors.
	 */
	protected void updateFieldEnablement()
	{
		// Starts false, so without a checkbox every control is treated as disabled.
		boolean enabled = false;
		if (useStringGeneratorEditor != null)
		{
			enabled = useStringGeneratorEditor.getBooleanValue();
		}

		setEnabled(generatorClassEditor, enabled);
		setEnabled(stringStyleEditor, enabled);
		setEnabled(generatorParamEditor, enabled);
		setEnabled(createClassButton, enabled);
	}
}
