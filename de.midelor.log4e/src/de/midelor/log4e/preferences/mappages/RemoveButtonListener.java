/*
 * Deletes the profile named in the page's combo once the user confirms, then reloads the combo on
 * the first remaining profile and resyncs the page's current profile and buttons through the
 * page's fields.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveButtonListener extends SelectionAdapter {
	final TemplatePreferencePage page;

	RemoveButtonListener(final TemplatePreferencePage pPage) {
		this.page = pPage;
	}


	@Override
	public void widgetSelected(final SelectionEvent e) {
	    final String _name = this.page.profileCombo.getValue();
		// asks the user to confirm; "no" is the default button
		if (new MessageDialog(
				this.page.getShell(),
				Messages.getString("pref.logger.profiles.button.remove.title"), //$NON-NLS-1$
				null,
				Messages.getString("pref.logger.profiles.button.remove.message", //$NON-NLS-1$
						new String[] {_name}),
				MessageDialog.QUESTION,
				new String[] {
					Messages.getString("message.yes"), //$NON-NLS-1$
					Messages.getString("message.no")}, //$NON-NLS-1$
				1).open() == 0) {
			// open() returns the index of the pressed button, so only 0 (yes) removes; any other
			// result does nothing.
			final Profiles _profiles = ProfileManager.getInstance().getProfiles();
			final Profile _profile = _profiles.getProfile(_name);
			// A name with no matching profile leaves the page unchanged.
			if (_profile != null) {
			    _profiles.remove(_profile);
			    Profile _newProfile = _profiles.getFirstProfile();
			    // With no profiles left the combo is not reloaded.
			    if (_newProfile != null) {
			        this.page.loadProfiles(_newProfile.getName());
			    }
			    // Read back from the combo so the page's profile matches what the combo now shows.
			    this.page.profile = _profiles.getProfile(this.page.profileCombo.getValue());
			    this.page.updateButtonStates();
			}
		}
	}
}
