/*
 * Builds a preferences tab of three text editors for the start, end and catch logger statement
 * positions, plus a button that inserts a chosen variable into the editor that last had focus.
 * createContents lays out the editors and the button, which starts disabled. propertyChange tracks
 * editor focus events: it remembers the focused editor and turns the button on or off. The button
 * handler then reads that remembered editor, so the button has a target only after a focus-gain
 * event has arrived.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.dialogs.ListDialog;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.mapeditors.BaseMapEditor;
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

public class ProfilesStatementsPositionTab extends ProfilesBaseTab
{

	/** logger for this class */
	static final Log logger = LogFactory.getLog(ProfilesStatementsPositionTab.class);

	/**
	 * Last editor that reported focus gain. It is not reset on focus loss, so the button can still
	 * insert into it after focus has moved to the button.
	 */
	protected TextMapEditor focusedEditor = null;

	protected Button variablesButton = null;
	protected Profile profile;

	public ProfilesStatementsPositionTab(Profile profile)
	{
		super(profile);
		this.profile = profile;
	}

	/**
	 * {@inheritDoc}
	 */
	public Control createContents(final Composite parent)
	{

		// A single-column layout with zero margins stacks the editors and the button vertically on
		// the parent.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		parent.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		parent.setLayoutData(data);

		profile.getSettings();

		TextMapEditor startText = new TextMapEditor(
				"LOGGER_POS_START_STATEMENT", Messages
						.getString("pref.logger.start_statement"), WidgetCreator
						.createDefaultGridLayout(), parent);
		addEditor(startText);

		TextMapEditor endText = new TextMapEditor(
				"LOGGER_POS_END_STATEMENT", Messages
						.getString("pref.logger.end_statement"), WidgetCreator
						.createDefaultGridLayout(), parent);
		addEditor(endText);

		TextMapEditor catchText = new TextMapEditor(
				"LOGGER_POS_CATCH_STATEMENT", Messages
						.getString("pref.logger.catch_statement"), WidgetCreator
						.createDefaultGridLayout(), parent);
		addEditor(catchText);

		SelectionAdapter listener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("widgetSelected(SelectionEvent) - start");
				}

				// The dialog blocks until it is closed. On OK, the chosen entry from
				// PROF_VARIABLES is inserted at the caret of the remembered editor, and focus
				// returns to that editor so typing continues there. Cancel, or no remembered
				// editor, leaves every field unchanged.
				ListDialog dialog = new ListDialog(parent.getShell(), Messages
						.getString("pref.logger.profiles.variableslist.title"), Messages
						.getString("pref.logger.profiles.variableslist.message"),
						PreferencesKeys.PROF_VARIABLES);

				dialog.setBlockOnOpen(true);
				int res = dialog.open();
				String value = null;
				if (res == Window.OK)
				{
					value = dialog.getValue();

					if (focusedEditor != null)
					{
						focusedEditor.insert(value);
						focusedEditor.forceFocus();
					}

				}
				if (logger.isDebugEnabled())
				{
					logger.debug("widgetSelected(SelectionEvent) - end");
				}
			}
		};

		String title = Messages.getString("pref.logger.profiles.button.variables");
		variablesButton = createButton(parent, listener, title);
		// Disabled until an editor gains focus, because before that there is no field to insert
		// into.
		variablesButton.setEnabled(false);

		return parent;
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("propertyChange(PropertyChangeEvent) - start");
		}

		if (BaseMapEditor.MAP_EDITOR_FOCUS_GAIN.equals(event.getProperty()))
		{
			Object eObject = event.getSource();
			if (eObject instanceof TextMapEditor)
			{
				focusedEditor = (TextMapEditor) eObject;
			}

			// variablesButton stays null until createContents assigns it, so events arriving
			// earlier must not touch it.
			if (variablesButton != null)
			{
				variablesButton.setEnabled(true);
			}

		}
		else if (BaseMapEditor.MAP_EDITOR_FOCUS_LOST.equals(event.getProperty()))
		{
			Object eObject = event.getSource();
			if (eObject instanceof TextMapEditor)
			{
				if (variablesButton != null)
				{
					// The button stays enabled if it now holds the focus, so moving from an editor
					// to the button does not disable it.
					if (!variablesButton.isFocusControl())
					{
						variablesButton.setEnabled(false);
					}

				}
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("propertyChange(PropertyChangeEvent) - end");
		}
	}
	
}
