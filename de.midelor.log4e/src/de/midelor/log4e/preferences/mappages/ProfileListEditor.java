package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.dialog.InfoDialog;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.NameUtils;
import de.midelor.util.ProfileNameFilter;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * A list of the logger profiles with buttons to edit (show, for a built-in profile), duplicate
 * and remove the selected one.
 */
public class ProfileListEditor {

	/**
	 * These values are matched with equals in createControls and buttonPressed. Any other string
	 * gets the Remove label but does nothing when pressed.
	 */
	public static final String BUTTON_TYPE_EDIT = "BUTTON_TYPE_EDIT";
	public static final String BUTTON_TYPE_DUPLICATE = "BUTTON_TYPE_DUPLICATE";
	public static final String BUTTON_TYPE_REMOVE = "BUTTON_TYPE_REMOVE";

	private final String labelText;
	private final SelectionListener selectionListener;
	/** The profiles listed; null for ProfileManager's. */
	private final Profiles profiles;
	private final boolean builtInMarked;
	private String builtInSuffix = "";
	private final java.util.List buttonTypes = new ArrayList();
	/** The profiles in list order. */
	private final java.util.List shown = new ArrayList();
	/**
	 * Created in createControls, so getSelectedName and refresh must not run before it.
	 */
	private List list;

	/**
	 * @param labelText label above the list
	 * @param selectionListener told when the selection changes
	 * @param profiles the profiles to list, null for ProfileManager's
	 * @param builtInMarked whether built-in profiles get the text set by setBuiltInSuffix after their name
	 */
	public ProfileListEditor(String labelText, SelectionListener selectionListener, Profiles profiles, boolean builtInMarked) {
		this.labelText = labelText;
		this.selectionListener = selectionListener;
		this.profiles = profiles;
		this.builtInMarked = builtInMarked;
	}

	/**
	 * Sets the text shown after the name of a built-in profile.
	 */
	public void setBuiltInSuffix(String suffix) {
		builtInSuffix = suffix;
	}

	/**
	 * Adds a button of one of the BUTTON_TYPE_ kinds, created with the controls.
	 */
	public void addButton(String type) {
		buttonTypes.add(type);
	}

	public void createControls(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		composite.setLayoutData(data);
		Label label = new Label(composite, SWT.NONE);
		label.setText(labelText);
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		list = new List(composite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		list.addSelectionListener(selectionListener);
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayout(new GridLayout(1, false));
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		for (Iterator iter = buttonTypes.iterator(); iter.hasNext();) {
			final String type = (String) iter.next();
			Button button = new Button(buttons, SWT.PUSH);
			button.setText(Messages.getString(BUTTON_TYPE_EDIT.equals(type) ? "pref.logger.profiles.button.edit" //$NON-NLS-1$
					: BUTTON_TYPE_DUPLICATE.equals(type) ? "pref.logger.profiles.button.duplicate" //$NON-NLS-1$
					: "pref.logger.profiles.button.remove")); //$NON-NLS-1$
			button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					buttonPressed(type);
				}
			});
		}
		// The active profile starts selected. If no listed profile has its name, nothing is
		// selected. select does not send a Selection event, so the listener is not told.
		refresh(ProfileManager.getInstance().getActiveProfile().getName());
	}

	/**
	 * @return the name of the selected profile, or null if none is selected.
	 */
	public String getSelectedName() {
		int index = list.getSelectionIndex();
		// Works only because shown holds one entry per list item, in the same order.
		return index < 0 ? null : ((Profile) shown.get(index)).getName();
	}

	protected Profiles getProfiles() {
		return profiles != null ? profiles : ProfileManager.getInstance().getProfiles();
	}

	/**
	 * Lists the profiles again and selects the named one.
	 */
	protected void refresh(String select) {
		// Both are cleared together so list index i and shown index i keep naming the same
		// profile.
		list.removeAll();
		shown.clear();
		for (Iterator iter = getProfiles().getProfiles(); iter.hasNext();) {
			Profile profile = (Profile) iter.next();
			// Only ID_APP profiles get the suffix, and only when builtInMarked was set.
			boolean builtIn = builtInMarked && Profile.ID_APP.equals(profile.getId());
			list.add(builtIn ? profile.getTitle() + builtInSuffix : profile.getTitle());
			shown.add(profile);
			// A null select matches nothing and leaves the list unselected.
			if (profile.getName().equals(select)) {
				list.select(shown.size() - 1);
			}
		}
	}

	/**
	 * Edit opens the profile dialog, Duplicate adds a user copy under a free name, Remove removes
	 * a user profile; the changed profiles are stored with the page.
	 */
	protected void buttonPressed(String type) {
		final Profiles all = getProfiles();
		// Returns with nothing done when there is no selection or the name no longer resolves to a
		// profile.
		Profile selected = all.getProfile(getSelectedName());
		if (selected == null) {
			return;
		}
		if (BUTTON_TYPE_EDIT.equals(type)) {
			new InfoDialog(list.getShell(), selected).open();
		} else if (BUTTON_TYPE_DUPLICATE.equals(type)) {
			// The filter reports whether a name is already taken in this same Profiles, so the
			// copy's name cannot clash with an existing one.
			Profile copy = selected.getClone(Profile.ID_USER, NameUtils.getUniqueName(selected.getName(), new ProfileNameFilter() {
				public boolean accept(String name) {
					return all.existsProfile(name);
				}
			}));
			all.addProfile(copy);
			refresh(copy.getName());
			// SWT's select does not fire Selection, so listeners are notified explicitly and see
			// the new selection.
			list.notifyListeners(SWT.Selection, null);
		} else if (BUTTON_TYPE_REMOVE.equals(type) && !Profile.ID_APP.equals(selected.getId())) {
			all.remove(selected);
			// After removal the default profile is selected and announced to listeners.
			refresh(all.getDefaultProfile().getName());
			list.notifyListeners(SWT.Selection, null);
		}
	}
}
