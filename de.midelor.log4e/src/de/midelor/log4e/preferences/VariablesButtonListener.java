package de.midelor.log4e.preferences;

import de.midelor.log4e.messages.Messages;

import de.midelor.eclipse.jface.dialogs.ListDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * fires when the button is clicked, that opens the variable selection dialog
 */
final class VariablesButtonListener extends SelectionAdapter {
	/**
	 * tab is read on every click, so focusedEditor is whichever text field held focus when the
	 * button was pressed, not when this listener was built.
	 */
	final ProfilesDeclarationTab tab;
	private final Composite parent;
	/**
	 * parent only supplies the shell that the dialog opens on.
	 */
	VariablesButtonListener(final ProfilesDeclarationTab tab,
			final Composite parent) {
		super();
		this.tab = tab;
		this.parent = parent;
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(
	 * 	org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(final SelectionEvent e) {

		// The guards skip building the debug text when debug logging is off.
		if (ProfilesDeclarationTab.logger.isDebugEnabled()) {
			ProfilesDeclarationTab.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent"
					+ " e) - start");
		}

		// The dialog is filled with the profile variables and parented on the button's shell.
		final ListDialog dialog = new ListDialog(
				this.parent.getShell(),
				Messages.getString("pref.logger.profiles.variableslist.title"),
				Messages.getString("pref.logger.profiles.variableslist.message"),
				PreferencesKeys.PROF_VARIABLES);

		// Blocking makes open() return only after the dialog closes, so its return code and the
		// selected variable can be read straight after it.
		dialog.setBlockOnOpen(true);

		String variable = null;
		// Only the OK return code reads the value; any other code leaves variable null.
		if (dialog.open() == Dialog.OK) {
			variable = dialog.getValue();
			// With no text field focused before, the selected variable is dropped without error; a cancelled
			// dialog inserts nothing either.
			if (this.tab.focusedEditor != null) {
				this.tab.focusedEditor.insert(variable);
				// Focus is given back to the field that received the text, so typing continues
				// there.
				this.tab.focusedEditor.forceFocus();
			}
		}

		if (ProfilesDeclarationTab.logger.isDebugEnabled()) {
			ProfilesDeclarationTab.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent"
					+ " e) - end");
		}
	}
}
