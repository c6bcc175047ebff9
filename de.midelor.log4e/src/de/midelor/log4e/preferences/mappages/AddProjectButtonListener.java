/*
 * Asks the dialog for a new entry, passing the label, the currently selected text and the dialog's
 * validator, then adds that entry to the combo and reports the change to the dialog.
 */
package de.midelor.log4e.preferences.mappages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/** The add button of a ProjectSelectDialog: the chosen entry is appended and selected. */
final class AddProjectButtonListener extends SelectionAdapter {
  final ProjectSelectDialog editor;
  final String label;

  AddProjectButtonListener(ProjectSelectDialog editor, String label) {
    this.editor = editor;
    this.label = label;
  }

  public void widgetSelected(SelectionEvent e) {
    Combo combo = editor.getComboControl();
    String selected = editor.getItemText(combo.getSelectionIndex());
    String entry = editor.getNewInputObject(label, selected, editor.getValidator());
    // A null entry changes nothing and fires no event.
    if (entry != null) {
      combo.add(entry);
      // add appends, so the new entry sits at the last index: with three items it is index 2.
      combo.select(combo.getItemCount() - 1);
      editor.firePropertyChange("PROP_ADDED", selected, entry);
      editor.notifyChanged();
    }
  }
}
