/*
 * Builds the tab that edits a profile's logger declaration: a one-column list of editors for
 * LOGGER_IMPORTS, LOGGER_TYPE and LOGGER_INITIALIZER, followed by a variables button.
 * propertyChange watches editor focus events, remembers the last text editor that gained focus,
 * and enables the button only while such an editor or the button itself holds focus. Pressing the
 * button opens a list of profile variables and inserts the chosen one into the remembered editor.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.dialogs.ListDialog;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.mapeditors.ListMapEditor;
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
 * Tab for the logger declaration settings of a profile.
 * 
 * @see TabFolder
 */
public class ProfilesDeclarationTab extends ProfilesBaseTab {

	static final Log logger = LogFactory.getLog(ProfilesDeclarationTab.class);

	/**
	 * Last text editor that gained focus; it is not cleared on focus loss, so the variables button
	 * still knows its target after focus moves to the button.
	 */
	protected TextMapEditor focusedEditor = null;

	/**
	 * Stays null until createContents runs; propertyChange checks for null before touching it.
	 */
	protected Button variablesButton = null;

	/**
	 * Constructor.
	 * @param profile
	 */
	public ProfilesDeclarationTab(Profile profile) {
		super(profile);
	}

	public Control createContents(final Composite parent) {

		// Create the main composite.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		parent.setLayoutData(data);

		ListMapEditor listProfileEditor = new ListMapEditor("LOGGER_IMPORTS", Messages.getString("pref.logger.imports"), "", "", "", null, parent);
		addEditor(listProfileEditor);

		TextMapEditor textMapEditor = new TextMapEditor("LOGGER_TYPE", Messages.getString("pref.logger.type"), WidgetCreator.createDefaultGridLayout(), parent);
		addEditor(textMapEditor);

		TextMapEditor loggerInitializerText = new TextMapEditor("LOGGER_INITIALIZER", Messages.getString("pref.logger.initializer"), WidgetCreator
				.createDefaultGridLayout(), parent);
		addEditor(loggerInitializerText);

		// variables button
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (logger.isDebugEnabled()) {
				    logger.debug("widgetSelected(SelectionEvent) - start");
				}

				// The dialog lists the entries of PreferencesKeys.PROF_VARIABLES and blocks until
				// it is closed, so open() returns only after the user has chosen.
				ListDialog listDialog = new ListDialog(parent.getShell(),
						Messages.getString("pref.logger.profiles.variableslist.title"),
						Messages.getString("pref.logger.profiles.variableslist.message"),
						PreferencesKeys.PROF_VARIABLES);
				listDialog.setBlockOnOpen(true);

				final int open = listDialog.open();
				String value = null;
				if (open == Window.OK) {
					value = listDialog.getValue();
					// A chosen value is dropped when no text editor has gained focus yet, or when
					// the dialog is cancelled.
					if (focusedEditor != null) {
						focusedEditor.insert(value);
						focusedEditor.forceFocus();
					}
				}
				if (logger.isDebugEnabled()) {
				    logger.debug("widgetSelected(SelectionEvent) - end");
				}
			}
		};
		String buttonLabel = Messages.getString("pref.logger.profiles.button.variables");
		variablesButton = createButton(parent, selectionAdapter, buttonLabel);
		// Disabled at first, because there is no editor to insert into until one gains focus.
		variablesButton.setEnabled(false);

		return parent;
	}

	/**
	 * A property has changed.
	 * Tracks the focused text editor and enables the variables button while it has focus.
	 * @param event
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (logger.isDebugEnabled()) {
		    logger.debug("propertyChange(PropertyChangeEvent) - start");
		}

		if ("map_editor_focus_gain".equals(event.getProperty())) {
			Object obj = event.getSource();
			if (obj instanceof TextMapEditor) {
				TextMapEditor edit = (TextMapEditor) obj;
				focusedEditor = edit;
			}
			
			// Any focus gain enables the button, but focusedEditor only changes when the source is
			// a TextMapEditor.
			if (variablesButton != null) {
				variablesButton.setEnabled(true);
			}
		} else if ("map_editor_focus_lost".equals(event.getProperty())) {
			Object obj = event.getSource();
			if (obj instanceof TextMapEditor) {
				// Clicking the button takes focus from the editor first; skipping the disable
				// while the button holds focus keeps that click working.
				if (variablesButton != null && !variablesButton.isFocusControl()) {
					variablesButton.setEnabled(false);
				}
			}
		}
		if (logger.isDebugEnabled()) {
		    logger.debug("propertyChange(PropertyChangeEvent) - end");
		}
	}

}
