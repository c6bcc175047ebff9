package de.midelor.log4e.core;

import de.midelor.log4e.preferences.profile.Profile;

/**
 * Handler made for one profile (see ProfileHolder).
 */
public class ProfileHandler {

	/**
	 * The profile given at construction; the field is final and never replaced.
	 */
	private final Profile profile;

	public ProfileHandler(Profile profile) {
		this.profile = profile;
	}
}
