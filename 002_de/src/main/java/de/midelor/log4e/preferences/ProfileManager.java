package de.midelor.log4e.preferences;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.common.StoreException;
import de.midelor.io.FileUtil;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.exceptions.PluginException;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.log4e.preferences.profile.XMLAbstractProfile;
import de.midelor.log4e.preferences.profile.XMLProfileReader;
import de.midelor.log4e.settings.Settings;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;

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
		initProfiles();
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

		synchronized (LOCK)
		{
			if (instance == null) {
				instance = new ProfileManager();
			}
		}
		
		if (LOG.isDebugEnabled())
		{
			LOG.debug("getInstance() - end");
		}
		return instance;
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

		// Any PluginException from storing is logged and reported as false instead of being
		// thrown.
		XMLAbstractProfile oProfileFactory = new XMLAbstractProfile();
		try{
			oProfileFactory.store(getProfiles(), getProfilesFile());
		}
		catch (PluginException e) {
			LOG.error("storeProfiles() - end", e);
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
			if(profiles==null){
				initProfiles();
			}
		}else{
			initProfiles();
		}
		return profiles;
	}
	
	public Profiles getProfiles(){
		return getProfiles(true);
	}

	public de.midelor.log4e.preferences.profile.Profile getActiveProfile(){
		return getProfile(PreferenceManager.getInstance().getString("LOGGER_PROFILE"));
	}
	
	public de.midelor.log4e.preferences.profile.Profile getProfile(String aProfileName){
		// Throws NullPointerException if initProfiles has not run, which only happens when the
		// field is set to null from outside.
		de.midelor.log4e.preferences.profile.Profile profile = profiles.getProfile(aProfileName);

		if(profile != null){
			return profile;
		}
		
		// An unknown or null name falls back to the first profile, so the stored preference can
		// name a profile that no longer exists.
		return profiles.getFirstProfile();
	}
	
	public boolean existsProfile(String aProfileName){
		return profiles.existsProfile(aProfileName);
	}

	public de.midelor.log4e.preferences.profile.Profile getFirstProfile(){
		return profiles.getFirstProfile();
	}

	/**
	 * Loads the built-in, pro and user profiles.
	 */
	private void initProfiles() {
		XMLProfileReader profileReader = new XMLProfileReader();
		profiles = new Profiles();
		
		try {
			// order is important, first local log4e profiles, then pro ones
			Profiles localProfiles = profileReader.readResource(PROFILES_PATH + PROFILES_FILE);

			profiles.addProfiles(localProfiles); // adds the local read profiles to the overall list of profiles
		}
		catch (PluginException e) {	
			LOG.error("initProfiles()", e);
		}
		
		// Pro profiles are only added when this setting is true; they come after the built-in
		// ones, and the sort below sorts both together.
		if (FeatureManager.getInstance().isEnabled("message.ui.warning18")) {
			try {
				Profiles proProfiles = profileReader.readResource(PROFILES_PATH + PRO_PROFILES_FILE);

				profiles.addProfiles(proProfiles); // adds the pro profiles to the overall list of profiles
			}
			catch (PluginException e) {	
				LOG.error("initProfiles()", e);
			}
		}
		
		// sort local profiles with pro profiles afterwards
		profiles.sort();
		
		// User profiles are sorted on their own and appended after the sort above, so they always
		// follow the built-in and pro profiles.
		if (FeatureManager.getInstance().isEnabled("message.ui.warning9")) {
			try {
				File file = getProfilesFile();
				// A missing or unreadable user file is not an error; only the built-in and pro
				// profiles are then kept.
				if (FileUtil.isReadable(file)) {
					Profiles userProfiles = profileReader.readFile(file);
					userProfiles.sort();
					profiles.addProfiles(userProfiles);
				}
				else if (LOG.isInfoEnabled()) {
					LOG.info("initProfiles() - Could not load user profiles - profilesFile=" + file);
				}
			}
			catch (PluginException e) {
				LOG.warn("initProfiles() - Could not load user profiles. Exception ignored", e);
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
		String selectedProfileName = PreferenceManager.getInstance().getString("LOGGER_PROFILE");
		Map properties;
		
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

		if (update) {
			try {
				properties = PreferenceManager.getInstance().getPreferences();
				properties.put("LOGGER_PROFILE", selectedProfileName);

				PreferenceManager.getInstance().storePreferences(properties);
			}
			catch (StoreException e) {
				LOG.warn("updatePreferences() - Exception ignored", e);
			}
		}
	}
	
	/**
	 * Return the user profiles file.
	 *
	 * @return the user profiles file
	 * @throws PluginException on error
	 */
	private File getProfilesFile() throws PluginException {
		try {
			LoggerPlugin plugin = LoggerPlugin.getDefault();
			
			// Null is returned when the plugin or its state location is not available; any other
			// failure is wrapped in a PluginException.
			if (plugin == null) {
				return null;
			}
			
			IPath path = plugin.getStateLocation();
			
			if (path == null) {
				return null;
			}
			
			path = path.append(PROFILES_FILE);
			
			if (path == null) {
				return null;
			}
			
			return path.toFile();
		}
		catch (Exception e) {
			throw new PluginException(e);
		}
	}
}
