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

/**
 * Edits a profile's name and its project list, chosen from the available items.
 */
public class ProfileMappingDialog extends Dialog
{
  /**
   * The title of the dialog.
   */
  protected String shellTitle;
  /**
   * The name of the profile.
   */
  protected String profileName;
  /**
   * An IInputValidator, or null if none.
   */
  protected IInputValidator validator;

  String[] availableItems;

  protected String[] selectedItems;

  protected boolean editable;

  protected Text text;

  protected ItemListEditor listEditor;

  /**
   * Creates a dialog with OK and Cancel buttons. Note that the dialog
   * will have no visual representation (no widgets) until it is told to open.
   *
   * @param parentShell
   *          the parent shell
   * @param profileName
   *          the profile name, also used as the dialog title
   * @param validator
   *          an input validator, or <code>null</code> if none
   * @param availableItems
   *          the available items
   * @param selectedItems
   *          the items of the profile
   * @param editable
   *          whether the dialog is editable
   */
  public ProfileMappingDialog(Shell parentShell,
                              String profileName,
                              IInputValidator validator,
                              String[] availableItems,
                              String[] selectedItems,
                              boolean editable)
  {
    super(parentShell);
    this.profileName = profileName;
    this.validator = validator;
    this.availableItems = availableItems;
    this.selectedItems = selectedItems;
    this.editable = editable;
    // The profile name doubles as the shell title; configureShell skips the title when it is null.
    this.shellTitle = profileName;
  }

  protected Control createDialogArea(final Composite parent)
  {
    // Widgets go straight onto the parent rather than a new child composite, so the parent's
    // layout decides their placement.
    Composite composite = parent;

    text = WidgetCreator.createTextComposite(
    composite,
    "Name of profile");
    // The name field shows the profile name given at construction; later setProfileName calls do
    // not update it.
    text.setText(profileName);

    listEditor = new ItemListEditor(
    "Available projects",
    "Profile projects",
    null,
    true);
    listEditor.createContents(composite);
    // The boolean picks the side: true fills the available list and false fills the profile list.
    listEditor.addItems(availableItems, true);
    listEditor.addItems(selectedItems, false);
    // Runs after both lists are filled, so subclasses overriding initialize see populated
    // controls.
    initialize();
    return composite;
  }

  protected SelectionListener createSelectionListener()
  {
    // No selection listener is provided; callers must accept null.
    return null;
  }

  /**
   * Creates a property change listener for this dialog.
   */
  protected IPropertyChangeListener createPropertyChangeListener()
  {
    return new IPropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent event)
      {
        // Only PROP_ADDED and PROP_REMOVED are handled; other properties are ignored. Values are
        // cast to String, so other value types throw ClassCastException.
        String property = event.getProperty();
        if ("PROP_ADDED".equals(property))
        {
          String originalProfile = (String) event.getOldValue();
          System.out.println("originalProfile=" + originalProfile);
          String newProfile = (String) event.getNewValue();
          System.out.println("newProfile=" + newProfile);
        }
        else if ("PROP_REMOVED".equals(property))
        {
          String oldValue = (String) event.getOldValue();
          System.out.println("oldValue=" + oldValue);
        }
      }
    };
  }

  /**
   * Initializes this dialog's controls.
   */
  protected void initialize()
  {}

  protected void okPressed()
  {
    // The edits are read back while the controls still exist; super.okPressed closes the dialog.
    profileName = text.getText();
    selectedItems = listEditor.getItems(false);
    super.okPressed();
  }

  /**
   * {@inheritDoc}
   */
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    if (null != shellTitle)
    {
      newShell.setText(shellTitle);
    }
  }

  public String getProfileName()
  {
    // Returns the name given at construction or via setProfileName, or the one typed in the
    // dialog once OK was pressed.
    return profileName;
  }

  public void setProfileName(String profileName)
  {
    this.profileName = profileName;
  }
}
