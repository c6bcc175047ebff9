/*
 * Builds a preference page of field editors: check boxes for automatic and task-triggered imports
 * and declarations, plus a text field for the logger name. createFieldEditors adds each editor
 * under a fixed preference key, and two of the check boxes appear only when the FeatureManager
 * reports their feature enabled. After contents are created, properties change or defaults are
 * restored, adjustLayout runs; it does nothing here, so an override of it runs at each of those
 * points.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.messages.Messages;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.util.BeanUtilities;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DeclarationPreferencesPage extends PreviewPreferencePage
{
  //~ Instance Fields ==========================================================

  IInputValidator importValidator = new IInputValidator()
  {
    // Returns null to accept; otherwise a message naming the first bad character, e.g. a failure
    // at index 2 yields substring(2, 3), that single character.
    public String isValid(String string)
    {
      // index of the first invalid character, -1 if the whole input is valid
      int failedIndex = BeanUtilities.isAsciiText(string);

      if (failedIndex == -1)
      {
        return null;
      }
      else
      {
        return Messages.getMessage(
          "pref.logger.imports.validate_failed",
          new String[] { string.substring(failedIndex, failedIndex + 1) });
      }
    }
  };

  protected BooleanFieldEditor autoImportsEditor;

  protected BooleanFieldEditor taskImportsEditor;

  protected BooleanFieldEditor autoDeclareEditor;

  protected BooleanFieldEditor innerClassesEditor;

  protected BooleanFieldEditor taskDeclareEditor;

  protected BooleanFieldEditor reapplyDeclareEditor;

  //LOGGER_NAME
  protected StringFieldEditor loggerNameEditor;

  Composite importsGroup;
  Composite declareGroup;

  protected Label infoLabel;

  //~ Methods ==================================================================

  public Control createContents(Composite parent)
  {
    // Layout is adjusted only after the superclass has built the page controls.
    Control control = super.createContents(parent);
    adjustLayout();

    return control;
  }

  protected void createFieldEditors()
  {
    Composite parent = getFieldEditorParent();

    // automatic imports
    autoImportsEditor =
      new BooleanFieldEditor
    (
      "AUTOMATIC_IMPORTS", Messages.getString(
        "pref.logger.do_automatic_imports"), parent);
    addField(autoImportsEditor);

    // task imports
    taskImportsEditor = new BooleanFieldEditor
      ("TASK_IMPORTS", Messages.getString("pref.logger.do_task_import"), parent);
    addField(taskImportsEditor);

    // A two-column spacer separates the import options from the declaration options.
    WidgetCreator.createSpacer(parent, 2);

    // automatic declares
    autoDeclareEditor =
      new BooleanFieldEditor ("AUTOMATIC_DECLARE",
        Messages.getString("pref.logger.do_automatic_declare"),
        parent);
    addField(autoDeclareEditor);

    // task declares
    taskDeclareEditor =
      new BooleanFieldEditor ("TASK_DECLARE",
        Messages.getString("pref.logger.do_task_declare"),
        parent);
    addField(taskDeclareEditor);

    // reapply declares, only shown when available
    if (FeatureManager.getInstance().isEnabled("message.ui.warning17"))
    {
      reapplyDeclareEditor = new BooleanFieldEditor ("REAPPLY_DECLARE",
          Messages.getString("pref.logger.do_reapply_declare"),
          parent);
      addField(reapplyDeclareEditor);
    }

//BEGIN section for the inner classes option
    if (FeatureManager.getInstance().isEnabled("message.ui.warning19"))
    {
      innerClassesEditor =
        new BooleanFieldEditor ("AUTOMATIC_DECLARE_INNER_CLASSES",
          Messages.getString("pref.logger.do_automatic_declare_inner_classes"),
          parent);
      addField(innerClassesEditor);
    }
//END section

    WidgetCreator.createSpacer(parent, 2);

    // The logger name
    loggerNameEditor =
      new StringFieldEditor ("LOGGER_NAME",
        Messages.getString("pref.logger.name"),
        parent);
    addField(loggerNameEditor);
    // Called last so the layout step sees every editor that was created.
    adjustLayout();
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    // The superclass handles the event first, so layout is adjusted against the updated field
    // state.
    super.propertyChange(event);
    adjustLayout();
  }

  public boolean performOk()
  {
    return super.performOk();
  }

  protected void performDefaults()
  {
    // Defaults are loaded into the editors before the layout is adjusted to them.
    super.performDefaults();
    adjustLayout();
  }

  protected void adjustLayout()
  {
    // no layout adjustments for this page
  }
}
