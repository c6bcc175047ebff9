package de.midelor.log4e.preferences.group;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.LoggerPositionProfile;

import org.eclipse.swt.widgets.Composite;

/**
 * Preference group for where the logger statements go, built on a LoggerPositionProfile passed to
 * the ProfilePreferenceGroup base.
 */
public class LoggerPositionPreferences extends ProfilePreferenceGroup {

	public LoggerPositionPreferences(LoggerPositionProfile profile) {
		super(profile);
	}

	public LoggerPositionPreferences(LoggerPositionProfile profile, int controlType) {
		super(profile, controlType);
	}

	@Override
	public Composite createContents(Composite parent) {
		// Adds three statement options in a fixed order, start, end, then catch, each keyed by its
		// profile constant and labelled from Messages.
		addStatementOption(new ProfileFields.Options.LoggerPositionOption("LOGGER_POS_IS_START_STATEMENT",
				Messages.getString("pref.logger.is_start_statement"), parent));

		addStatementOption(new ProfileFields.Options.LoggerPositionOption("LOGGER_POS_IS_END_STATEMENT",
				Messages.getString("pref.logger.is_end_statement"), parent));

		addStatementOption(new ProfileFields.Options.LoggerPositionOption("LOGGER_POS_IS_CATCH_STATEMENT",
				Messages.getString("pref.logger.is_catch_statement"), parent));

		// Controls are added straight into the given parent, so the parent itself is returned.
		return parent;
	}
}
