package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.preference.PreferenceStoreUtil;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.ProfileStore;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Static holder for the plugin preferences and the list of logger profiles; every member is static
 * and initialized lazily on first access.
 */
public class PreferencesManager {

	private static final Log logger = LogFactory.getLog(PreferencesManager.class);

	private static final String PROFILES_FILE = "log4e-profiles.xml";

	protected static PreferencesManager instance;

	protected static IPreferenceStore defaultPreferenceStore;

	protected static Preferences preferences;

	protected static List profileList;

	public PreferencesManager() {
		super();
	}

	/**
	 * Builds a fresh Preferences with the built-in defaults and, when the plugin is running,
	 * writes those defaults into the plugin store and copies the stored values back. Outside a
	 * running plugin only the defaults are kept.
	 */
	public static void configure() {

		if (defaultPreferenceStore == null) {
			AbstractUIPlugin plugin = LoggerPlugin.getDefault();
			if (plugin != null) {
				defaultPreferenceStore = plugin.getPreferenceStore();
			}
		}
		// Always replaced, so calling configure() again drops any Preferences set through
		// configure(Preferences) or setPreferences; the one it replaces stops listening to the store.
		if (defaultPreferenceStore != null && preferences != null) {
			defaultPreferenceStore.removePropertyChangeListener(preferences);
		}
		preferences = new Preferences();

		// Must run before the copy below, because copyDefaults reads the defaults set here.
		initializeDefaultPreferences();

		if (defaultPreferenceStore != null) {
			// Store persistent defaults
			defaultPreferenceStore = PreferenceStoreUtil.copyDefaults(preferences, defaultPreferenceStore);

			// Copy current settings and listen for property changes.
			preferences = PreferenceStoreUtil.copy(defaultPreferenceStore, preferences);
			// Keeps this Preferences in step with later changes made to the plugin store.
			defaultPreferenceStore.addPropertyChangeListener(preferences);
		}

		// Forces the profiles to be read again on the next lazy getProfileList() call.
		profileList = null;
	}
	
	/**
	 * Replaces the profile list with the built-in profiles, then appends the user's saved profiles
	 * from the plugin state folder. Any failure is logged and not rethrown, so callers may get a
	 * partial or null list.
	 */
	public static void initProfiles() {
		try {
			loadDefaultProfiles();
			
			File profilesFile = getProfilesFile();
			
			if (profilesFile != null && profilesFile.exists()) {
				ProfileStore profileStore = new ProfileStore();
				// If loading the built-in profiles failed, profileList is still null or holds the
				// previous list, and addAll then either throws and is caught below or appends onto
				// the old entries.
				profileList.addAll(profileStore.readProfiles(profilesFile));
			}
		} catch (Exception e) {
			logger.error("initProfiles()", e);
		}
	}

	/**
	 * Reads the profiles bundled as a classpath resource; returns false and leaves profileList
	 * unchanged when reading fails.
	 */
	protected static boolean loadDefaultProfiles() {
		if (logger.isDebugEnabled()) {
		    logger.debug("loadDefaultProfiles() - start");
		}

		ProfileStore profileStore = new ProfileStore();
		try {
			profileList = profileStore.readProfiles("de/midelor/log4e/preferences/profile/log4e-profiles.xml");
		} catch (Log4ESystemException e) {
			logger.error("loadDefaultProfiles()", e);
			return false;
		}

		if (logger.isDebugEnabled()) {
		    logger.debug("loadDefaultProfiles() - end - return value = true");
		}
		return true;
	}
	
	/**
	 * Writes the whole current list, built-in profiles included, to the state file. This loads the
	 * profiles first if they have not been loaded yet. Returns false only on Log4ESystemException.
	 */
	public static boolean storeProfiles() {
		if (logger.isDebugEnabled()) {
		    logger.debug("storeProfiles() - start");
		}

		ProfileStore profileStore = new ProfileStore();
		try {
			profileStore.writeProfiles(getProfileList(), getProfilesFile());
		} catch (Log4ESystemException e) {
			logger.error("storeProfiles()", e);
			return false;
		}

		if (logger.isDebugEnabled()) {
		    logger.debug("storeProfiles() - end");
		}
		return true;
	}
	
