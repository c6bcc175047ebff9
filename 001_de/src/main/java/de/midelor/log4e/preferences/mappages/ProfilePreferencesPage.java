package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.RootPage;
import de.midelor.log4e.preferences.profile.ProfileListEditor;
import table.TableEditor;
import org.apache.log4j.Logger;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preference page listing profiles; selecting one passes its name to the root page.
 */
public class ProfilePreferencesPage extends InputListEditor
{
    private final static Logger logger = Logger.getLogger(ProfilePreferencesPage.class);

    public static final String ROOT_PAGE = "de.midelor.log4e.preferences.RootPage";

    private TableEditor profilesEditor;

    protected ProfileListEditor profileListEditor;
    
    protected Button editButton;
    protected Button duplicateButton;
    
    public Control createContents(Composite parent)
    {
        Control control = super.createContents(parent);
        
        // Fall back to the parent when the inherited contents are not a Composite, so the profile
        // table always has a container to sit in.
        Composite composite = parent;
        if (control instanceof Composite)
        {
            composite = (Composite)control;
        }

        profilesEditor = new ProfileTableEditor("Profiles",
                                                                 createSelectionListener(),
                                                                 null,
                                                                 true);
        profilesEditor.setBuiltInSuffix(" [built in]");
        profilesEditor.addButton("BUTTON_TYPE_EDIT");
        profilesEditor.addButton("BUTTON_TYPE_DUPLICATE");
        profilesEditor.addButton("BUTTON_TYPE_REMOVE");
        
        profilesEditor.createControl(composite);
        // Refresh only after the table control exists, so an overriding refresh has widgets to
        // fill.
        refresh();
	    // Return the container holding both the inherited contents and the profile table.
	    return composite;
    }

    protected void setUp()
    {
    }

    /**
     * Creates the listener that passes the selected profile name to the root page.
     * @return listener
     */
    protected SelectionListener createSelectionListener()
    {
        return new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("$SelectionListener.widgetSelected(SelectionEvent e) - e=" + e);
                }
                // The listener is built before profilesEditor is assigned, so this check keeps an
                // early selection event from dereferencing null.
                if (profilesEditor != null)
                {
                    String id = profilesEditor.getSelectedProfileName();
                    RootPage.getInstance().setProfileName(id);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                if (logger.isInfoEnabled())
                {
                    logger.info("$SelectionListener.widgetDefaultSelected(SelectionEvent e) - start");
                }

                if (logger.isInfoEnabled())
                {
                    logger.info("$SelectionListener.widgetDefaultSelected(SelectionEvent e) - end");
                }
            }
        };
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        super.propertyChange(event);
        // Refresh after the inherited handling so the page shows the changed property.
        refresh();
    }

    public boolean performOk()
    {
        boolean flag = super.performOk();
        return flag;
    }

    protected void performDefaults()
    {
        super.performDefaults();
        // Refresh after the defaults are restored so the page shows them.
        refresh();
    }

    protected void refresh()
    {
    }
}
