/*
 * Checks names typed into the rename dialog, rejecting one that BeanUtilities.isNull flags or that
 * names an existing profile.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.log4e.messages.Messages;
import de.midelor.util.BeanUtilities;

import org.eclipse.jface.dialogs.IInputValidator;

class RenameValidator implements IInputValidator {
    final RenameButtonListener listener;
    private final Profiles profiles;

    RenameValidator(final RenameButtonListener pListener, final Profiles profiles) {
        this.listener = pListener;
        this.profiles = profiles;
    }


    public String isValid(final String newText) {
        if (BeanUtilities.isNull(newText)) {
            return Messages.getString("pref.logger.profiles.button.rename.validator_message"); //$NON-NLS-1$
        } else if (this.profiles.existsProfile(newText)) {
            return Messages.getString("pref.logger.profiles.button.rename.validator_message"); //$NON-NLS-1$
        }

        // Null tells the JFace dialog the text is valid; any returned message is shown and
        // disables OK.
        return null;
    }
}
