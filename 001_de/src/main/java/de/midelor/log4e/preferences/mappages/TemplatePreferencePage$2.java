package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.NameUtils;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Duplicates the selected profile under a user-entered name, then makes the copy current and
 * refreshes the page.
 */
class TemplatePreferencePage$2 extends SelectionAdapter {

    final TemplatePreferencePage page;
    private final Profiles profiles;

    TemplatePreferencePage$2(final TemplatePreferencePage page, Profiles profiles)
    {
        this.page = page;
        this.profiles = profiles;
    }

    public void widgetSelected(final SelectionEvent e) {

        String title = Messages.getString("pref.logger.profiles.button.duplicate.title");
        String message = Messages.getString("pref.logger.profiles.button.duplicate.message");

        // proposes a name derived from the current profile that no existing profile uses
        InputDialog dlg =
                new InputDialog(page.getShell(), title, message,
                        NameUtils.getUniqueName(page.profile.getName(),
                                new TemplatePreferencePage$3(this, profiles)),
                        new TemplatePreferencePage$4(this, profiles));

        dlg.setBlockOnOpen(true);
        // Nothing changes if the dialog is cancelled; the validator keeps OK from returning an
        // empty or already used name.
        if (dlg.open() == Window.OK)
        {
            String newName = dlg.getValue();
            Profiles profiles = ProfileManager.getInstance().getProfiles();
            // The clone is taken from the profile selected in the chooser, not from
            // currentProfile, so both should point at the same profile.
            Profile newProfile = profiles.getProfile(page.profileCombo.getValue()).getClone("User", newName);
            // A null clone leaves the page and profile list untouched.
            if (newProfile != null)
            {
                page.profile = newProfile;
                ProfileManager.getInstance().getProfiles().addProfile(newProfile);
                // Add the profile before refreshing so the chooser can list and select the new
                // name.
                page.loadProfiles(newProfile.getName());
                page.updateButtonStates();
            }
        }

    }
}
