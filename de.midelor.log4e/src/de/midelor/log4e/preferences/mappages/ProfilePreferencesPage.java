/*
 * Preference page that shows a list of profiles instead of field editors. createContents builds on
 * the superclass contents and adds a list editor with edit, duplicate and remove buttons. Its
 * selection listener makes the chosen entry the active profile on the shared ProfileManager
 * instance. After creation, property changes and restoring defaults, the page calls updateButtons.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.BasicEditorPreferencePage;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.profile.Profile;

import org.apache.log4j.Logger;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ProfilePreferencesPage extends BasicEditorPreferencePage {

	private static final Logger logger = Logger.getLogger(ProfilePreferencesPage.class);

	public static final String ROOT_PAGE_NAME = "de.midelor.log4e.preferences.RootPage";

	private ProfileListEditor profileList;

	protected Profile profile;

	protected Button editButton;
	protected Button removeButton;

	@Override
	public Control createContents(Composite parent) {

		Control root = super.createContents(parent);
		Composite composite;

		// If the superclass returns something other than a Composite, the list is added straight
		// to the parent instead.
		if (root instanceof Composite) {
			composite = (Composite) root;
		} else {
			composite = parent;
		}
		
		// The listener reads the profileList field when an event arrives, and that field is
		// assigned only after this constructor returns.
		profileList = new ProfileListEditor("Profiles", createSelectionListener(), null, true);
		profileList.setBuiltInSuffix(" [built in]");
		profileList.addButton("BUTTON_TYPE_EDIT");
		profileList.addButton("BUTTON_TYPE_DUPLICATE");
		profileList.addButton("BUTTON_TYPE_REMOVE");

		profileList.createControls(composite);

		updateButtons();

		return composite;
	}

	/**
	 * The empty override adds no buttons of its own to the page.
	 */
	@Override
	protected void contributeButtons(Composite parent) {
	}

	/**
	 * The page has no field editors; the profile list is built in createContents.
	 */
	@Override
	protected void createFieldEditors() {
	}

	protected SelectionListener createSelectionListener() {
		return new SelectionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("$SelectionListener.widgetSelected(SelectionEvent e) - e=" + e);
				}
				// Guards against a selection event that arrives before the list editor has been
				// assigned.
				if (profileList != null) {
					String selectedName = profileList.getSelectedName();
					// Each selection change passes the selected entry's name as the new active
					// profile.
					ProfileManager.getInstance().setActiveProfile(selectedName);
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as a double-click, only logs and leaves the active
				// profile unchanged.
				if (logger.isInfoEnabled()) {
					logger.info("$SelectionListener.widgetDefaultSelected(SelectionEvent e) - start");
				}

				if (logger.isInfoEnabled()) {
					logger.info("$SelectionListener.widgetDefaultSelected(SelectionEvent e) - end");
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		updateButtons();
	}

	@Override
	public boolean performOk() {
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		updateButtons();
	}

	/**
	 * Empty hook called after creation, property changes and defaults.
	 */
	protected void updateButtons() {
	}

}
