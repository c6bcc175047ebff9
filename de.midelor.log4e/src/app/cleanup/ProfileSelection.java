package app.cleanup;

/**
 * The logger profile chosen for a run: filled with the preselected name before the profile
 * dialog opens, and holding the chosen one when it closes.
 */
public class ProfileSelection {

	/**
	 * The only name the removal reads; the source and target profiles below belong to an exchange.
	 */
	private String profileName;

	public String getProfileName() {
		return profileName;
	}

	/**
	 * Written by the task before the dialog opens, and by the dialog on every combo edit.
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/** the profile an exchange reads the statements with */
	private String sourceProfile;

	/** the profile an exchange writes the statements with */
	private String targetProfile;

	public String getSourceProfile() {
		return sourceProfile;
	}

	public void setSourceProfile(String sourceProfile) {
		this.sourceProfile = sourceProfile;
	}

	public String getTargetProfile() {
		return targetProfile;
	}

	public void setTargetProfile(String targetProfile) {
		this.targetProfile = targetProfile;
	}
}
