package de.midelor.log4e.preferences;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.common.PreferenceException;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.exceptions.ProfileException;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.ProfileReader;
import de.midelor.log4e.preferences.profile.ProfileWriter;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.util.ProfileFiles;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;

public class ProfileManager {
	private static final Logger LOG;
	private static final String PROFILES_DIR = "de/midelor/log4e/preferences/profile/";

	private static final String PROFILES_FILE = "log4e-profiles.xml";
	private static final String PRO_PROFILES_FILE = "log4e-profiles-pro.xml";
	private static ProfileManager instance;
	private static Object LOCK;

	protected Profiles profiles;

	static {
		LOG = Logger.getLogger(ProfileManager.class);
		LOCK = new Object();
	}

	/**
	 * Creates a new ProfileManager object.
	 */
	public ProfileManager() {
		initProfiles();
	}

	public static ProfileManager getInstance() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("getInstance() - start");
		}

		// Creation runs under LOCK, so concurrent first calls build one instance; after
		// removeInstance the next call builds a fresh one.
		synchronized (LOCK) {
			if (instance == null) {
				instance = new ProfileManager();
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("getInstance() - end");
		}

		return instance;
	}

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

	public boolean storeProfiles() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("storeProfiles() - start");
		}

		ProfileWriter writer = new ProfileWriter();

		try {
			writer.write(getProfiles(), getUserProfilesFile());
		} catch (ProfileException e) {
			// A write failure is reported as false, not thrown, and the in-memory profiles stay
			// unchanged.
			LOG.error("storeProfiles() - end", e);

			return false;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("storeProfiles() - end");
		}

		return true;
	}

	public Profiles getProfiles(boolean create) {
		if (create) {
			if (profiles == null) {
				initProfiles();
			}
		} else {
			// With create false the profiles are always reloaded from all sources, dropping any
			// unsaved in-memory changes.
			initProfiles();
		}

		return profiles;
	}

	public Profiles getProfiles() {
		return getProfiles(true);
	}

	public Profile getActiveProfile() {
		return getProfile(LoggerPreferences.getDefault().getString("LOGGER_PROFILE")); //$NON-NLS-1$
	}

	public Profile getProfile(String name) {
		// An unknown or null name falls back to the first profile, so callers get a profile
		// whenever at least one is loaded.
		Profile profile = profiles.getProfile(name);

		if (profile != null) {
			return profile;
		} else {
			// This may return whatever getFirstProfile gives when no profiles loaded.
			return profiles.getFirstProfile();
		}
	}

	public boolean hasProfile(String name) {
		return profiles.existsProfile(name);
	}

	public Profile getFirstProfile() {
		return profiles.getFirstProfile();
	}

	private void initProfiles() {
		ProfileReader reader = new ProfileReader();

		profiles = new Profiles();

		/* loading default profiles */
		try {
			// Loading order is fixed: built-in defaults first, then the pro set, then the user
			// file. A failure in one source is logged and skipped, so the others still load and
			// profiles may be empty.
			Profiles loaded = reader.readProfiles(PROFILES_DIR + PROFILES_FILE);
			profiles.addProfiles(loaded);
		} catch (ProfileException e) {
			LOG.error("initProfiles()", e);
		}

		/* loading pro profiles */
		if (FeatureManager.getInstance().isEnabled("message.ui.warning18")) { //$NON-NLS-1$
			try {
				Profiles loaded = reader.readProfiles(PROFILES_DIR + PRO_PROFILES_FILE);
				profiles.addProfiles(loaded);
			} catch (ProfileException e) {
				LOG.error("initProfiles()", e);
			}
		}

		if (FeatureManager.getInstance().isEnabled("message.ui.warning9")) { //$NON-NLS-1$
			try {
				File file = this.getUserProfilesFile();

				// A null file from getUserProfilesFile ends up here, so an unavailable plugin or
				// state location just skips user profiles.
				if (ProfileFiles.isValid(file)) {
					Profiles loaded = reader.readProfiles(file);
					profiles.addProfiles(loaded);
				} else {
					if (LOG.isInfoEnabled()) {
						LOG.info("initProfiles() - Could not load user profiles - profilesFile=" + file);
					}
				}
			} catch (ProfileException e) {
				LOG.warn("initProfiles() - Could not load user profiles. Exception ignored", e);
			}
		}

		// Writing back right away keeps renamed profile names on disk, and reset() clears the
		// flag, so the next load does not write the file again.
		if (profiles.isNameChanged()) {
			this.storeProfiles();
			profiles.reset();
		}

		/* update preference for changed profile names */
		updatePreferences();
	}

	private void updatePreferences() {
		String name = LoggerPreferences.getDefault().getString("LOGGER_PROFILE"); //$NON-NLS-1$

		boolean nameChanged = false;

		/* map old profile names to the current ones */
		if ("log4j".equals(name)) {
			name = "Log4j";
			nameChanged = true;
		} else if ("commons-logging".equals(name)) {
			name = "Jakarta Commons Logging";
			nameChanged = true;
		} else if ("jdk1.4-logging logp".equals(name)) {
			name = "JDK1.4 Logging (logp)";
			nameChanged = true;
		} else if ("jdk1.4-logging level".equals(name)) {
			name = "JDK1.4 Logging (level)";
			nameChanged = true;
		}

		// The preference map is written back only for a legacy name, so a current name costs no
		// preference write.
		if (nameChanged) {
			try {
				Map map = LoggerPreferences.getDefault().getPreferenceMap();
				map.put("LOGGER_PROFILE", name); //$NON-NLS-1$
				LoggerPreferences.getDefault().setPreferenceMap(map);
			} catch (PreferenceException e) {
				LOG.warn("updatePreferences() - Exception ignored", e); //$NON-NLS-1$
			}
		}
	}

	private File getUserProfilesFile() throws ProfileException {
		try {
			LoggerPlugin plugin = LoggerPlugin.getDefault();

			if (plugin == null) {
				return null;
			}

			IPath stateLocation = plugin.getStateLocation();

			if (stateLocation == null) {
				return null;
			}

			IPath path = stateLocation.append("log4e-profiles.xml");

			if (path == null) {
				return null;
			}

			return path.toFile();
		} catch (Exception e) {
			// Any runtime failure while resolving the state location is wrapped so callers only
			// handle ProfileException.
			throw new ProfileException(e);
		}
	}
}
