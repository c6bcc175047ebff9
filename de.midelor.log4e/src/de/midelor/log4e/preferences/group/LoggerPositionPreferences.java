/*
 * Places three text map editors, for the start, end and catch logger-statement settings, on a
 * preferences tab whose profile is handed to the base class. The editors are built and registered
 * only when createContents runs.
 */
package de.midelor.log4e.preferences.group;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ProfilesBaseTab;
import de.midelor.log4e.preferences.mapeditors.TextMapEditor;
import de.midelor.log4e.preferences.profile.Profile;

import org.eclipse.swt.widgets.Composite;

/**
 * Preference group for where the logger statements go, built on a profile passed to the
 * ProfilesBaseTab base.
 */
public class LoggerPositionPreferences extends ProfilesBaseTab {

	public LoggerPositionPreferences(Profile profile) {
		super(profile);
	}

	public LoggerPositionPreferences(Profile profile, int controlType) {
		super(profile);
	}

	@Override
	public Composite createContents(Composite parent) {
		// Each editor gets its own default grid layout and goes straight into parent, so they
		// appear in start, end, catch order.
		addEditor(new TextMapEditor("LOGGER_POS_IS_START_STATEMENT",
				Messages.getString("pref.logger.is_start_statement"), WidgetCreator.createDefaultGridLayout(), parent));

		addEditor(new TextMapEditor("LOGGER_POS_IS_END_STATEMENT",
				Messages.getString("pref.logger.is_end_statement"), WidgetCreator.createDefaultGridLayout(), parent));

		addEditor(new TextMapEditor("LOGGER_POS_IS_CATCH_STATEMENT",
				Messages.getString("pref.logger.is_catch_statement"), WidgetCreator.createDefaultGridLayout(), parent));

		// Returns the caller's composite rather than a new one, since the editors were added
		// directly to it.
		return parent;
	}
}
