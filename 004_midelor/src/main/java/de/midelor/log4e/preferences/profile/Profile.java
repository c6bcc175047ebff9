package de.midelor.log4e.preferences.profile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents a profile for logger.
 */
public abstract class Profile {
    /**
     * Only profiles with the user Id are written to disk; the writer skips all others.
     */
    public static final String ID_USER = "User";
    public static final String ID_APP = "Application";
    
    /***************************************************************************
     * Abstract methods
     **************************************************************************/

    /** 
     * @return a unique Id for this Profile 
     */
    public abstract String getId();

    /**
     * @return human readable name of this profile. 
     */
    public abstract String getName();

    /**
     * Set the human readable name of this profile
     * @param name the name of this profile
     */
    public abstract void setName(String name);

    /** 
     * @return the settings of this profile. 
     */
    public abstract Map getSettings();

    /** 
     * @return Version of this profile. 
     */
    public abstract int getVersion();

    /**
     * This creates a clone of this profile with a new Id and a new name.
     * @return a clone of this profile
     */
    public abstract Profile getClone(String id, String name);
    
    /***************************************************************************
     * Convenience methods
     **************************************************************************/

    public abstract void put(String key, Object value);
    
    public abstract String getString(String key);
    
    public abstract Boolean getBoolean(String key);
    
    public abstract List getList(String key);

    public abstract String[] getStringArray(String key);


    /**
     * Finds the selected profile from collection of profile objects.
     * 
     * @param  profiles           user defined profiles
     * @param  selectedProfile    the name of the selected profile
     * @return                    the selected profile, or null if not found
     */
    public static Profile computeProfile(List profiles, String selectedProfile) {
        // Profiles are matched by exact, case-sensitive name, and the first match wins; the list
        // must not be null and no element may have a null name.
        for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
        	Profile p = (Profile) iterator.next();
        	if (p.getName().equals(selectedProfile)) {
				return p;
			}
        }
        // No match gives null, not an exception.
        return null;
    }
}