	/**
	 * Returns log4e-profiles.xml inside the plugin state location, or null when no plugin instance
	 * or state location is available.
	 */
	protected static File getProfilesFile() {
		File result = null;
		LoggerPlugin plugin = LoggerPlugin.getDefault();
		if (plugin != null) {
			IPath ipath = plugin.getStateLocation();
			if (ipath != null) {
				IPath profilesPath = ipath.append(PROFILES_FILE);
				if (profilesPath != null) {
					result = profilesPath.toFile();
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the preferences without touching the store or the listener; same effect as
	 * setPreferences.
	 */
	public static void configure(Preferences prefs) {
		preferences = prefs;
	}

	public static IPreferenceStore getDefaultPreferenceStore() {
		if (projectPreferenceStore != null) {
			return projectPreferenceStore;
		}
		if (defaultPreferenceStore == null) {
			configure();
		}
		return defaultPreferenceStore;
	}

	/**
	 * Defaults for every key this class knows. The POS_START, POS_END, POS_CATCH and
	 * BLOCK_POSTION_OTHER groups share the same suffixes, so a new per-position option needs a
	 * default in each group.
	 */
	protected static void initializeDefaultPreferences() {
		preferences.setDefault("LOGGER_PROFILE", "log4j");
		preferences.setDefault("AUTOMATIC_IMPORTS", true);
		preferences.setDefault("TASK_IMPORTS", true);
		preferences.setDefault("AUTOMATIC_DECLARE", true);
		preferences.setDefault("TASK_DECLARE", true);
		preferences.setDefault("CREATE_COMMENTS", true);
		preferences.setDefault("LOGGER_COMMENT", "Logger for this class");
		// Localized, so this default depends on the message bundle loaded at configure time.
		preferences.setDefault("ACCESS_FLAG", Messages.getString("modifier.private"));
		preferences.setDefault("STATIC_FLAG", true);
		preferences.setDefault("FINAL_FLAG", true);
		preferences.setDefault("LOGGER_NAME", "logger");
		preferences.setDefault("FINEST_ENABLED", true);
		preferences.setDefault("TRACE_ENABLED", true);
		preferences.setDefault("DEBUG_ENABLED", true);
		preferences.setDefault("INFO_ENABLED", false);
		preferences.setDefault("WARN_ENABLED", false);
		preferences.setDefault("ERROR_ENABLED", false);
		preferences.setDefault("FATAL_ENABLED", false);
		preferences.setDefault("START_ENABLED", true);
		preferences.setDefault("END_ENABLED", true);
		preferences.setDefault("CATCH_ENABLED", false);

		preferences.setDefault("FORMAT_DELIMITER", " - ");
		preferences.setDefault("FORMAT_DELIMITER_MSG", " : ");
		preferences.setDefault("FORMAT_RETURN_VALUE_NAME", "return value = ");
		preferences.setDefault("FORMAT_PARENTHESIS_OPEN", "(");
		preferences.setDefault("FORMAT_PARENTHESIS_CLOSE", ")");

		preferences.setDefault("REPLACE_SOUT_LEVEL", "DEBUG");
		preferences.setDefault("REPLACE_SERR_LEVEL", "ERROR");
		preferences.setDefault("REPLACE_SOUT_ENABLED", true);
		preferences.setDefault("REPLACE_SERR_ENABLED", true);
		preferences.setDefault("REPLACE_STACK_TRACE_ENABLED", true);

		preferences.setDefault("POS_STARTDISABLE_ADD_LOGGING", false);
		preferences.setDefault("POS_STARTPOS_POSITION_LOGGER", false);
		preferences.setDefault("POS_STARTLEVEL", "DEBUG");
		preferences.setDefault("POS_STARTMSG", "start");
		preferences.setDefault("POS_STARTCONFIRM_INSERT", false);
		preferences.setDefault("POS_STARTCONFIRM_MODIFY", false);
		preferences.setDefault("POS_STARTDIS_CONSTRUCTOR", true);
		preferences.setDefault("POS_STARTPOS_METHOD_INFO", true);
		preferences.setDefault("POS_STARTPARAMTYPES", true);
		preferences.setDefault("POS_STARTPARAMVALUES", false);

		preferences.setDefault("POS_ENDDISABLE_ADD_LOGGING", false);
		preferences.setDefault("POS_ENDPOS_POSITION_LOGGER", false);
		preferences.setDefault("POS_ENDLEVEL", "DEBUG");
		preferences.setDefault("POS_ENDMSG", "end");
		preferences.setDefault("POS_ENDCONFIRM_INSERT", false);
		preferences.setDefault("POS_ENDCONFIRM_MODIFY", false);
		preferences.setDefault("POS_ENDDIS_CONSTRUCTOR", true);
		preferences.setDefault("POS_ENDPOS_METHOD_INFO", true);
		preferences.setDefault("POS_ENDPARAMTYPES", true);
		preferences.setDefault("POS_ENDPARAMVALUES", false);
		preferences.setDefault("POS_ENDRETURN_REPLACEMENT", true);
		preferences.setDefault("POS_ENDPOS_RETURN_VALUE", false);

		preferences.setDefault("POS_CATCHDISABLE_ADD_LOGGING", false);
		preferences.setDefault("POS_CATCHPOS_POSITION_LOGGER", false);
		preferences.setDefault("POS_CATCHLEVEL", "ERROR");
		preferences.setDefault("POS_CATCHMSG", "");
		preferences.setDefault("POS_CATCHCONFIRM_INSERT", false);
		preferences.setDefault("POS_CATCHCONFIRM_MODIFY", false);
		preferences.setDefault("POS_CATCHDIS_CONSTRUCTOR", false);
		preferences.setDefault("POS_CATCHPOS_METHOD_INFO", true);
		preferences.setDefault("POS_CATCHPARAMTYPES", true);
		preferences.setDefault("POS_CATCHPARAMVALUES", false);

		preferences.setDefault("BLOCK_POSTION_OTHERDISABLE_ADD_LOGGING", false);
		preferences.setDefault("BLOCK_POSTION_OTHERPOS_POSITION_LOGGER", false);
		preferences.setDefault("BLOCK_POSTION_OTHERLEVEL", "DEBUG");
		preferences.setDefault("BLOCK_POSTION_OTHERMSG", "");
		preferences.setDefault("BLOCK_POSTION_OTHERCONFIRM_INSERT", false);
		preferences.setDefault("BLOCK_POSTION_OTHERCONFIRM_MODIFY", false);
		preferences.setDefault("BLOCK_POSTION_OTHERDIS_CONSTRUCTOR", false);
		preferences.setDefault("BLOCK_POSTION_OTHERPOS_METHOD_INFO", true);
		preferences.setDefault("BLOCK_POSTION_OTHERPARAMTYPES", true);
		preferences.setDefault("BLOCK_POSTION_OTHERPARAMVALUES", false);

		preferences.setDefault("UI_SUCCESS_DIALOG", false);
		preferences.setDefault("UI_INSERT_M_WIZARD", false);
		preferences.setDefault("UI_INSERT_C_WIZARD", true);
		preferences.setDefault("UI_REPLACE_M_WIZARD", false);
		preferences.setDefault("UI_REPLACE_C_WIZARD", true);
		preferences.setDefault("UI_MODIFY_M_WIZARD", true);
		preferences.setDefault("UI_MODIFY_C_WIZARD", true);
		// the removal dialog leads on to the preview ("Preview >")
		preferences.setDefault("UI_REMOVE_M_WIZARD", true);
		preferences.setDefault("UI_REMOVE_C_WIZARD", true);

		preferences.setDefault("INNER_CLASSES_ENABLED", true);
		preferences.setDefault("ADD_NON_NLS", false);
		preferences.setDefault("ANONYMOUS_CLASS_ENABLED", false);
		preferences.setDefault("ECLIPSE_API_VERSION", "3.1");

		preferences.setDefault("FORMAT_USE_STRING_GENERATOR", false);
		preferences.setDefault("FORMAT_STRING_GENERATOR_CLASS", "org.apache.commons.lang.builder.ToStringBuilder");

		preferences.setDefault("PREFERENCES_SCOPE", "instance");
		preferences.setDefault("PROJECTS", "");

	}

	public static void setPreferences(Preferences prefs) {
		preferences = prefs;
	}

	public static Preferences getPreferences() {
		if (projectPreferences != null) {
			return projectPreferences;
		}
		if(preferences == null) {
			configure();
		}
		return preferences;
	}
	
	/**
	 * With lazyInit false the profiles are always read again; with true they are read only when no
	 * list exists yet.
	 */
	public static List getProfileList(boolean lazyInit) {
		if (lazyInit) {
			if (profileList == null) {
				initProfiles();
			}
		} else {
			initProfiles();			
		}
		return profileList;
	}
	
	public static List getProfileList() {
		return getProfileList(true);
	}

	/**
	 * The profile named by LOGGER_PROFILE of the current settings (a project's while its
	 * settings are on).
	 */
	public static Profile getProfile() {
		if (usedProfile != null) {
			return usedProfile;
		}
		return Profile.computeProfile(getProfileList(), getPreferences().getString("LOGGER_PROFILE"));
	}

	/** The scope the settings are taken from: "instance" (the workspace) or "project". */
	protected static String scope = "instance";

	/** The project of the project scope. */
	protected static IProject scopeProject;

	/** The project's store and its settings while project settings are on, else null. */
	protected static IPersistentPreferenceStore projectPreferenceStore;

	protected static Preferences projectPreferences;

	public static String getString(String name) {
		return getPreferences().getString(name);
	}

	/**
	 * Chooses where the settings come from once project settings are switched on: "project" takes
	 * them from the given project, any other scope from the workspace.
	 */
	public static void setScope(String scopeName, IProject project) {
		scope = scopeName;
		scopeProject = project;
	}

	/**
	 * On with the project scope, the store and the settings are the scope project's (its
	 * .settings file; keys it does not hold read the defaults). Off, or with the instance scope,
	 * they are the workspace's again; a project store left behind is saved first.
	 */
	public static void setProjectSettings(boolean projectSettings) {
		if (projectPreferenceStore != null) {
			projectPreferenceStore.removePropertyChangeListener(projectPreferences);
			if (projectPreferenceStore.needsSaving()) {
				try {
					projectPreferenceStore.save();
				} catch (IOException e) {
					logger.error("setProjectSettings(boolean)", e);
				}
			}
		}
		projectPreferenceStore = null;
		projectPreferences = null;
		if (projectSettings && "project".equals(scope) && scopeProject != null) {
			Preferences workspace = getPreferences();
			IPersistentPreferenceStore store = getPreferenceStore(scopeProject);
			Preferences prefs = new Preferences(store);
			PreferenceStoreUtil.copyDefaults(workspace, prefs);
			projectPreferences = PreferenceStoreUtil.copy(store, prefs);
			projectPreferenceStore = store;
		}
	}

	/**
	 * The store of the project's own settings. Its defaults are the plug-in's, so the workspace
	 * settings are configured first.
	 */
	public static IPersistentPreferenceStore getPreferenceStore(IProject project) {
		getPreferences();
		return new ScopedPreferenceStore(new ProjectScope(project), LoggerPlugin.getDefault().getSymbolicName());
	}

	/**
	 * Operations on a file of the project read the project's settings when its PREFERENCES_SCOPE
	 * is "project", else (and with no project) the workspace's.
	 */
	public static void setOperationProject(IProject project) {
		boolean projectScope = project != null && "project".equals(getPreferenceStore(project).getString("PREFERENCES_SCOPE"));
		setScope(projectScope ? "project" : "instance", project);
		setProjectSettings(projectScope);
	}

	/** The store's values of the keys the plug-in knows, by key. */
	public static Map getValues(IPreferenceStore store) {
		Map values = new HashMap();
		String[] names = getPreferences().preferenceNames();
		for (int i = 0; i < names.length; i++) {
			values.put(names[i], store.getString(names[i]));
		}
		return values;
	}

	/** The settings of the named project, by key. */
	public static Map getSettings(String projectName) throws Log4ESystemException {
		return getValues(getPreferenceStore(getOpenProject(projectName)));
	}

	/** Writes the settings into the named project's store and saves it. */
	public static void setSettings(Map settings, String projectName) throws Log4ESystemException {
		IPersistentPreferenceStore store = getPreferenceStore(getOpenProject(projectName));
		for (Iterator it = settings.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			store.setValue((String) entry.getKey(), (String) entry.getValue());
		}
		try {
			store.save();
		} catch (IOException e) {
			throw new Log4ESystemException("settings of project " + projectName + " not saved", e);
		}
	}

	protected static IProject getOpenProject(String projectName) throws Log4ESystemException {
		if (projectName != null) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project.isOpen()) {
				return project;
			}
		}
		throw new Log4ESystemException("no open project " + projectName);
	}

	/**
	 * The profile that getProfile() answers instead of the LOGGER_PROFILE one while an operation
	 * reads statements of one profile and writes those of another (exchange); null: LOGGER_PROFILE.
	 */
	protected static Profile usedProfile;

	/**
	 * Runs the call with getProfile() answering the given profile, then restores the one used
	 * before (also when the call throws).
	 */
	public static Object callWithProfile(Profile profile, java.util.concurrent.Callable call) throws Exception {
		Profile before = usedProfile;
		usedProfile = profile;
		try {
			return call.call();
		} finally {
			usedProfile = before;
		}
	}

	/**
	 * The logger profiles as {name, name} rows for a combo, in the order of getProfileList().
	 */
	public static String[][] getTemplates() {
		List profiles = getProfileList();
		String[][] templates = new String[profiles.size()][];
		for (int i = 0; i < templates.length; i++) {
			String name = ((Profile) profiles.get(i)).getName();
			templates[i] = new String[] { name, name };
		}
		return templates;
	}

	/** the values kept by saveState() for restoreState() */
	protected static Map savedState;

	public static PreferencesManager getInstance() {
		if (instance == null) {
			instance = new PreferencesManager();
		}
		return instance;
	}

	/**
	 * Keeps the values set in the preferences now, so that restoreState() can undo what is
	 * written into them (e.g. through getValues()) afterwards.
	 */
	public void saveState() {
		savedState = getValues(getPreferences());
	}

	/**
	 * Brings back the values kept by saveState(): keys set since then return to their defaults.
	 */
	public void restoreState() {
		if (savedState == null) {
			return;
		}
		Preferences prefs = getPreferences();
		String[] names = prefs.preferenceNames();
		for (int i = 0; i < names.length; i++) {
			if (!savedState.containsKey(names[i])) {
				prefs.setToDefault(names[i]);
			}
		}
		for (Iterator iter = savedState.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			prefs.setValue((String) entry.getKey(), (String) entry.getValue());
		}
		savedState = null;
	}

	/**
	 * The preference values as a map (key to string value); a value put into it is set in the
	 * preferences at once.
	 */
	public Map getValues() {
		final Preferences prefs = getPreferences();
		return new AbstractMap() {
			public Object get(Object key) {
				return prefs.contains((String) key) ? prefs.getString((String) key) : null;
			}

			public Object put(Object key, Object value) {
				Object old = get(key);
				prefs.setValue((String) key, String.valueOf(value));
				return old;
			}

			public Set entrySet() {
				return getValues(prefs).entrySet();
			}
		};
	}

	/**
	 * The current preferences as one map, name to value (as a string), defaults included.
	 */
	public static Map getSettings() throws Log4ESystemException {
		return getInstance().getValues();
	}

	/**
	 * The defaults of the preferences as one map, name to value (as a string).
	 */
	public static Map getDefaults() throws Log4ESystemException {
		Preferences prefs = getPreferences();
		String[] names = prefs.preferenceNames();
		Map defaults = new HashMap();
		for (int i = 0; i < names.length; i++) {
			defaults.put(names[i], prefs.getDefaultString(names[i]));
		}
		return defaults;
	}

	/**
	 * Writes the given settings into the plugin store and saves it. A null map writes nothing.
	 * 
	 * @throws Log4ESystemException if the store cannot be saved
	 */
	public static void setSettings(Map settings) throws Log4ESystemException {
		IPreferenceStore store = getDefaultPreferenceStore();
		if (settings == null || store == null) {
			return;
		}
		for (Iterator iter = settings.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			store.setValue((String) entry.getKey(), String.valueOf(entry.getValue()));
		}
		if (store instanceof IPersistentPreferenceStore && store.needsSaving()) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				throw new Log4ESystemException(e);
			}
		}
	}
}
