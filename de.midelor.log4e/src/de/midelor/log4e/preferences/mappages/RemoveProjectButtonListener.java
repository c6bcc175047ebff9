package de.midelor.log4e.preferences.mappages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

/** The remove button of a ProjectSelectDialog: the selected entry is removed. */
final class RemoveProjectButtonListener extends SelectionAdapter {
  final ProjectSelectDialog editor;

  /** The label names the button; removing asks nothing. */
  RemoveProjectButtonListener(ProjectSelectDialog editor, String label) {
    this.editor = editor;
  }

  public void widgetSelected(SelectionEvent e) {
    Combo combo = editor.getComboControl();
    int index = combo.getSelectionIndex();
    // A negative index means no entry is selected, so the click does nothing.
    if (index >= 0) {
      String removed = combo.getItem(index);
      combo.remove(index);
      // The old value carries the removed item and the new value is null.
      editor.firePropertyChange("PROP_REMOVED", removed, null);
      editor.notifyChanged();
    }
  }
}
