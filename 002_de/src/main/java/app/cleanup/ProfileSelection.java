package app.cleanup;

/**
 * The logger profile chosen for a run: filled with the preselected name before the profile
 * dialog opens, and holding the chosen one when it closes.
 */
public class ProfileSelection {

	private String profileName;

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}
}
