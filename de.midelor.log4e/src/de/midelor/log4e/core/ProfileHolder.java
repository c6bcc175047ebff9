/*
 * Stores a profile together with a handler created from that same profile.
 */
package de.midelor.log4e.core;

import de.midelor.log4e.preferences.profile.Profile;

public class ProfileHolder {

	private Profile profile;
	private ProfileHandler handler;
	
	public ProfileHolder(Profile profile) {
		this.profile = profile;
		// Reads the field set on the line above, so these two lines must stay in order.
		this.handler = new ProfileHandler(this.profile);
	}
	
}
