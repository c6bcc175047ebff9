/*
 * Defines the common contract for a named profile of settings, with typed getters over a settings
 * map, versioning and cloning left to subclasses. Ordering, equality and hashing all derive from
 * the profile name alone: ordering uses a locale-aware collator, while equality and hashing ignore
 * case. The static helpers create random names and find a profile in a list by exact name.
 */
package de.midelor.log4e.preferences.profile;

import java.text.Collator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class Profile
        implements Comparable<Profile>
{
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;

    public static final String APPLICATION = "Application";
    public static final String USER = "User";
    public static final String ID_USER = USER;
    public static final String ID_APP = APPLICATION;

    /** Kinds of setting values. */
    public static final int CLASS_TYPE = 1;
    public static final int STRING_TYPE = 2;
    public static final int OBJECT_TYPE = 3;

    /**
     * Created once per instance for the default locale at that time, so compareTo orders names by
     * that locale's rules rather than by raw char values.
     */
    Collator collator = Collator.getInstance();

    public abstract String getId();

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public abstract Map getSettings();

    public abstract int getVersion();

    public abstract void setVersion(int version);

    public abstract int getCurrentVersion();

    public abstract boolean isDeprecated();

    /** A deep copy with the given id and name (the name is also its title). */
    public abstract Profile getClone(String id, String name);

    public abstract boolean hasPlaceholders();

    public abstract void put(String key, Object object);

    public abstract String getString(String name);

    public abstract Boolean getBoolean(String key);

    public abstract List getList(String key);

    public abstract String[] getStringArray(String key);

    /**
     * Returns a random UUID in its 36-character text form, for example 8-4-4-4-12 hex digits
     * joined by hyphens.
     */
    public static String generateName()
    {
        return UUID.randomUUID().toString();
    }

    @Override
    public int compareTo(Profile anotherProfile)
    {
        // A null argument is treated as equal rather than rejected.
        if (anotherProfile == null) {
            return 0;
        }

        String thisName = this.getName();
        String anotherName = anotherProfile.getName();

        // Unnamed profiles sort before named ones; when both names are null this still returns -1.
        if (thisName == null) {
            return -1;
        }
        if (anotherName == null) {
            return 1;
        }

        return collator.compare(thisName, anotherName);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Profile)) {
            return false;
        }
        Profile anotherProfile = (Profile) obj;

        String thisName = this.getName();
        String otherName = anotherProfile.getName();

        // Only when both names are present is equality decided by name, case-insensitively, so
        // "Default" equals "default". Otherwise only the same instance is equal.
        if ((thisName != null) && (otherName != null)) {
            return thisName.equalsIgnoreCase(otherName);
        }
        if (this == anotherProfile) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Unnamed profiles all hash to 0; names hash ignoring case, as equals compares them.
        if (this.getName() == null) {
            return 0;
        }
        // Lower-casing with the root locale keeps equal-ignoring-case names on the same hash, for
        // example "Default" and "DEFAULT" both hash as "default".
        return this.getName().toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Finds the selected profile from collection of profile objects.
     * 
     * @param  profiles           user defined profiles
     * @param  selectedProfile    the name of the selected profile
     * @return                    the selected profile, or null if not found
     */
    public static Profile computeProfile(List profiles, String selectedProfile) {
        // Returns the first match in list order, using case-sensitive equals, unlike equals()
        // above. A list with no match returns null.
        for (Iterator iterator = profiles.iterator(); iterator.hasNext();) {
        	Profile p = (Profile) iterator.next();
        	if (p.getName().equals(selectedProfile)) {
				return p;
			}
        }
        return null;
    }
}
