/*
 * Static helpers that turn profile templates into logging code. replaceVariables fills ${...}
 * placeholders, and chopStartEnd, chopUnnecessary and chopWhitelines trim the generated
 * string-concatenation text. The level and position methods map a level name or method position to
 * the matching preference switch or profile statement template, reading PreferencesManager on each
 * call so current settings apply. An unrecognised or null level or position yields false or an
 * empty string. The only shared state is the commons-logging logger, used for debug tracing.
 */
package de.midelor.log4e.sourcecode;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.util.BeanUtilities;
import de.midelor.util.RegexUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SourceUtil {

    // Logger for this class
    private static final Log logger = LogFactory.getLog(SourceUtil.class);

    /**
     * Each non-null key is replaced everywhere in the pattern, one key at a time, in the map's
     * iteration order. A value that itself contains another key's placeholder is therefore filled
     * only if that key is handled later.
     */
    public static String replaceVariables(String pattern, Map variablesMap) {
        
        if (logger.isDebugEnabled()){
           logger.debug("replaceVariables(String, Map) - start"); 
        }

        // Check if pattern is null, if so, return
        if (BeanUtilities.isNull(pattern)) {
            if (logger.isDebugEnabled()){
               logger.debug("replaceVariables(String, Map) - end - return value = " + pattern); 
            }
            return pattern;
        }
    
        // Check if variablesMap is null, if so, return
        if (BeanUtilities.isNull(variablesMap)) {
            if (logger.isDebugEnabled()){
               logger.debug("replaceVariables(String, Map) - end - return value = " + pattern); 
            }
            return pattern;
        }

        // Get key Set for variablesMap
        Set keySet = variablesMap.keySet();
        // Check if keySet is null, if so, return
        if (BeanUtilities.isNull(keySet)) {
            if (logger.isDebugEnabled()){
               logger.debug("replaceVariables(String, Map) - end - return value = " + pattern); 
            }
            return pattern;
        }

        // Create Iterator for keySet
        Iterator iterator = keySet.iterator();
        
        // Loop through keys
        while (iterator.hasNext()) {
            // A null key is skipped, since it names no placeholder to search for.
            Object key = iterator.next();
            // Check if key is not null
            if (key == null) {
                continue;
            }
            
            // Get value for key
            Object value = variablesMap.get(key);
            // A null value maps to empty text, so its placeholder is removed rather than left in
            // place.
            if (value == null) {
                value = "";
            }

            // Make key escaped 
            String searchString = RegexUtil.escapeBoundaries(key.toString());
            String replaceString = Matcher.quoteReplacement(value.toString());
            
            // Keys such as "${enclosing_type}" hold regex metacharacters, hence the pass through
            // RegexUtil.escapeBoundaries. The value is quoted, so "$" and "\" in it stay literal text.
            pattern = pattern.replaceAll(searchString, replaceString);
        }
        
        if (logger.isDebugEnabled()){
           logger.debug("replaceVariables(String, Map) - end - return value = " + pattern); 
        }

        return pattern;
    }

    /**
     * startEndString is compiled as a regular expression without escaping, so any metacharacters
     * in it act as regex syntax. One occurrence is removed from the end first, then one from the
     * start: with "\"", the text "\"abc\"" becomes "abc" and "\"\"x\"\"" becomes "\"x\"".
     */
    public static String chopStartEnd(String stringPattern, String startEndString) {

        if (logger.isDebugEnabled()){
           logger.debug("chopStartEnd(String) - start"); 
        }

        // Remove startEndString from the end
    	Pattern compiled = Pattern.compile(new StringBuffer().append(startEndString).append("$").toString());
    	Matcher matcher = compiled. matcher(stringPattern);
    	stringPattern = matcher.replaceAll("");

        // Remove startEndString from the start
    	compiled = Pattern.compile(new StringBuffer().append("^").append(startEndString).toString());
    	matcher = compiled. matcher(stringPattern);
    	stringPattern = matcher.replaceAll("");

        if (logger.isDebugEnabled()){
           logger.debug("chopStartEnd(String) - end - return value = " + stringPattern); 
        }
        return stringPattern;
    }

    /**
     * Each pass applies every rule to the whole text, and the loop ends only after a pass in which
     * no rule matched, so removals that expose new matches are caught. Example: "\"a\" + \"\" +
     * \"b\"" loses " + \"\"" to the first rule, giving "\"a\" + \"b\"". The third rule then joins
     * the two literals into "\"ab\"", and the next pass finds nothing and returns it.
     */
    public static String chopUnnecessary(String stringPattern, String[] delimiters) {

        /*
         * " " + "" --> ""
         * "" + " " --> ""
         * " " + " " --> " "
         */
        
        if (logger.isDebugEnabled()){
           logger.debug("chopUnnecessary(String, String) - start"); 
        }
        
        // A null array counts as no delimiters, so only the three quote-and-plus rules run.
        if (delimiters == null) {
        	delimiters = new String[0];
        }
        
        String[] delimiterEscaped = new String[delimiters.length];
        // Escape delimiters
        for (int i = 0; i < delimiters.length; i++) {
        	// Delimiters are escaped once here, so characters such as "." or "+" in them are
        	// matched literally in every pass.
        	delimiterEscaped[i] = RegexUtil.escape(delimiters[i]);
    	}
        
        String temp = stringPattern;
        
        // Repeat until no pattern matches any more
        while (true) {
        
            // found is set when any rule in this pass matched; once it is true the later find
            // calls are skipped, but each replaceAll still runs.
            boolean found = false;

	    	String regexStr;
	    	Pattern compiled;
	    	Matcher matcher;
	        
	        regexStr = " *\\+ *\"\"";
	        compiled = Pattern.compile(regexStr);
	        matcher = compiled. matcher(temp);
	        found = found || matcher.find();
	        temp = matcher.replaceAll("");
	        
	        regexStr = "\"\" *\\+ *";
	        compiled = Pattern.compile(regexStr);
	        matcher = compiled. matcher(temp);
	        found = found || matcher.find();
	        temp = matcher.replaceAll("");
	
	        // Merges two adjacent literals by dropping the closing quote, the plus and the opening
	        // quote between them.
	        regexStr = "\" *\\+ *\"";
	        compiled = Pattern.compile(regexStr);
	        matcher = compiled. matcher(temp);
	        found = found || matcher.find();
	        temp = matcher.replaceAll("");
	
	        for (int i = 0; i < delimiterEscaped.length; i++) {

	        	// Check if delimiter is null or empty and continue if necessary
	        	if (BeanUtilities.isNull(delimiterEscaped[i])) {
	        		continue;
	        	}
	
	            // delimiter + " --> " 
	            regexStr = delimiterEscaped[i] + " *\"";
	        	compiled = Pattern.compile(regexStr);
	        	matcher = compiled. matcher(temp);
	            found = found || matcher.find();
	            temp = matcher.replaceAll("\"");
	
	            // " + delimiter --> " 
	            regexStr = "\" *" + delimiterEscaped[i];
	        	compiled = Pattern.compile(regexStr);
	        	matcher = compiled. matcher(temp);
	            found = found || matcher.find();
	            temp = matcher.replaceAll("\"");
	
	            // delimiter + delimiter --> delimiter
	            regexStr = delimiterEscaped[i] + " *" + delimiterEscaped[i];
	        	compiled = Pattern.compile(regexStr);
	        	matcher = compiled. matcher(temp);
	            found = found || matcher.find();
	            temp = matcher.replaceAll(delimiterEscaped[i]);
	        }
        
        	if (!found) {
                if (logger.isDebugEnabled()){
                   logger.debug("chopUnnecessary(String, String) - end - return value = " + temp); 
                }
        		return temp;
        	}

        }
        
    }

    public static String chopWhitelines(String stringPattern) {

    	// Only newlines, tabs and spaces are stripped, and only at the two ends: "\n  log();\t\n"
    	// becomes "log();", while a carriage return or inner blank lines stay.
    	Pattern compiled = Pattern.compile("^[\n\t ]*|[\n\t ]*$");
    	Matcher matcher = compiled. matcher(stringPattern);
    	stringPattern = matcher.replaceAll("");

    	return stringPattern;
	}

    /**
     * Names are matched case-sensitively, and the literal comes first in each equals call, so a
     * null level simply falls through to false.
     */
    public static boolean isLevelEnabled(String level) {

        if ("FINEST".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("FINEST_ENABLED");
        }
        
        if ("TRACE".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("TRACE_ENABLED");
        }
        
        if ("DEBUG".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("DEBUG_ENABLED");
        }

        if ("INFO".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("INFO_ENABLED");
        }

        if ("WARN".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("WARN_ENABLED");
        }

        if ("ERROR".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("ERROR_ENABLED");
        }

        if ("FATAL".equals(level)) {
            return PreferencesManager.getPreferences().getBoolean("FATAL_ENABLED");
        }

        return false;
    }
    
    /**
     * Returns the profile's guard-condition template for the level; for an unknown name the result
     * is empty text rather than null.
     */
    public static String getLoggerIsLevelEnabledStatement(String level) {
        
        Profile profile = PreferencesManager.getProfile();
        
        if ("FINEST".equals(level)) {
            return profile.getString("LOGGER_IS_FINEST_ENABLED_STATEMENT");
        }
        
        if ("TRACE".equals(level)) {
            return profile.getString("LOGGER_IS_TRACE_ENABLED_STATEMENT");
        }
        
        if ("DEBUG".equals(level)) {
            return profile.getString("LOGGER_IS_DEBUG_ENABLED_STATEMENT");
        }

        if ("INFO".equals(level)) {
            return profile.getString("LOGGER_IS_INFO_ENABLED_STATEMENT");
        }

        if ("WARN".equals(level)) {
            return profile.getString("LOGGER_IS_WARN_ENABLED_STATEMENT");
        }

        if ("ERROR".equals(level)) {
            return profile.getString("LOGGER_IS_ERROR_ENABLED_STATEMENT");
        }

        if ("FATAL".equals(level)) {
            return profile.getString("LOGGER_IS_FATAL_ENABLED_STATEMENT");
        }

        return "";
    }
    
    /**
     * Same lookup as the guard version but yields the logging call template for the level.
     */
    public static String getLoggerLevelStatement(String level) {
        
        Profile profile = PreferencesManager.getProfile();
        
        if ("FINEST".equals(level)) {
            return profile.getString("LOGGER_FINEST_STATEMENT");
        }
        
        if ("TRACE".equals(level)) {
            return profile.getString("LOGGER_TRACE_STATEMENT");
        }
        
        if ("DEBUG".equals(level)) {
            return profile.getString("LOGGER_DEBUG_STATEMENT");
        }

        if ("INFO".equals(level)) {
            return profile.getString("LOGGER_INFO_STATEMENT");
        }

        if ("WARN".equals(level)) {
            return profile.getString("LOGGER_WARN_STATEMENT");
        }

        if ("ERROR".equals(level)) {
            return profile.getString("LOGGER_ERROR_STATEMENT");
        }

        if ("FATAL".equals(level)) {
            return profile.getString("LOGGER_FATAL_STATEMENT");
        }

        return "";
    }
    
    /**
     * Exit and return positions share the END_ENABLED switch, so they cannot be turned on
     * separately.
     */
    public static boolean isPositionEnabled(String methodPosition) {

        if (PositionSettings.POSTION_METHOD_START.equals(methodPosition)) {
            return PreferencesManager.getPreferences().getBoolean("START_ENABLED");
        }
        
        if (PositionSettings.POSTION_METHOD_EXIT.equals(methodPosition) || 
            PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)) {
            return PreferencesManager.getPreferences().getBoolean("END_ENABLED");
        }
        
        if (PositionSettings.POSTION_METHOD_CATCH.equals(methodPosition)) {
            return PreferencesManager.getPreferences().getBoolean("CATCH_ENABLED");
        }
        
        return false;
    }

    /**
     * Uses the same position-to-group mapping as isPositionEnabled, with exit and return both
     * giving the end guard template.
     */
    public static String getLoggerIsPositionStatement(String methodPosition) {
        
        Profile profile = PreferencesManager.getProfile();
        
        if (PositionSettings.POSTION_METHOD_START.equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_START_STATEMENT");
        }
        
        if (PositionSettings.POSTION_METHOD_EXIT.equals(methodPosition) || 
            PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_END_STATEMENT");
        }
        
        if (PositionSettings.POSTION_METHOD_CATCH.equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_CATCH_STATEMENT");
        }
        
        return "";
    }

    /**
     * Takes a statement key rather than a position: "LOGGER_POS_END_STATEMENT" yields the profile
     * value under "LOGGER_POS_IS_END_STATEMENT", linking each position statement to its guard.
     */
    public static String getLoggerIsPositionStatementForPosition(String methodPosition) {
        
        Profile profile = PreferencesManager.getProfile();
        
        if ("LOGGER_POS_START_STATEMENT".equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_START_STATEMENT");
        }
        
        if ("LOGGER_POS_END_STATEMENT".equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_END_STATEMENT");
        }
        
        if ("LOGGER_POS_CATCH_STATEMENT".equals(methodPosition)) {
            return profile.getString("LOGGER_POS_IS_CATCH_STATEMENT");
        }
        
        return "";
    }

	/**
	 * Gives the statement template for a position, grouped as in isPositionEnabled; an unknown
	 * position yields empty text.
	 */
	public static String getLoggerPositionStatement(String methodPosition) {

        Profile profile = PreferencesManager.getProfile();

        if (PositionSettings.POSTION_METHOD_START.equals(methodPosition)) {
			return profile.getString("LOGGER_POS_START_STATEMENT");
		}

        if (PositionSettings.POSTION_METHOD_EXIT.equals(methodPosition) || 
            PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)) {
			return profile.getString("LOGGER_POS_END_STATEMENT");
		}

        if (PositionSettings.POSTION_METHOD_CATCH.equals(methodPosition)) {
			return profile.getString("LOGGER_POS_CATCH_STATEMENT");
		}

		return "";
	}

}
