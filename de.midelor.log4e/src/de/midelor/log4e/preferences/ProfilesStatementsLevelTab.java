/*
 * Builds a profile tab with seven text editors, one for the logging statement of each level from
 * finest to fatal, each bound to its own preference key. A shared button opens the profile
 * variables list and inserts the picked entry into whichever editor last reported focus.
 * createContents lays out the editors, adds the button and leaves it disabled. propertyChange then
 * follows map editor focus events to keep focusedEditor current and to enable or disable the
 * button.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.dialogs.ListDialog;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.mapeditors.TextMapEditor;
import de.midelor.log4e.preferences.profile.Profile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab containing the editor for the profile's "statements" settings for
 * all levels.
 * <ul>
 * <li>checkstatements</li>
 * </ul>
 */
public class ProfilesStatementsLevelTab extends ProfilesBaseTab {

	static final Log logger = LogFactory
			.getLog(ProfilesStatementsLevelTab.class);

	/**
	 * Kept alongside the copy passed to the superclass, for use when the contents are built.
	 */
	protected Profile profile;

	/**
	 * The last TextMapEditor that sent a map_editor_focus_gain event. Losing focus does not reset
	 * it, so the button inserts into the editor the user was last working in.
	 */
	protected TextMapEditor focusedEditor = null;

	/**
	 * Assigned only in createContents. Before that, focus events leave it untouched because of the
	 * null checks in propertyChange.
	 */
	protected Button variablesButton = null;

	/**
	 * Creates the tab for the given profile.
	 * 
	 * @param fProfile
	 */
	public ProfilesStatementsLevelTab(Profile fProfile) {
		super(fProfile);

		profile = fProfile;

	}

	public Control createContents(final Composite parent) {

		// A single column with zero margins, so every editor sits on its own full-width row, in
		// creation order.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		// Fills the cell both horizontally and vertically. It takes no extra space, since neither
		// grab flag is set here.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		parent.setLayoutData(data);

		profile.getSettings();

		// The editors are created in level order. The first argument of each is the preference key
		// of that level's statement, the second its localized label.
		TextMapEditor finestStatementMapEditor = new TextMapEditor(
				"LOGGER_FINEST_STATEMENT",
				Messages.getString("pref.logger.finest_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(finestStatementMapEditor);

		TextMapEditor traceStatementMapEditor = new TextMapEditor(
				"LOGGER_TRACE_STATEMENT",
				Messages.getString("pref.logger.trace_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(traceStatementMapEditor);

		TextMapEditor debugStatementMapEditor = new TextMapEditor(
				"LOGGER_DEBUG_STATEMENT",
				Messages.getString("pref.logger.debug_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(debugStatementMapEditor);

		TextMapEditor infoStatementMapEditor = new TextMapEditor(
				"LOGGER_INFO_STATEMENT",
				Messages.getString("pref.logger.info_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(infoStatementMapEditor);

		TextMapEditor warnStatementMapEditor = new TextMapEditor(
				"LOGGER_WARN_STATEMENT",
				Messages.getString("pref.logger.warn_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(warnStatementMapEditor);

		TextMapEditor errorStatementMapEditor = new TextMapEditor(
				"LOGGER_ERROR_STATEMENT",
				Messages.getString("pref.logger.error_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(errorStatementMapEditor);

		TextMapEditor fatalStatementMapEditor = new TextMapEditor(
				"LOGGER_FATAL_STATEMENT",
				Messages.getString("pref.logger.fatal_statement"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(fatalStatementMapEditor);

		// inserts the chosen variable into the focused editor
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - start"); //$NON-NLS-1$
				}

				// Modal list of the PROF_VARIABLES entries. Only an OK result with a focused
				// editor known leads to an insert.
				ListDialog dialog = new ListDialog(parent.getShell(),
						Messages
								.getString("pref.logger.profiles.variableslist.title"), //$NON-NLS-1$
						Messages
								.getString("pref.logger.profiles.variableslist.message"), //$NON-NLS-1$
						PreferencesKeys.PROF_VARIABLES);

				dialog.setBlockOnOpen(true);
				int ret = dialog.open();

				String value = null;
				if (ret == Window.OK) {
					value = dialog.getValue();

					if (focusedEditor != null) {
						focusedEditor.insert(value);
						// Gives the focus back to the editor after the button took it.
						focusedEditor.forceFocus();
					}
				}

				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - end"); //$NON-NLS-1$
				}
			}
		};

		String buttonLabel = Messages
				.getString("pref.logger.profiles.button.variables");
		variablesButton = createButton(parent, selectionAdapter, buttonLabel);
		
		// Disabled at first, since no editor has reported focus yet.
		variablesButton.setEnabled(false);

		return parent;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {

		if (logger.isDebugEnabled()) {
			logger.debug("propertyChange(PropertyChangeEvent) - start"); //$NON-NLS-1$
		}

		// A focus gain records the source when it is a TextMapEditor and turns the button on
		// whatever the source type is.
		if ("map_editor_focus_gain".equals(event.getProperty())) {
			Object o = event.getSource();
			if (o instanceof TextMapEditor)
				focusedEditor = (TextMapEditor) o;

			if (variablesButton != null)
				variablesButton.setEnabled(true);			
		}
		else
			if ("map_editor_focus_lost".equals(event.getProperty())) {
				// A focus loss turns the button off only while the button itself does not hold
				// focus, so moving from an editor to the button does not disable it before the
				// click.
				Object o = event.getSource();
				if (o instanceof TextMapEditor)
					if (variablesButton != null)
						if (!variablesButton.isFocusControl())
							variablesButton.setEnabled(false);
			}


		if (logger.isDebugEnabled()) {
			logger.debug("propertyChange(PropertyChangeEvent) - end"); //$NON-NLS-1$
		}
	}
}
