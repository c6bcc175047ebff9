package de.midelor.log4e.template;

import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;

/**
 * Writes the logger declaration of a type with one profile: for profiles up to version 2 only the
 * initializer (LOGGER_INITIALIZER), for later ones the whole field.
 */
public class LoggerDeclarationBuilder {

	private Profile profile;

	public LoggerDeclarationBuilder(Profile profile) {
		this.profile = profile;
	}

	/** The declaration for the type; the field gets the name of the LOGGER_NAME preference. */
	public String buildDeclaration(final String typeName, final String packageName, final String lineDelimiter,
			String loggerName) {
		try {
			// The version check and both delimiter reads run inside the callable handed to
			// callWithProfile with this builder's profile. Version 2 and below get the
			// initializer, higher versions the whole field with the given line delimiter.
			return (String) PreferencesManager.callWithProfile(profile, () -> profile.getVersion() <= 2
					? SourceDeclaration.createInitializer(packageName, typeName,
							PreferencesManager.getPreferences().getString("FORMAT_DELIMITER"),
							PreferencesManager.getPreferences().getString("FORMAT_DELIMITER_MSG"))
					: SourceDeclaration.createLoggerField(packageName, typeName, 0, lineDelimiter));
		} catch (Exception e) {
			// Checked exceptions from the callable are wrapped with their cause, so callers need
			// no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
