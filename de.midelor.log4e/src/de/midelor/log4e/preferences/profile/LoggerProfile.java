package de.midelor.log4e.preferences.profile;

import de.midelor.util.BeanUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LoggerProfile extends Profile implements Serializable {
	
	/**
	 *  final Logger logger for class
	 */
	private static final Logger	logger		= Logger
			.getLogger(LoggerProfile.class);
	
	/**
	 * Version of saved preferences
	 */
	public final static int		VERSION		= 3;
	
	/**
	 * Current saved preferences version
	 */
	private int					currentVersion = LoggerProfile.VERSION;	
	
	/**
	 * Unique id for profile
	 */
	private String				id;
	
	/**
	 * Title/Alias of profile
	 */
	private String				title;
	
	/**
	 * Name of profile
	 */
	private String				name;

	/**
	 * Version of saved preferences (not the current saved version!) to detect a
	 * deprecated profile.
	 */
	private int					version;

	/**
	 * The profiles settings
	 */
	private final Map			settings;
	
	public LoggerProfile() {
		super();
		settings = new HashMap();
	}

    /**
     * Create a new Profile.
     * @param id A UUID or something else... It must be unique.
     * @param name A human readable name.
     */
    public LoggerProfile(String id, String name, Map settings, int version) {
        // The map is kept by reference, not copied, so later changes by the caller show up in this
        // profile and the reverse.
        this.id = id;
        this.name = name;
        this.settings = settings;
        this.version = version;
    }

	/**
	 * Add a single setting to settings  
	 * @param name setting name
	 * @param type setting type
	 * @param defaultValue default setting value
	 * @param value setting value
	 */
	public void addSetting(String name, String type, String defaultValue,
			String value) {
		String s = value;
		// An empty value falls back to the default, so a value of "" is stored as defaultValue; if
		// both are empty the empty one is stored.
		if (BeanUtilities.isNull(s)) {
			s = defaultValue;
		}
		/* Collect as single setting to settings */
		settings.put(name, s);
	}
	
	/**
	 * Add a list with settings to settings
	 * @param loggerList The logger list
	 */
	public void addList(LoggerList loggerList) {
		String listId = loggerList.getId();
		List l = loggerList.getList();
		Iterator iter = l.iterator();
		while (iter.hasNext()) {
			LoggerListSetting listSetting = (LoggerListSetting) iter.next();
			// The setting's value is passed as the default and its tag value as the actual value,
			// so the tag value wins unless it is empty.
			addListSetting(listId, listSetting.getType(), listSetting.getValue(), listSetting.getTagValue());
		}
	}
	
	/**
	 * Add a single setting to a list to settings 
	 * @param listId list id
	 * @param type setting type
	 * @param defaultValue default setting value
	 * @param value setting value
	 */
	public void addListSetting(String listId, String type, String defaultValue,
			String value) {
		// A key holds either a single String or a List; if this key already holds a non-List
		// value, the cast throws ClassCastException.
		List l = (List) settings.get(listId);
		String s = value;
		if (BeanUtilities.isNull(s)) {
			s = defaultValue;
		}
		// The first entry for a list id creates the list; later entries append in call order, and
		// duplicates are kept.
		if (l == null) {
			l = new LinkedList();
		}
		l.add(s);
		
		/* Collect as single setting to settings */
		settings.put(listId, l);
	}
	
	/**
	 * Create a new logger profile from this based instance
	 * @param newId
	 * @param newTitle
	 * @return the clone
	 */
	@Override
	public Profile getClone(String newId, String newTitle) {
    	// The copy comes from a serialization round trip, so if it fails clone() returns null and
    	// this cast passes, but the next line then throws a NullPointerException.
    	LoggerProfile clone = (LoggerProfile) this.clone();
    	clone.id = newId;
    	clone.setTitle(newTitle);
    	// Profiles are chosen by name, so the clone is named after its title.
    	clone.setName(newTitle);
		return clone;
	}

	/**
	 * Check existence of placeholder in logger variables 
	 */
	@Override
	public boolean hasPlaceholders() {
		// Only the LOGGER_FORMAT_VARIABLE_PLACEHOLDER setting is checked; other settings are never
		// scanned for placeholders.
		if (BeanUtilities.isNotNull(this.getString("LOGGER_FORMAT_VARIABLE_PLACEHOLDER"))) {
			return true;
		}
		return false;
	}

	/**
	 * Add an entry value with the given key to the settings list.
	 * @param key	The unique identifier of the entry
	 * @param value	The value for the identified entry
	 */
	@Override
	public void put(String key, Object value) {
		settings.put(key, value);
	}
	
	/**
	 * Return a specific entry as string.
	 * @param key	The key of the entry list
	 * @return
	 */
	@Override
	public String getString(String key) {
		// The cast throws ClassCastException if the key holds a List or Boolean; a missing key
		// returns null.
		return (String) settings.get(key);
	}

	/**
	 * Return a specific entry as boolean.
	 * @param key	The key of the entry list
	 * @return
	 */
	@Override
	public Boolean getBoolean(String key) {
		return (Boolean) settings.get(key);
	}

	@Override
	public List getList(String key) {
		return (List) settings.get(key);
	}

	/**
	 * Return the content of a list for the given key of entries as string array.
	 * @param listname
	 * @return
	 */
	@Override
	public String[] getStringArray(String listname) {
		/* Get list as object array and convert to string array */
		List l = (List) settings.get(listname);
		// A missing or empty list yields a zero-length array, never null.
		if (BeanUtilities.isNull(l)) {
			return new String[0];
		} else {
			String[] strArray = new String[l.size()];
			int index=0;
			for (Iterator iter = l.iterator(); iter.hasNext(); ) {
				// Elements are converted with toString, so a null element throws
				// NullPointerException.
				strArray[index++] = iter.next().toString();
			}
			return strArray;
		}
	}
	
	/**
	 * Checks if this profile is deprecated. 
	 * @return
	 */
	@Override
	public boolean isDeprecated() {
		// A profile is deprecated only when its saved version is strictly lower; a higher saved
		// version is not flagged. For example, with currentVersion 3, saved version 2 is
		// deprecated but 3 or 4 is not.
		if (this.getVersion() < this.getCurrentVersion()) {
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the currentVersion.
	 */
	@Override
	public int getCurrentVersion() {
		return currentVersion;
	}
	/**
	 * @return Returns the name.
	 */
	@Override
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Returns the settings.
	 */
	@Override
	public Map getSettings() {
		// The live map is returned, so callers can change the settings directly.
		return settings;
	}

	/**
	 * @return Returns the version.
	 */
	@Override
	public int getVersion() {
		return version;
	}
	/**
	 * @param version The version to set.
	 */
	@Override
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * @return Returns the id.
	 */
	@Override
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the title.
	 */
	@Override
	public String getTitle() {
		// A null title is replaced by the name and cached, so a later setName does not change the
		// title.
		if (this.title == null) {
			title = this.getName();
		}
		return title;
	}
	/**
	 * @param title The title to set.
	 */
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LoggerProfile[");
		sb.append("id = ").append(id);
		sb.append(", title = ").append(title);
		sb.append(", name = ").append(name);
		sb.append(", version = ").append(version);
		sb.append(", settings = ").append(settings);
		sb.append("]");
		return sb.toString();
	}	

	@Override
	protected Object clone() {
		if (logger.isDebugEnabled()) {
			logger.debug("clone() - start");
		}

		Object returnObject = null;
		try {
			// Any copy failure is logged and swallowed, so callers get null instead of an
			// exception. Serialize to a byte array and read it back.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			returnObject = ois.readObject();
		} catch (Exception e) {
			logger.error("clone()", e);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("clone() - end");
		}
		return returnObject;
	}

}
