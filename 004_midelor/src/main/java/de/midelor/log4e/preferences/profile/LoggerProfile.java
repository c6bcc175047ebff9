package de.midelor.log4e.preferences.profile;

import de.midelor.util.BeanUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Assert;

/**
 * This class represents a profile for logger.
 */
public class LoggerProfile extends Profile implements Serializable {
    /** Logger for this class */
    private static final Logger logger = Logger.getLogger(LoggerProfile.class);

    /**
     * The Id for this profile. Note that this Id must be unique because the
     * Profile itself has no ability to check this.
     */
    private String fId;
    private String fName;
    /** Version of this profile */
    private int fVersion;
    /** Holds all settings for this profile. */
    private final Map fSettings;


    /**
     * Create a new Profile.
     * @param id A UUID or something else... It must be unique.
     * @param name A human readable name.
     */
    public LoggerProfile(String id, String name, Map settings, int version) {
        // The map is kept by reference, not copied, so later changes by the caller show up in this
        // profile and the reverse.
        fId = id;
        fName = name;
        fSettings = settings;
        fVersion = version;
    }

    /** @see java.lang.Comparable#compareTo(java.lang.Object) */
    public final int compareTo(Object o) {
    	// Ordering is by name without regard to case, so "abc" and "ABC" compare as equal; any
    	// other type always sorts after.
    	if (o instanceof LoggerProfile) {
    		return this.getName().compareToIgnoreCase(((LoggerProfile)o).getName());
    	} else {
    		return -1;
    	}
    }

    /**
     * This creates a clone of this profile with a new Id and a new name.
     * @return a clone of this LoggerProfile
     */
    public Profile getClone(String id, String name) {
        // The clone is deep, made by serializing and reading back, so the new profile gets its own
        // settings map and lists; every stored value must be serializable.
        LoggerProfile newProfile = (LoggerProfile) this.clone();
        newProfile.fId = id;
        // If the clone failed, the cast above yields null and this line throws a
        // NullPointerException.
        newProfile.setName(name);

        return newProfile;
    }

    /***************************************************************************
     * Convenience methods
     **************************************************************************/
    
    public void put(String key, Object value) {
        Assert.isNotNull(fSettings, "fSettings must be initialized!");
        Assert.isNotNull(key, "key must be not null!");
        
        fSettings.put(key, value);
    }
    
    public String getString(String key) {
        Assert.isNotNull(fSettings, "fSettings must be initialized!");
        
        // The cast throws ClassCastException if the stored value is not a String, for example an
        // Integer read from a setting of type "Integer".
        return (String)fSettings.get(key);
    }
    
    public Boolean getBoolean(String key) {
        Assert.isNotNull(fSettings, "fSettings must be initialized!");
        
        return (Boolean)fSettings.get(key);
    }
    
    public List getList(String key) {
        Assert.isNotNull(fSettings, "fSettings must be initialized!");
        return (List)fSettings.get(key);
    }

    /**
     * A missing key gives an empty array, never null; each element is turned into text with
     * toString, so a list holding 100 and 200 gives "100" and "200".
     */
    public String[] getStringArray(String key) {
        Assert.isNotNull(fSettings, "fSettings must be initialized!");
        
        List list = (List)fSettings.get(key);
        if (BeanUtilities.isNull(list)) {
            return new String[0];
        }
        String[] strArr = new String[list.size()];
        int i = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            strArr[i++] = iterator.next().toString();
        }
        return strArr;
    }
    /*****************************************************************
     * Getters and setters
     *****************************************************************/

    /** @return human readable name of this profile. */
    public String getName() {
        return fName;
    }

    /**
     * Set the human readable name of this profile
     * @param name the name of this profile
     */
    public void setName(String name) {
        fName = name;
    }

    /** @return the settings of this profile. */
    public Map getSettings() {
        return fSettings;
    }

    /** @return Version of this profile. */
    public int getVersion() {
        return fVersion;
    }

    /** @return Id of this profile. */
    public String getId() {
        return fId;
    }


    /***************************************************************************
     * @see java.lang.Object#toString()
     **/
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("LoggerProfile[");
        buffer.append("fId = ").append(fId);
        buffer.append(", fName = ").append(fName);
        buffer.append(", fVersion = ").append(fVersion);
        buffer.append(", fSettings = ").append(fSettings);
        buffer.append("]");
        
        return buffer.toString();
    }

    /***************************************************************************
     * @see java.lang.Object#clone()
     **/
    protected Object clone() {
        // Any failure while serializing or reading back is logged and null is returned rather than
        // thrown, so callers must be ready for null.
        if (logger.isDebugEnabled()) { logger.debug("clone() - start"); }
        Object deepCopy = null;
        
        try {
            // Serialize to a byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            
            // Deserialize from a byte array
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            deepCopy = ois.readObject();
            
        } catch (Exception e) {
            logger.error("clone()", e);
        }
        if (logger.isDebugEnabled()) { logger.debug("clone() - end - return value = " + deepCopy); }
        return deepCopy;
    }
}
