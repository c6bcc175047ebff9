package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.BeanUtilities;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validator for the duplicate-profile name dialog.
 */
class TemplatePreferencePage$4 implements IInputValidator {

    final TemplatePreferencePage$2 listener;
    private final Profiles profiles;

    TemplatePreferencePage$4(TemplatePreferencePage$2 tp, Profiles profiles)
    {
        this.listener = tp;
        this.profiles = profiles;
    }

    /**
     * Returns an error message to block OK, or null to allow it; empty and existing names both get
     * the same message.
     */
    public String isValid(String newText) {
        if (BeanUtilities.isNull(newText)) return Messages.getString("pref.logger.profiles.button.duplicate.validator_message");
        if (profiles.existsProfile(newText)) return Messages.getString("pref.logger.profiles.button.duplicate.validator_message");
        return null;
    }
}
