package de.midelor.log4e.preferences;

import de.midelor.log4e.messages.Messages;

import de.midelor.log4e.dialogs.VariablesListDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * fires when the button is clicked, that opens the variable selection dialog
 */
final class O0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOClosure extends SelectionAdapter {
	final ProfilesPreferencePage outer;
	private final Composite parent;
	O0OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOClosure(final ProfilesPreferencePage outer,
			final Composite parent) {
		super();
		this.outer = outer;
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
		if (ProfilesPreferencePage.logger.isDebugEnabled()) {
			ProfilesPreferencePage.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent"
					+ " e) - start");
		}

		// The dialog is filled from the page's current variables string and parented on the
		// button's shell.
		final VariablesListDialog dialog = new VariablesListDialog(
				this.parent.getShell(),
				Messages.getString("pref.logger.profiles.variableslist.title"),
				Messages.getString("pref.logger.profiles.variableslist.message"),
				this.outer.getVariablesString());

		// Blocking makes open() return only after the dialog closes, so its return code and the
		// selected variable can be read straight after it.
		dialog.setBlockOnOpen(true);

		String obj = null;
		if (dialog.open() == Dialog.OK) {
			obj = dialog.getSelectedObject();
			// With no table chosen, the selected variable is dropped without error; a cancelled
			// dialog inserts nothing either.
			if (this.outer.selectedTable != null) {
				this.outer.selectedTable.insert(obj);
				this.outer.selectedTable.returnNew();
			}
		}

		if (ProfilesPreferencePage.logger.isDebugEnabled()) {
			ProfilesPreferencePage.logger.debug("$SelectionAdapter.widgetSelected(SelectionEvent"
					+ " e) - end");
		}
	}
}
