/*
 * Builds a preference page of logger options: a checkbox for inner classes, two further checkboxes
 * that appear only when their feature flags are enabled, and a combo that stores the Eclipse API
 * version as "3.0" or "3.1". The parent class turns the field editors into controls and stores
 * their values. adjustLayout runs after the contents are built, after a property change and after
 * defaults are restored, so a subclass can override it to rearrange the controls.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.messages.Messages;
import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class MiscPreferencesPage
        extends PreviewPreferencePage
{
    protected BooleanFieldEditor innerClassesEnabledEditor;
    /**
     * Stays null unless the "message.ui.warning2" feature is enabled, so check for null before
     * using it.
     */
    protected BooleanFieldEditor addNonNlsEditor;
    /**
     * Stays null unless the "message.ui.warning8" feature is enabled.
     */
    protected BooleanFieldEditor anonymousClassEnabledEditor;
    protected BooleanFieldEditor spareEditor;
    private ComboFieldEditor eclipseApiEditor;

    @Override
    public Control createContents(Composite parent)
    {
        Control control = super.createContents(parent);
        // Runs only after super has built the field editor controls, so an override of
        // adjustLayout can reach them.
        adjustLayout();
        return control;
    }


    @Override
    protected void createFieldEditors()
    {
        final Composite composite = getFieldEditorParent();
        innerClassesEnabledEditor = new BooleanFieldEditor("INNER_CLASSES_ENABLED", Messages.getString("pref.logger.inner_classes_enabled"), composite);
        addField(innerClassesEnabledEditor);
        if (FeatureManager.getInstance().isEnabled("message.ui.warning2")) {
            addNonNlsEditor = new BooleanFieldEditor("ADD_NON_NLS", Messages.getString("pref.logger.add_non_nls"), composite);
            addField(addNonNlsEditor);
        }
        if (FeatureManager.getInstance().isEnabled("message.ui.warning8")) {
            anonymousClassEnabledEditor = new BooleanFieldEditor("ANONYMOUS_CLASS_ENABLED", Messages.getString("pref.logger.anonymous_class_enabled"), composite);
            addField(anonymousClassEnabledEditor);
        }
        // Each row holds the shown label first and then the stored value, for example "3.1".
        String[][] labelAndValues = new String[][] {
                { Messages.getString("general.eclipse.version.30"), "3.0" },
                { Messages.getString("general.eclipse.version.31"), "3.1" } } ;
        eclipseApiEditor = new ComboFieldEditor( "ECLIPSE_API_VERSION", Messages.getString("pref.logger.eclipse_api"), labelAndValues, composite);
        addField(eclipseApiEditor);
    }

    public void init(IWorkbench workbench)
    {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        // Runs after super handles the event, so the layout reflects the updated value.
        adjustLayout();
    }

    @Override
    public boolean performOk() {
        return super.performOk();
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        adjustLayout();
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    protected void adjustLayout()
    {
    }

}
