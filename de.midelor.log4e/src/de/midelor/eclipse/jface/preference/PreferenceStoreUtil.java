/*
 * Moves preference data between a Preferences store and a JFace IPreferenceStore, matching keys by
 * name and handling every value as a string.
 */
package de.midelor.eclipse.jface.preference;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * PreferenceStoreUtil<br>
 */
public class PreferenceStoreUtil {
	public static IPreferenceStore copyDefaults(Preferences source, IPreferenceStore dest) {
		String[] preferenceNames = source.preferenceNames();
		for (int i = 0; i < preferenceNames.length; i++) {
			String name = preferenceNames[i];
			dest.setDefault(name, source.getDefaultString(name));
		}
		return dest;
	}

	public static Preferences copy(IPreferenceStore source, Preferences dest) {
		// Keys come from dest, not source, so only names dest already reports are filled from
		// source.
		String[] preferenceNames = dest.preferenceNames();
		for (int i = 0; i < preferenceNames.length; i++) {
			String name = preferenceNames[i];
			dest.setValue(name, source.getString(name));
		}
		return dest;
	}

}
