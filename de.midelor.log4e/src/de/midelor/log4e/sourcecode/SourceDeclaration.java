/*
 * Produces Java source text for a logger import statement and a logger field declaration, reading
 * its choices from the plugin preferences and the active profile on each call. The four-argument
 * createLoggerField takes the access modifier and static flag from preferences and delegates to
 * the six-argument form. That form gets its initializer from createInitializer and assembles the
 * comment, modifiers, type, name and initializer. It then passes the text to
 * StubUtility.codeFormat with the caller's indent and line delimiter. No state is kept between
 * calls.
 */
package de.midelor.log4e.sourcecode;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.util.BeanUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The SourceDeclaration class builds the logger import and logger field declarations for the source code
 */

public class SourceDeclaration {

	/**
	 * With loggerImport "a.b.Log" and lineDelim "\n" the result is "import a.b.Log;\n"; a null
	 * lineDelim leaves the statement with no line end.
	 */
	public static String createLoggerImport(String loggerImport, int indent, String lineDelim) {
		StringBuffer buf= new StringBuffer();
		buf.append("import ");
		buf.append(loggerImport);
		buf.append(";");
		
		if (lineDelim != null) {
			buf.append(lineDelim);
		}

		return buf.toString();
	}
	
	public static String createLoggerField(String packageName, String classname, int indent, String lineDelim) {
		return createLoggerField(packageName, classname, PreferencesManager.getPreferences().getString("ACCESS_FLAG"),
				PreferencesManager.getPreferences().getBoolean("STATIC_FLAG"), indent, lineDelim);
	}

	/**
	 * The field with the given access modifier, static only if staticFlag is set.
	 */
	public static String createLoggerField(String packageName, String classname, String access, boolean staticFlag,
			int indent, String lineDelim) {

		Profile profile = PreferencesManager.getProfile();
		Preferences preferences = PreferencesManager.getPreferences();
		String delimiter = preferences.getString("FORMAT_DELIMITER");
		String delimiter_msg = preferences.getString("FORMAT_DELIMITER_MSG");
		String loggerType = profile.getString("LOGGER_TYPE");
		String loggerName = preferences.getString("LOGGER_NAME");
		
		// Create logger initializer statement
		String loggerInitializer = createInitializer(packageName, classname, delimiter, delimiter_msg);
		
		StringBuffer buf = new StringBuffer();
		
		if (PreferencesManager.getPreferences().getBoolean("CREATE_COMMENTS")) {
			buf.append("/**\n * ");
			buf.append(PreferencesManager.getPreferences().getString("LOGGER_COMMENT"));
			buf.append("\n */");
		}
		buf.append(access + " ");
		if (staticFlag) {
			buf.append("static ");
		}
		// A final field with no initializer would have to be assigned in every constructor, so
		// final is written only when an initializer exists and FINAL_FLAG is also on.
		if (BeanUtilities.isNotNull(loggerInitializer) && PreferencesManager.getPreferences().getBoolean("FINAL_FLAG")) {
			buf.append("final ");
		}
		// Before formatting, access "private", static on, final on, type "Log", name "logger" and
		// initializer "LogFactory.getLog(Foo.class)" give "private static final Log logger =
		// LogFactory.getLog(Foo.class);".
		buf.append(loggerType);
		buf.append(" ");
		buf.append(loggerName);
		if (BeanUtilities.isNotNull(loggerInitializer)) {
			buf.append(" = ");
			buf.append(loggerInitializer);
		}
		buf.append(";");
		
		String formattedContent = StubUtility.codeFormat(buf.toString(), indent, lineDelim);
		return formattedContent;
    }
    
	/**
	 * Fills the profile's LOGGER_INITIALIZER template:
	 * "LogFactory.getLog(${enclosing_type}.class)" with classname "Foo" becomes
	 * "LogFactory.getLog(Foo.class)". A null argument empties its placeholder, and placeholders
	 * that are not among the four keys stay as written.
	 */
	public static String createInitializer(
		String packageName, 
		String classname, 
		String delimiter,
		String delimiter_msg
	) {
		Profile profile = PreferencesManager.getProfile();

		String loggerInitializer = profile.getString("LOGGER_INITIALIZER");
		Map map = new HashMap();
		map.put("${enclosing_package}", packageName);
		map.put("${enclosing_type}", classname);
		map.put("${delimiter}", delimiter);
		map.put("${delimiter_msg}", delimiter_msg);
		loggerInitializer = SourceUtil.replaceVariables(loggerInitializer, map);
		return loggerInitializer;
	}

}
