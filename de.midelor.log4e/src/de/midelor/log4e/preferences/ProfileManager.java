package de.midelor.log4e.preferences;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.ProfileStore;
import de.midelor.log4e.preferences.profile.Profiles;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The logger profiles as the later parts ask for them: one view over the list that
 * PreferencesManager reads and writes with ProfileStore (the built-in profiles and the user's
 * stored ones in the state location's log4e-profiles.xml), so the profiles page and this class
 * work on the same profiles.
 */
public class ProfileManager {

	/**
	 * Our log.
	 */
	private static final Logger	LOG			= Logger.getLogger(ProfileManager.class);
	
	/**
	 * Local path for profiles.
	 */
	private static final String	PROFILES_PATH	= "de/midelor/log4e/preferences/profile/";
	
	/**
	 * The profiles file.
	 */
	private static final String	PROFILES_FILE	= "log4e-profiles.xml";
	
	private static final String	PRO_PROFILES_FILE	= "log4e-profiles-pro.xml";

	/**
	 * The singleton instance.
	 */
	private static ProfileManager	instance;

	private static Object LOCK = new Object();

	/**
	 * The profiles.
	 */
	protected Profiles			profiles;
	
	/**
	 * Constructor.
	 */
	public ProfileManager() {
		// The list PreferencesManager holds, read first if it has none, so a new instance does not
		// drop profiles a page has added but not stored yet.
		initProfiles(true);
	}

	/**
	 * The lock makes sure only one instance is created at a time; after removeInstance the next
	 * call builds a new one and reloads all profiles.
	 */
	public static ProfileManager getInstance(){
		if (LOG.isDebugEnabled())
		{
			LOG.debug("getInstance() - start");
		}

		ProfileManager result;
		synchronized (LOCK)
		{
			if (instance == null) {
				instance = new ProfileManager();
			}
			result = instance;
		}
		
		if (LOG.isDebugEnabled())
		{
			LOG.debug("getInstance() - end");
		}
		return result;
	}
	
	/**
	 * Removes the static instance, so that a new one is created on the next
	 * access.
	 */
	public static void removeInstance() {
		if (LOG.isInfoEnabled()) {
			LOG.info("removeInstance() - start");
		}
		
		synchronized (LOCK) {
			instance = null;
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("removeInstance() - end");
		}
	}
	
	/**
	 * Store logger profiles.
	 *
	 * @return <strong>true</strong> if successful, <strong>false</strong> if
	 * error occurs.
	 */
	public boolean storeProfiles(){
		if (LOG.isDebugEnabled())
		{
			LOG.debug("storeProfiles() - start");
		}

		// A failure to store is logged and reported as false instead of being thrown.
		if (!PreferencesManager.storeProfiles()) {
			LOG.error("storeProfiles() - end");
			return false;
		}
		
		if (LOG.isDebugEnabled())
		{
			LOG.debug("storeProfiles() - end");
		}
		return true;
	}
	
	/**
	 * With load false the profiles are always read again from the resources and the user file;
	 * with load true they are read only when none are held yet.
	 */
	public Profiles getProfiles(boolean load){
		if(load){
			// PreferencesManager reads a new list when the profiles page opens; a view of the
			// list from before is then no longer the one the pages edit.
			if(profiles==null || !profiles.holds(PreferencesManager.getProfileList())){
				initProfiles(true);
			}
		}else{
			initProfiles(false);
		}
		return profiles;
	}
	
	public Profiles getProfiles(){
		return getProfiles(true);
	}

	public de.midelor.log4e.preferences.profile.Profile getActiveProfile(){
		return getProfile(PreferencesManager.getPreferences().getString("LOGGER_PROFILE"));
	}
	
	/**
	 * Makes the named profile the one LOGGER_PROFILE names, in the plugin's preference store.
	 */
	public void setActiveProfile(String name){
		IPreferenceStore properties = PreferencesManager.getDefaultPreferenceStore();
		if (properties == null) {
			properties = PreferencesManager.getPreferences();
		}
		properties.setValue("LOGGER_PROFILE", name);
	}
	
	public de.midelor.log4e.preferences.profile.Profile getProfile(String aProfileName){
		de.midelor.log4e.preferences.profile.Profile profile = getProfiles().getProfile(aProfileName);

		if(profile != null){
			return profile;
		}
		
		// An unknown or null name falls back to the first profile, so the stored preference can
		// name a profile that no longer exists.
		return getProfiles().getFirstProfile();
	}
	
	public boolean existsProfile(String aProfileName){
		return getProfiles().existsProfile(aProfileName);
	}

	public boolean containsProfile(String name) {
		return existsProfile(name);
	}

	public de.midelor.log4e.preferences.profile.Profile getFirstProfile(){
		return getProfiles().getFirstProfile();
	}

	/**
	 * @return the profile named by the default of LOGGER_PROFILE (log4j), else the first one.
	 */
	public de.midelor.log4e.preferences.profile.Profile getDefaultProfile(){
		return getProfiles().getDefaultProfile();
	}

	/**
	 * Rows of {label, name} for a profile combo; the label is the title, marked for a built-in
	 * profile.
	 */
	public String[][] getProfileNames(){
		java.util.List list = new java.util.ArrayList();
		for (java.util.Iterator iter = getProfiles().getProfiles(); iter.hasNext();) {
			de.midelor.log4e.preferences.profile.Profile profile = (de.midelor.log4e.preferences.profile.Profile) iter.next();
			String label = profile.getTitle();
			if (de.midelor.log4e.preferences.profile.Profile.ID_APP.equals(profile.getId())) {
				label += " " + Messages.getString("pref.logger.profiles.combo.built_in"); //$NON-NLS-1$
			}
			list.add(new String[] {label, profile.getName()});
		}
		return (String[][]) list.toArray(new String[list.size()][]);
	}

	/**
	 * Takes the built-in and user profiles PreferencesManager holds (read again unless lazyInit),
	 * then adds the pro profiles.
	 */
	private void initProfiles(boolean lazyInit) {
		// The built-in profiles and the user's stored ones (the state location's
		// log4e-profiles.xml), in the order the profiles page shows them
		profiles = new Profiles(PreferencesManager.getProfileList(lazyInit));
		
		// Pro profiles are only added when this setting is true; they come after the built-in
		// and user ones.
		if (FeatureManager.getInstance().isEnabled("message.ui.warning18")) {
			try {
				Profiles proProfiles = new Profiles(new ProfileStore().readProfiles(PROFILES_PATH + PRO_PROFILES_FILE));

				profiles.addProfiles(proProfiles); // adds the pro profiles to the overall list of profiles
			}
			catch (Log4ESystemException e) {	
				LOG.error("initProfiles()", e);
			}
		}
		
		// Renamed profiles are written back to the user file once, then the flag is cleared so a
		// later load does not store them again.
		if (profiles.isNameChanged()) {
			storeProfiles();
			profiles.reset();
		}
		
		updatePreferences();
	}
	
	/**
	 * Update the preferences.
	 */
	private void updatePreferences() {
		String selectedProfileName = PreferencesManager.getPreferences().getString("LOGGER_PROFILE");
		
		boolean update = false;
		// replace old profile names by the current ones
		if ("log4j".equals(selectedProfileName)) {
			selectedProfileName = "Log4j";
			update = true;
		}
		else if ("commons-logging".equals(selectedProfileName)) {
			selectedProfileName = "Jakarta Commons Logging";
			update = true;
		}
		else if ("jdk1.4-logging logp".equals(selectedProfileName)) {
			selectedProfileName = "JDK1.4 Logging (logp)";
			update = true;
		}
		else if ("jdk1.4-logging level".equals(selectedProfileName)) {
			selectedProfileName = "JDK1.4 Logging (level)";
			update = true;
		}

		// Only to a name a profile has: the built-in profiles here keep the old names.
		if (update && existsProfile(selectedProfileName)) {
			try {
				setActiveProfile(selectedProfileName);
			}
			catch (RuntimeException e) {
				LOG.warn("updatePreferences() - Exception ignored", e);
			}
		}
	}
}
