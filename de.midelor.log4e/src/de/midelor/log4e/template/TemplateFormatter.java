package de.midelor.log4e.template;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceUtil;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

/**
 * Writes logger statements and is-enabled checks with the templates of one profile (the target of
 * an exchange), through SourcecodeGenerator.
 */
public class TemplateFormatter {

	private Profile profile;

	public TemplateFormatter(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Prefixes LOGGER_NAME, e.g. "logger" and "debug(...)" give "logger.debug(...)". A template
	 * for which BeanUtilities.isNull holds gives "", not a bare prefix. LOGGER_NAME is read after
	 * callWithProfile has returned.
	 */
	private String loggerCall(String template) {
		if (BeanUtilities.isNull(template)) {
			return "";
		}
		return PreferencesManager.getPreferences().getString("LOGGER_NAME") + "." + template;
	}

	/** The is-enabled check of the level on the logger, "" if the profile has no template. */
	public String getLevelTemplate(final String level) {
		try {
			return loggerCall((String) PreferencesManager.callWithProfile(profile,
					() -> SourceUtil.getLoggerIsLevelEnabledStatement(level)));
		} catch (Exception e) {
			// Every exception also gives "", the same result as a profile with no template.
			return "";
		}
	}

	/** The is-enabled check of a position statement (key LOGGER_POS_*_STATEMENT), "" if none. */
	public String getPositionTemplate(final String positionKey) {
		try {
			return loggerCall((String) PreferencesManager.callWithProfile(profile,
					() -> SourceUtil.getLoggerIsPositionStatementForPosition(positionKey)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The new logger statement (with its semicolon, without is-enabled guard unless the result
	 * asks for one). Throws if the profile has no template for the statement's position or level.
	 */
	public String getString(final ExpandTemplate template, final ExpandResult result) throws Log4EAppException {
		final String position = result.getPosition();
		// Fallback order: the statement's message, then its user message, then the MSG setting of
		// the position.
		String message = result.getMessage();
		if (BeanUtilities.isNull(message)) {
			message = result.getUserMessage();
		}
		if (BeanUtilities.isNull(message)) {
			message = PositionSettings.getPositionSettings(position).getString("MSG");
		}
		// E.g. message "start", variables "x=${x}" and delimiter ", " give "start, x=${x}".
		if (BeanUtilities.isNotNull(template.getVariablesText())) {
			message = message + PreferencesManager.getPreferences().getString("FORMAT_DELIMITER_MSG")
					+ template.getVariablesText();
		}
		String[][] parameters = template.getParameters();
		// Replaces the template's rows. A row keeps its type only when types are asked for, and
		// its name only when values or names are; other cells become null. A second call sees the
		// reduced rows.
		if (parameters != null) {
			String[][] shown = new String[parameters.length][2];
			for (int i = 0; i < parameters.length; i++) {
				shown[i][0] = result.isParamTypes() ? parameters[i][0] : null;
				shown[i][1] = result.isParamValues() ? parameters[i][1] : null;
			}
			template.setParameters(shown);
		}
		String source = result.getSource();
		// CRLF if the unit text holds \r\n anywhere, otherwise LF, also for a null source.
		final String lineDelim = source != null && source.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
		// Copied into an effectively final variable so the lambda can capture it.
		final String finalMessage = message;
		try {
			return (String) PreferencesManager.callWithProfile(profile, () -> {
				// Only checks that the profile has a template; the template text itself is not
				// passed to createModification.
				String statement = position != null ? SourceUtil.getLoggerPositionStatement(position)
						: SourceUtil.getLoggerLevelStatement(result.getLevel());
				if (BeanUtilities.isNull(statement)) {
					throw new Log4EAppException(Messages.getString("info.operation.aborted"));
				}
				return SourcecodeGenerator.createModification(template, position, finalMessage, result.getLevel(),
						result.isExpanded(), result.getException(), result.getIndent(), lineDelim);
			});
		} catch (Log4EAppException e) {
			// The abort thrown inside the lambda reaches the caller unchanged. Any other exception
			// is wrapped below with its message and cause.
			throw e;
		} catch (Exception e) {
			throw new Log4EAppException(e.getMessage(), e);
		}
	}

	/** Whether the statement logs parameter values (only where the setting asks for them). */
	public boolean containsParamValues(String statement, boolean paramValues) {
		// This is a prefix test, so any token starting with ${enclosing_method counts,
		// ${enclosing_method_only} included.
		return paramValues && statement != null && statement.indexOf("${enclosing_method") >= 0;
	}
}
