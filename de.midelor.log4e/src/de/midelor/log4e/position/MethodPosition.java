/*
 * Base type for the log positions within a method: each subclass passes a key prefix to the
 * constructor, and that prefix is put in front of every key the typed getters look up in the
 * preference store from PreferencesManager. Subclasses report their position name through
 * position(), and fromName maps such a name back to a new instance.
 */
package de.midelor.log4e.position;

import de.midelor.log4e.preferences.PreferencesManager;

public abstract class MethodPosition{
	// prefix of the preference keys belonging to this position
	protected String keyPrefix;
	public static final String METHOD_OTHER = "POSTION_METHOD_OTHER";
	public static final String METHOD_START = "POSTION_METHOD_START";
	public static final String METHOD_EXIT	= "POSTION_METHOD_EXIT";
	public static final String METHOD_CATCH = "POSTION_METHOD_CATCH";
	public static final String METHOD_EMPTY_CATCH = "POSTION_METHOD_EMPTY_CATCH";
	public static final String METHOD_RETURN = "POSTION_METHOD_RETURN";
	public static final String METHOD_FOR = "POSTION_METHOD_FOR";
	public static final String METHOD_IF = "POSTION_METHOD_IF";
	public static final String METHOD_COMMENT = "POSTION_METHOD_COMMENT";
	String[]statementNames	=	new String[]{
			"LOGGER_POS_START_STATEMENT",
			"LOGGER_POS_END_STATEMENT",
			"LOGGER_POS_CATCH_STATEMENT"
	};
	/**
	 * Holds only four of the position names; METHOD_OTHER, METHOD_EMPTY_CATCH, METHOD_FOR,
	 * METHOD_IF and METHOD_COMMENT are not in it.
	 */
	public static final String[] METHOD_NAMES = new String[]{
										METHOD_START,
										METHOD_EXIT,
										METHOD_RETURN,
										METHOD_CATCH
	};
	public abstract String position();
	/**
	 * The store key is keyPrefix followed by key, e.g. prefix "POS_CATCH" and key "X" read
	 * "POS_CATCHX". A null prefix becomes the text "null".
	 */
	public String   getString(String key){ return PreferencesManager.getPreferences()
					                                       .getString(new StringBuilder(String.valueOf(keyPrefix))
					                                       .append(key).toString());
	}
	/**
	 * Builds its key the same way as getString, so one prefix serves all three typed reads;
	 * converting the stored value is left to the preference store.
	 */
	public int      getInt(String key){ return PreferencesManager.getPreferences()
					                                       .getInt(new StringBuilder(String.valueOf(keyPrefix))
					                                       .append(key).toString());
	}
	
	public boolean  getBoolean(String key)   { return PreferencesManager.getPreferences()
					                                       .getBoolean(new StringBuilder(String.valueOf(keyPrefix))
					                                       .append(key).toString());
	}
	
	/**
	 * The constant is on the left of each equals, so a null name, like any unmatched one including
	 * METHOD_FOR, METHOD_IF and METHOD_COMMENT, yields an OtherPosition; each call creates a new
	 * object.
	 */
	public static MethodPosition fromName(String name){
		if(METHOD_OTHER.equals(name)) return new OtherPosition();
		if(METHOD_START.equals(name)) return new StartPosition();
		if(METHOD_EXIT.equals(name)) return new ExitPosition();
		if(METHOD_CATCH.equals(name)) return new CatchPosition();
		if(METHOD_EMPTY_CATCH.equals(name)) return new EmptyCatchPosition();
		if(METHOD_RETURN.equals(name)) return new ReturnPosition();
		return new OtherPosition();
	}
	
	/**
	 * The keyPrefix given here becomes the prefix of every preference key read by getString,
	 * getInt and getBoolean.
	 */
	public MethodPosition(String keyPrefix){
		this.keyPrefix = keyPrefix;
	}	
}
