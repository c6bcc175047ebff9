package prefs.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jface.preference.FieldEditor;

/**
 * One choice of a scope preference: a radio button that stands for one value of the key. Editors
 * of the same key share a parent, so choosing one deselects the others; the chosen one stores its
 * value.
 */
public class ScopeEditor extends FieldEditor {

	protected Button radio;

	/** The value this editor stands for. */
	protected String value;

	public ScopeEditor(Composite parent, String name, String labelText, String value) {
		init(name, labelText);
		this.value = value;
		// Filled straight into the parent, whose layout stays as its creator set it.
		doFillIntoGrid(parent, 1);
	}

	/** Whether this editor's scope is the chosen one. */
	public boolean isEnabled() {
		// The null check covers a call made before doFillIntoGrid has created the radio.
		return radio != null && radio.getSelection();
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) radio.getLayoutData()).horizontalSpan = numColumns;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		radio = new Button(parent, SWT.RADIO);
		radio.setFont(parent.getFont());
		radio.setText(getLabelText());
		GridData data = new GridData();
		data.horizontalSpan = numColumns;
		radio.setLayoutData(data);
		radio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean selected = radio.getSelection();
				// The old value is reported as the negation of the current selection.
				fireStateChanged(VALUE, !selected, selected);
			}
		});
	}

	protected void doLoad() {
		// Selected only when the stored string matches exactly; value must not be null.
		radio.setSelection(value.equals(getPreferenceStore().getString(getPreferenceName())));
	}

	protected void doLoadDefault() {
		radio.setSelection(value.equals(getPreferenceStore().getDefaultString(getPreferenceName())));
	}

	protected void doStore() {
		// Only the selected editor writes, so editors of the same key don't overwrite each other.
		if (radio.getSelection()) {
			getPreferenceStore().setValue(getPreferenceName(), value);
		}
	}

	public int getNumberOfControls() {
		return 1;
	}
}
