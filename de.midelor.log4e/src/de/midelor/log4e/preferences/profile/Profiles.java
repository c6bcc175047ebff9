package de.midelor.log4e.preferences.profile;

import de.midelor.log4e.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of logger profiles, looked up by name. ProfileManager hands out one over the list that
 * PreferencesManager holds (built-ins and the user's stored profiles), so a change made here is
 * seen by the profiles page and written by PreferencesManager.storeProfiles; the profile readers
 * fill one of their own.
 */
public class Profiles {

	/** The profiles, in the order they were added. */
	private final List list;

	/** Set when a profile without a name was given a generated one while being added. */
	private boolean nameChanged;

	public Profiles() {
		// Starts with an empty list owned by this object alone, shared with no other holder.
		this(new ArrayList());
	}

	/**
	 * @param list the list to work on; it is used, not copied.
	 */
	public Profiles(List list) {
		this.list = list;
	}

	/**
	 * @return true if this works on the given list itself.
	 */
	public boolean holds(List aList) {
		return list == aList;
	}

	/**
	 * Adds a profile; one without a name gets a generated one and marks the profiles as renamed,
	 * so that the name can be stored.
	 */
	public void addProfile(Profile profile) {
		// Null and empty names are treated alike. The profile object itself is renamed, so the
		// caller's reference sees the generated name too.
		if (profile.getName() == null || profile.getName().length() == 0) {
			profile.setName(Profile.generateName());
			// The mark stays set until reset, even if the renamed profile is later removed.
			nameChanged = true;
		}
		list.add(profile);
	}

	public void addProfiles(Profiles profiles) {
		// Each profile goes through addProfile, so unnamed ones are named here and set this
		// object's mark, not the source's.
		for (Iterator iter = profiles.getProfiles(); iter.hasNext();) {
			addProfile((Profile) iter.next());
		}
	}

	public boolean remove(Profile profile) {
		return list.remove(profile);
	}

	/**
	 * @return the profile with exactly this name, or null.
	 */
	public Profile getProfile(String name) {
		return Profile.computeProfile(list, name);
	}

	public boolean existsProfile(String name) {
		return getProfile(name) != null;
	}

	/**
	 * @return true if a profile has this title, ignoring case, or this name: profiles are stored and
	 *         chosen by name, so a new title must not be another profile's name either.
	 */
	public boolean existsProfileWithTitle(String title) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			// Titles are compared ignoring case, while names go through getProfile's exact match.
			if (((Profile) iter.next()).getTitle().equalsIgnoreCase(title)) {
				return true;
			}
		}
		return existsProfile(title);
	}

	/**
	 * @return the first profile, or null if there is none.
	 */
	public Profile getFirstProfile() {
		return list.isEmpty() ? null : (Profile) list.get(0);
	}

	/**
	 * @return the profile named by the default of LOGGER_PROFILE, else the first profile.
	 */
	public Profile getDefaultProfile() {
		// This uses the preference's default value, not the user's current choice. An unknown or
		// missing name falls back to the first profile, so null comes back only for an empty list.
		Profile profile = getProfile(PreferencesManager.getPreferences().getDefaultString("LOGGER_PROFILE")); //$NON-NLS-1$
		return profile != null ? profile : getFirstProfile();
	}

	public Iterator getProfiles() {
		// The iterator walks the live list, so removing through it removes the profile here as
		// well.
		return list.iterator();
	}

	public boolean isNameChanged() {
		return nameChanged;
	}

	/**
	 * Clears the renamed mark, once the names are stored.
	 */
	public void reset() {
		nameChanged = false;
	}
}
