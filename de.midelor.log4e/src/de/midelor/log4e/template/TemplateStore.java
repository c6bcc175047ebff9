package de.midelor.log4e.template;

import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceUtil;

/**
 * The level statement templates of one profile.
 */
public class TemplateStore {

	private Profile profile;

	public TemplateStore(Profile profile) {
		this.profile = profile;
	}

	/** The statement template of the level (e.g. DEBUG), null if the profile has none. */
	public String getString(final String level) {
		try {
			String template = (String) PreferencesManager.callWithProfile(profile, () -> SourceUtil.getLoggerLevelStatement(level));
			// An empty template is reported as null, like a missing one; any exception from the
			// lookup also gives null.
			return template == null || template.length() == 0 ? null : template;
		} catch (Exception e) {
			return null;
		}
	}

	/** The name of the logger field (preference LOGGER_NAME). */
	public String getLoggerName() {
		// Read from the preferences, not under this store's profile.
		return PreferencesManager.getPreferences().getString("LOGGER_NAME");
	}
}
