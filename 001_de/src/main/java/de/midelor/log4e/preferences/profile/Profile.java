package de.midelor.log4e.preferences.profile;

import java.util.List;
import java.util.Map;

/**
 * Base class for a Log4e configuration profile.
 * 
 * @see de.midelor.log4e.preferences.profile.Profiles
 */
public abstract class Profile {

	/** A profile setting value that is available as a <code>Class</code> type */
	public static final int CLASS_TYPE = 1;
	
	/** A profile setting value that is available as a <code>String</code> type */
	public static final int STRING_TYPE = 2;
	
	/** A profile setting value that is available as a <code>Object</code> type */
	public static final int OBJECT_TYPE = 3;
	
	/** The id of the application profile */
	public static final String APPLICATION = "Application"; //$NON-NLS-1$
	
	/** The id of the user profile */
	public static final String USER = "User"; //$NON-NLS-1$

	
	/**
	 * The profile's id.
	 * 
	 * @return the profile id as string
	 */
	public abstract String getId();
	
	/**
	 * The profile's name.
	 * 
	 * @return the profile's name as string
	 */
	public abstract String getName();

	/**
	 * Set the profile's name.
	 * 
	 * @param name The new profile name.
	 */
	public abstract void setName(final String name);
	
	/**
	 * The profile's settings encapsulated within a map.
	 * 
	 * @return the profiles' settings as a map
	 */
	public abstract Map getSettings();

	/**
	 * The version of the profile. The version identifies if a profile is outdated or not.
	 * 
	 * @return the version of the profile
	 */
	public abstract int getVersion();

	/**
	 * Set the version of the profile.
	 * 
	 * @param version The new profile version.
	 */
	public abstract void setVersion(final int version);
	
	/**
	 * The current version of the profile.
	 * 
	 * @return The current version of the profile.
	 */
	public abstract int getCurrentVersion();
	
	/**
	 * Indicates if the profile is deprecated or not.
	 * 
	 * @return <code>true</code> if the profile is deprecated otherwise <code>false</code>
	 */
	public abstract boolean isDeprecated();
	
	/**
	 * Creates a copy of the profile.
	 * 
	 * @param name The new profile's name.
	 * @param id The new profile's id.
	 * @return the cloned profile object
	 */
	public abstract Profile getClone(final String name, final String id);
	
	/**
	 * Indicates if the profile's settings contains any placeholder values (e.g. ${user}). 
	 * 
	 * @return <code>true</code> if the profile's settings contain any placeholders otherwise <code>false</code>
	 */
	public abstract boolean hasPlaceholders();
	
	/**
	 * Add a key-value-pair to the profile's settings.
	 * 
	 * @param key The key of the value to be associated.
	 * @param value The value that should be added (or replaced).
	 */
	public abstract void put(final String key, final Object value);
	
	/**
	 * Obtain a profile setting value that is available as a <code>String</code> type.
	 * 
	 * @param key The key of the value to be associated.
	 * @return a string value
	 */
	public abstract String getString(final String key);

	/**
	 * Obtain a profile setting value that is available as a <code>Boolean</code> type.
	 * 
	 * @param key the key to search for
	 * @return the boolean value according to the key-value mapping
	 */
	public abstract Boolean getBoolean(final String key);
	
	/**
	 * Obtain a profile setting list that is available as a <code>List</code> type.
	 * 
	 * @param key The key of the value to be associated.
	 * @return the list value
	 */
	public abstract List getList(final String key);

	/**
	 * Obtain a profile setting list of string values that is available as a <code>String</code> array. 
	 * 
	 * @param key The key of the value to be associated.
	 * @return a string array value
	 */
	public abstract String[] getStringArray(final String key);
	
	/**
	 * Indicates whether two profiles are the same. Two profiles are equal when their names are equal 
	 * (ignoring case).
	 * 
	 * @param o The profile to compare.
	 * @return <code>true</code> if profiles have the same name, else <code>false</code>
	 */
	public boolean equals(Object o) {
		// Returns false for null or a non-Profile argument, so callers may compare against any
		// object without a prior type check.
		if (o == null) return false;
		if (!(o instanceof Profile)) return false;

		Profile that = (Profile)o;

		// Names are read through getName() rather than a field, so subclasses decide what name
		// takes part in equality.
		String name = this.getName();
		String thatName = that.getName();

		// When both names are present the comparison ignores case, so two distinct profile objects
		// named "User" and "user" count as equal.
		if (name != null && thatName != null) {
			return name.equalsIgnoreCase(thatName);
		}

		// If either name is null, only the same instance is equal; a null-named profile never
		// equals another profile, even one whose name is also null.
		if (this == that) {
			return true;
		}

		return false;
	}

}
