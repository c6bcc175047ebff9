package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.ProfileNameFilter;

/**
 * Name filter for getUniqueName that reports which candidate names are already taken.
 */
class TemplatePreferencePage$3 implements ProfileNameFilter {

    final TemplatePreferencePage$2 listener;
    private final Profiles profiles;

    TemplatePreferencePage$3(TemplatePreferencePage$2 tp, Profiles profiles)
    {
        this.listener = tp;
        this.profiles = profiles;
    }

    /**
     * True means the name is in use, so the caller must try another candidate.
     */
    public boolean accept(final String name) {
        return profiles.existsProfile(name);
    }
}
