/*
 * Renames the page's current profile through a modal input dialog prefilled with its name, with
 * RenameValidator checking the entry against the shared Profiles, then reloads the combo and
 * button states.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.log4e.messages.Messages;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameButtonListener extends SelectionAdapter {
    final TemplatePreferencePage page;
    private final Profiles profiles;

    RenameButtonListener(final TemplatePreferencePage page, final Profiles profiles) {
        this.page = page;
        this.profiles = profiles;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        final String title = Messages.getString("pref.logger.profiles.button.rename.title"); //$NON-NLS-1$
        final String message = Messages.getString("pref.logger.profiles.button.rename.message"); //$NON-NLS-1$
        // Assumes a profile is selected; a null page profile would throw here.
        final String initial = this.page.profile.getName();
        final RenameValidator validator = new RenameValidator(this, profiles);
        final InputDialog dialog = new InputDialog(this.page.getShell(), title, message, initial, validator);
        // Blocking makes open() return only after the dialog closes, so its value is ready.
        dialog.setBlockOnOpen(true);
        if (dialog.open() == Window.OK) {
            final String name = dialog.getValue();
            this.page.profile.setName(name);
            // Reloading selects the profile under its new name so the combo shows the change.
            this.page.loadProfiles(this.page.profile.getName());
            this.page.updateButtonStates();
        }
    }
}
