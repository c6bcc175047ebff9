/*
 * A JFace dialog whose area holds a text field with the profile name and an item-list editor of
 * projects, filled from the two arrays passed in. The constructor's message serves as both the
 * window title and the text field's starting content. JFace calls configureShell before
 * createDialogArea when the dialog opens.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.widgets.WidgetCreator;
import editors.ItemListEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProfileProjectsDialog extends Dialog
{

  /** The dialogs title. */
  protected String title;

  /** The dialogs message. */
  protected String message;

  /** The dialogs validator. */
  protected IInputValidator validator;
  String          labels[];
  protected String          values[];

  protected boolean flag;
  

  public ProfileProjectsDialog(Shell parent, 
                                 String message, 
                                 IInputValidator validator, 
                                 String[] labels, String[] values,
                                 boolean initialValue)
  {
    super(parent);
    this.message = message;
    this.validator = validator;
    this.labels = labels;
    this.values = values;
    this.flag = initialValue;
    // The title is copied once here, so a later setMessage call does not change the window title.
    title = message;
  }
  

  
  
  @Override
  protected Control createDialogArea(Composite parent)
  {
    // No nested composite is made, so the editor's controls go straight into the parent, which is
    // also returned as the dialog area.
    Composite composite = parent;

    Text tp = WidgetCreator.createTextComposite(parent, "Name of profile");
    tp.setText(message);
    
    ItemListEditor listPreferenceField =
        new ItemListEditor("Available projects",
            "Profile projects",
            null, true);
    listPreferenceField.createContents(composite);
    // Labels are added with true and values with false, in that order.
    listPreferenceField.addItems(labels, true);
    listPreferenceField.addItems(values, false);

    // Runs only after both arrays have been added to the editor.
    initialize();
    return composite;
  }
  
  
  protected SelectionListener createSelectionListener() {
    return null;

  }
  
  
  protected IPropertyChangeListener createPropertyChangeListener()
  {
  return new IPropertyChangeListener()
  {

    public void propertyChange(PropertyChangeEvent event)
    {
      String property = event.getProperty();
      // For PROP_ADDED, the old and new values are cast to String and printed. Any other property
      // type is ignored.
      if ( "PROP_ADDED".equals(property))
      {
        String s = (String) event.getOldValue();
        System.out.println("originalProfile=" + s);
        s = (String) event.getNewValue();
        System.out.println("newProfile=" + s);
      }
      else
      if ( "PROP_REMOVED".equals(property))
      {
        // The cast fails with a ClassCastException if a non-String old value arrives.
        String s = (String) event.getOldValue();
        System.out.println("oldValue=" + s);
      }
    }
  };
  }

  protected void initialize() {

  }
  
  
  
  @Override
  protected void okPressed()
  {
    super.okPressed();
  }

  @Override
  protected void configureShell(Shell shell)
  {
    super.configureShell(shell);
    // A null message leaves the shell's default text in place.
    if (title != null)
    {
      shell.setText(title);
    }    
  }
  
  
  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    // Changes only the field. The title and any text field that already exists keep their values.
    this.message = message;
  }
  
}
