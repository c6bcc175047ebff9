package de.midelor.log4e.preferences.dialog;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.ProfilesBaseTab;
import de.midelor.log4e.preferences.mapeditors.TextMapEditor;
import de.midelor.log4e.preferences.profile.Profile;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab for the format settings of a profile: the variable placeholder (SLF4J style) that
 * LogFormatter writes after a variable's name and equals symbol.
 */
public class FormatPage extends ProfilesBaseTab {

	public FormatPage(Profile profile) {
		super(profile);
	}

	/**
	 * The single placeholder editor sits in a one-column grid on parent, and parent itself is
	 * returned as the page control.
	 */
	protected Control createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		parent.setLayout(layout);
		addEditor(new TextMapEditor("LOGGER_FORMAT_VARIABLE_PLACEHOLDER", Messages.getString("pref.logger_format.variable_placeholder"), //$NON-NLS-1$ //$NON-NLS-2$
				WidgetCreator.createDefaultGridLayout(), parent));
		return parent;
	}
}
