package de.midelor.log4e.preferences.logger;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ProfilesBaseTab;
import de.midelor.log4e.preferences.mapeditors.TextMapEditor;
import de.midelor.log4e.preferences.profile.LoggerProfile;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preferences page section for logger settings.
 */
public class LoggerStatementSection extends ProfilesBaseTab {
	/**
	 * Creates a new section for the given profile.
	 */
	public LoggerStatementSection(LoggerProfile profile) {
		super(profile);
	}
	
	/**
	 * Creates a new section for the given profile and number of columns.
	 */
	public LoggerStatementSection(LoggerProfile profile, int cols) {
		super(profile);
	}

	protected Control createContents(Composite parent) {
		return createStatementControl(parent);
	}
	
	/**
	 * Adds the position controls for the start, end and catch statements
	 * to the given composite and returns it.
	 */
	public Composite createStatementControl(Composite parent) {
		// All three position controls share this column count and the same parent, so their rows
		// line up in one two-column layout on the page.
		int cols = 2;
	    
	    // Each control is keyed by its preference name; the three are added in start, end, catch
	    // order, each with its label in a layout of cols columns.
	    addEditor(new TextMapEditor("LOGGER_POS_START_STATEMENT", Messages.getString("pref.logger.start_statement"),
			WidgetCreator.createDefaultGridLayout(cols), parent));
	    
	    addEditor(new TextMapEditor("LOGGER_POS_END_STATEMENT", Messages.getString("pref.logger.end_statement"),
			WidgetCreator.createDefaultGridLayout(cols), parent));
	    
	    addEditor(new TextMapEditor("LOGGER_POS_CATCH_STATEMENT", Messages.getString("pref.logger.catch_statement"),
			WidgetCreator.createDefaultGridLayout(cols), parent));
	    
	    // The parent is returned unchanged so callers can keep building on the same composite.
	    return parent;
	}
		
}
