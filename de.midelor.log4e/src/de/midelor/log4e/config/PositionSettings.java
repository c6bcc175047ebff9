/*
 * Base class for the per-position settings. Each subclass passes a preference-key prefix and
 * reports its position name, and the typed getters read PreferencesManager's preferences under
 * that prefix. getPositionSettings maps a position name to a new settings object.
 */
package de.midelor.log4e.config;

import de.midelor.log4e.preferences.PreferencesManager;

public abstract class PositionSettings {
    protected String keyPrefix;

    public static String POSTION_METHOD_OTHER = "POSTION_METHOD_OTHER";
    public static String POSTION_METHOD_START = "POSTION_METHOD_START";
    public static String POSTION_METHOD_EXIT = "POSTION_METHOD_EXIT";
    public static String POSTION_METHOD_CATCH = "POSTION_METHOD_CATCH";
    public static String POSTION_METHOD_RETURN = "POSTION_METHOD_RETURN";
    public static String POSTION_METHOD_FOR = "POSTION_METHOD_FOR";
    public static String POSTION_METHOD_IF = "POSTION_METHOD_IF";
    public static String POSTION_METHOD_COMMENT = "POSTION_METHOD_COMMENT";

    public PositionSettings(String prefix) {
	keyPrefix = prefix;
    }

    public abstract String getMethodPosition();

    /**
     * The key is appended to the prefix with no separator, so with prefix POS_START the key X is
     * read as POS_STARTX.
     */
    public String getString(String key) {
	return PreferencesManager.getPreferences().getString(keyPrefix + key);
    }

    public int getInt(String key) {
	return PreferencesManager.getPreferences().getInt(keyPrefix + key);
    }

    public boolean getBoolean(String key) {
	return PreferencesManager.getPreferences().getBoolean(keyPrefix + key);
    }

    /**
     * START, EXIT, CATCH, RETURN and OTHER each get their own subclass. FOR, IF, COMMENT, null and
     * any unknown name fall back to PositionOtherSettings. Each call builds a new object.
     */
    public static PositionSettings getPositionSettings(String position) {
	if (POSTION_METHOD_OTHER.equals(position)) {
	    return new PositionOtherSettings();
	} else if (POSTION_METHOD_START.equals(position)) {
	    return new PositionStartSettings();
	} else if (POSTION_METHOD_EXIT.equals(position)) {
	    return new PositionEndSettings();
	} else if (POSTION_METHOD_CATCH.equals(position)) {
	    return new PositionCatchSettings();
	} else if (POSTION_METHOD_RETURN.equals(position)) {
	    return new PositionReturnSettings();
	} 
	return new PositionOtherSettings();
    }

    /** The prefix of the preference keys of this position, e.g. POS_START. */
    public String getKeyPrefix() {
	return keyPrefix;
    }
}
