package de.midelor.log4e.widgets;

import de.midelor.log4e.preferences.PreferencesManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The area of a profiles page whose buttons change the profiles; store() writes them.
 */
public class ProfileButtons extends Composite {

	public ProfileButtons(Composite parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Writes the profiles (built-in and the user's) to the user's profiles file.
	 */
	public void store() {
		// Saves in one call to PreferencesManager; this widget holds no copy of the profiles.
		PreferencesManager.storeProfiles();
	}
}
