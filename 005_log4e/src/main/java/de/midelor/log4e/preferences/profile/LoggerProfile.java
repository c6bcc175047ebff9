package de.midelor.log4e.preferences.profile;

import de.midelor.util.ObjectUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;

/**
 * Class LoggerProfile
 */
public class LoggerProfile extends SettingsBase implements Serializable {

	private static final Logger logger = Logger.getLogger(LoggerProfile.class);
	/**
	 * Constant CURRENT_VERSION
	 */
	public static final int CURRENT_VERSION = 3;

	/**
	 * Field currentVersion
	 */
	private int currentVersion = 3;

	/**
	 * Field id
	 */
	private String id;

	/**
	 * Field name
	 */
	private String name;

	/**
	 * Field version
	 */
	private int version;

	/**
	 * Field settings
	 */
	private final Map settings = new HashMap();

	/**
	 * Method addSetting
	 * 
	 * 
	 * @param path1
	 * @param name1
	 * @param defaultValue
	 * @param value
	 */
	public void addSetting(String path1, String name1, String defaultValue,
			String value) {
		String result = value;
		// An empty value falls back to defaultValue, so a setting left blank still gets stored
		// with its default.
		if (ObjectUtils.isEmpty(value)) {
			result = defaultValue;
		} // end of if ()
		// The value is stored under path1 only; name1 is not used as part of the key.
		settings.put(path1, result);
	}

	/**
	 * Method addList
	 * 
	 * 
	 * @param list
	 */
	public void addList(LoggerList list) {
		String id = list.getId();
		for (Iterator i = list.getList().iterator(); i.hasNext();) {
			LoggerListSetting setting = (LoggerListSetting) i.next();
			addListSetting(id, setting.getType(), setting.getValue(), setting
					.getTagValue());
		} // end of for ()
	}

	/**
	 * Method addListSetting
	 * 
	 * 
	 * @param refKey
	 * @param refType
	 * @param defaultValue
	 * @param value
	 */
	public void addListSetting(String refKey, String refType,
			String defaultValue, String value) {
		// Several calls with the same refKey append to one shared LinkedList, so order of calls is
		// the order of values; a key that already holds a String here fails with
		// ClassCastException.
		List values = (List) settings.get(refKey);
		String result = value;
		if (ObjectUtils.isEmpty(value)) {
			result = defaultValue;
		} // end of if ()
		if (values == null) {
			values = new LinkedList();
		} // end of if ()
		values.add(result);
		settings.put(refKey, values);
	}

	/**
	 * Method getClone
	 * 
	 * 
	 * @param id1
	 * @param name1
	 * 
	 * @return SettingsBase
	 */
	public SettingsBase getClone(String id1, String name1) {
		// If ObjectUtils.clone throws, clone() logs the error and returns null, so this line then
		// fails with a NullPointerException rather than returning a partial copy.
		LoggerProfile profile = (LoggerProfile) clone();
		// The id is assigned to the field directly on the copy, leaving this profile's id
		// unchanged.
		profile.id = id1;
		profile.setName(name1);
		return profile;
	}

	/**
	 * Method put
	 * 
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, Object value) {
		Assert.isNotNull(settings, "settings must be initialized!");
		Assert.isNotNull(key, "key must be not null!");
		settings.put(key, value);
	}

	/**
	 * Method getString
	 * 
	 * 
	 * @param refKey
	 * 
	 * @return String
	 */
	public String getString(String refKey) {
		Assert.isNotNull(settings, "settings must be initialized!");
		return (String) settings.get(refKey);
	}

	/**
	 * Method getBoolean
	 * 
	 * 
	 * @param refKey
	 * 
	 * @return Boolean
	 */
	public Boolean getBoolean(String refKey) {
		Assert.isNotNull(settings, "settings must be initialized!");
		// Throws ClassCastException if the stored value is not a Boolean; a missing key returns
		// null.
		return (Boolean) settings.get(refKey);
	}

	/**
	 * Method getList
	 * 
	 * 
	 * @param refKey
	 * 
	 * @return List
	 */
	public List getList(String refKey) {
		Assert.isNotNull(settings, "settings must be initialized!");
		return (List) settings.get(refKey);
	}

	/**
	 * Method getStringArray
	 * 
	 * 
	 * @param refKey
	 * 
	 * @return String[]
	 */
	public String[] getStringArray(String refKey) {
		Assert.isNotNull(settings, "settings must be initialized!");
		List list = (List) settings.get(refKey);
		// A missing key or an empty list both yield a zero-length array, never null.
		if (ObjectUtils.isEmpty(list)) {
			return new String[0];
		} // end of if ()
		String[] ss = new String[list.size()];
		int i = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Object type = iterator.next();
			// Each element is converted with toString, so a null element in the list throws
			// NullPointerException.
			ss[i++] = type.toString();
		} // end of for ()
		return ss;
	}

	/**
	 * Method isDeprecated
	 * 
	 * 
	 * @return boolean
	 */
	public boolean isDeprecated() {
		// A profile saved with an older version number than currentVersion (3) counts as
		// deprecated; equal or newer versions do not.
		if (getVersion() < getCurrentVersion()) {
			return true;
		} // end of if ()
		return false;
	}

	/**
	 * Method getCurrentVersion
	 * 
	 * 
	 * @return int
	 */
	public int getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * Method getName
	 * 
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Method setName
	 * 
	 * 
	 * @param name1
	 */
	public void setName(String name1) {
		name = name1;
	}

	/**
	 * Method getSettings
	 * 
	 * 
	 * @return Map
	 */
	public Map getSettings() {
		// Returns the live map, so changes by the caller change this profile directly.
		return settings;
	}

	/**
	 * Method getVersion
	 * 
	 * 
	 * @return int
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Method setVersion
	 * 
	 * 
	 * @param version1
	 */
	public void setVersion(int version1) {
		version = version1;
	}

	/**
	 * Method getId
	 * 
	 * 
	 * @return String
	 */
	public String getId() {
		return id;
	}

	/**
	 * Method setId
	 * 
	 * 
	 * @param id1
	 */
	public void setId(String id1) {
		id = id1;
	}

	/**
	 * Method toString
	 * 
	 * 
	 * @return String
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("LoggerProfile[");
		buffer.append("id = ").append(id);
		buffer.append(", name = ").append(name);
		buffer.append(", version = ").append(version);
		buffer.append(", settings = ").append(settings);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Method clone
	 * 
	 * 
	 * @return Object
	 */
	protected Object clone() {
		if (logger.isDebugEnabled()) {
			logger.debug("clone() - start"); //$NON-NLS-1$
		}

		Object copy = null;
		try {
			copy = ObjectUtils.clone(this);
		} catch (Exception e) {
			logger.error("clone()", e); //$NON-NLS-1$
		}
		if (logger.isDebugEnabled()) {
			logger.debug("clone() - end"); //$NON-NLS-1$
		}
		return copy;
	}

	/**
	 * Method compareTo
	 * 
	 * 
	 * @param o
	 * 
	 * @return int
	 */
	public final int compareTo(Object o) {
		if (o instanceof LoggerProfile) {
			// Names are compared ignoring case, so "Default" and "default" compare equal; a null
			// name here throws NullPointerException.
			return getName().compareToIgnoreCase(((LoggerProfile) o).getName());
		} // end of if ()
		// Any non-LoggerProfile, including null, sorts as greater than this profile.
		return -1;
	}
}
