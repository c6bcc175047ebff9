package support.ast;

import de.midelor.log4e.task.Result;
import de.midelor.log4e.preferences.PreferencesManager;

/**
 * Names of the logger in the code worked on.
 */
public class LoggerNames {

	/** The name of the logger field (preference LOGGER_NAME). */
	public static String getLoggerName(Result context) {
		// The context is not read, so every unit gets the same preference value.
		return PreferencesManager.getPreferences().getString("LOGGER_NAME");
	}
}
