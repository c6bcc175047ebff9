/*
 * Builds a profile tab with seven text editors, one for each level from finest to fatal, each
 * bound to the key of that level's enabled-check statement. Below them is a button that opens a
 * list of profile variables and inserts the chosen one into the editor that last gained focus.
 * createContents builds the widgets and starts the button disabled. propertyChange then listens
 * for map editor focus events, records the focused editor and switches the button on or off. The
 * two methods share state through focusedEditor and variablesButton.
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
 * Tab containing the editor for the profile's "enabled" statements
 * <ul>
 * <li>checkstatements</li>
 * </ul>
 */
public class ProfilesStatementsEnabledTab extends ProfilesBaseTab {

	static final Log logger = LogFactory
			.getLog(ProfilesStatementsEnabledTab.class);

	/**
	 * The same profile that is handed to the base constructor, kept here so createContents can
	 * read it.
	 */
	protected Profile profile;

	/**
	 * The editor that most recently reported gaining focus, and the target of variable insertion.
	 * It is not cleared when focus is lost, so a click on the button still reaches the editor the
	 * user just left. It stays null until a TextMapEditor sends a focus-gain event.
	 */
	protected TextMapEditor focusedEditor = null;

	/**
	 * Stays null until createContents runs, which is why propertyChange checks it before enabling
	 * or disabling it.
	 */
	protected Button variablesButton = null;

	/**
	 * Creates the tab for the given profile.
	 * 
	 * @param fProfile
	 */
	public ProfilesStatementsEnabledTab(Profile fProfile) {
		super(fProfile);

		profile = fProfile;
	}

	public Control createContents(final Composite parent) {

		// One column with no margins, so each editor and then the button take a full row, stacked
		// in the order they are created.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		// The content fills vertically and takes extra width, but not extra height, because
		// grabExcessVerticalSpace is false.
		GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		parent.setLayoutData(data);

		profile.getSettings();

		// Each editor's first argument is a preference key and its second a localized label. The
		// seven editors run in level order, from finest through trace, debug, info, warn and error
		// to fatal.
		TextMapEditor isFinestEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_FINEST_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_finest_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isFinestEnabledMapEditor);

		TextMapEditor isTraceEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_TRACE_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_trace_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isTraceEnabledMapEditor);

		TextMapEditor isDebugEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_DEBUG_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_debug_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isDebugEnabledMapEditor);

		TextMapEditor isInfoEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_INFO_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_info_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isInfoEnabledMapEditor);

		TextMapEditor isWarnEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_WARN_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_warn_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isWarnEnabledMapEditor);

		TextMapEditor isErrorEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_ERROR_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_error_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isErrorEnabledMapEditor);

		TextMapEditor isFatalEnabledMapEditor = new TextMapEditor(
				"LOGGER_IS_FATAL_ENABLED_STATEMENT",
				Messages.getString("pref.logger.is_fatal_enabled"),
				WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(isFatalEnabledMapEditor);

		// inserts the chosen variable into the focused editor
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
					logger.debug("widgetSelected(SelectionEvent) - start"); //$NON-NLS-1$
				}

				// Blocks until the dialog closes and lists the entries of PROF_VARIABLES. Nothing
				// changes on cancel, or if no editor has ever gained focus.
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
						// Hands focus back to the editor after the button click took it away.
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
		// The button starts disabled and is first enabled by a map_editor_focus_gain event in
		// propertyChange.
		variablesButton.setEnabled(false);

		return parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {

		if (logger.isDebugEnabled()) {
			logger.debug("propertyChange(PropertyChangeEvent) - start"); //$NON-NLS-1$
		}

		// On focus gain, the source is recorded only if it is a TextMapEditor, but the button is
		// enabled for any source. For a source of another type, focusedEditor keeps its earlier
		// value.
		if ("map_editor_focus_gain".equals(event.getProperty())) {
			Object o = event.getSource();
			if (o instanceof TextMapEditor)
				focusedEditor = (TextMapEditor) o;

			if (variablesButton != null)
				variablesButton.setEnabled(true);
		} else if ("map_editor_focus_lost".equals(event.getProperty())) {
			// On focus loss, the button is disabled unless focus has already moved onto the button
			// itself. This keeps it clickable when the user leaves an editor to press it.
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
