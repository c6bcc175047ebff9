package de.midelor.eclipse.jface.preference;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ComboFieldEditor<br>
 * Field editor over a read-only combo: the combo shows the names, the preference store gets the
 * value of the chosen entry. Unlike the JFace one, the entries can be replaced and the value can
 * be set and read by the page.
 */
public class ComboFieldEditor extends FieldEditor {

	protected Combo combo;
	/** Value of the chosen entry; null until loaded or selected. */
	protected String value;
	/** Rows of {name, value}. */
	protected String[][] namesAndValues;

	/**
	 * @param name the preference key
	 * @param labelText
	 * @param namesAndValues rows of {name, value}; may be empty
	 * @param parent
	 */
	public ComboFieldEditor(String name, String labelText, String[][] namesAndValues, Composite parent) {
		init(name, labelText);
		// Checked before createControl, so getNames never meets a null or short row.
		Assert.isTrue(checkArray(namesAndValues), "namesAndValues must have structure {{\"name1\", \"value1\"}, ...}");
		this.namesAndValues = namesAndValues;
		createControl(parent);
	}

	/**
	 * True only for a non-null table whose rows each hold exactly two entries; an empty table
	 * passes.
	 */
	private static boolean checkArray(String[][] table) {
		if (table == null) {
			return false;
		}
		for (int i = 0; i < table.length; i++) {
			if (table[i] == null || table[i].length != 2) {
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#adjustForNumColumns(int)
	 */
	protected void adjustForNumColumns(int numColumns) {
		// The label takes one column when it exists and the combo takes the rest, but never less
		// than one.
		int comboColumns = numColumns;
		Control labelControl = getLabelControl();
		if (labelControl != null) {
			((GridData) labelControl.getLayoutData()).horizontalSpan = 1;
			comboColumns--;
		}
		((GridData) combo.getLayoutData()).horizontalSpan = Math.max(comboColumns, 1);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#doFillIntoGrid(org.eclipse.swt.widgets.Composite, int)
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Control labelControl = getLabelControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		labelControl.setLayoutData(gd);

		Combo comboControl = getComboBoxControl(parent);
		gd = new GridData();
		// With one column the combo still spans a single cell, so it goes to the row below the
		// label.
		gd.horizontalSpan = Math.max(numColumns - 1, 1);
		gd.horizontalAlignment = GridData.FILL;
		comboControl.setLayoutData(gd);
		comboControl.setFont(parent.getFont());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#doLoad()
	 */
	protected void doLoad() {
		// A stored value that matches no entry selects the first entry, and value then holds that
		// entry's value rather than the stored one.
		updateComboForValue(getPreferenceStore().getString(getPreferenceName()));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#doLoadDefault()
	 */
	protected void doLoadDefault() {
		updateComboForValue(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#doStore()
	 */
	protected void doStore() {
		// With no entry chosen, which happens when there are no entries, the key is reset to its
		// default and no null is stored.
		if (value == null) {
			getPreferenceStore().setToDefault(getPreferenceName());
			return;
		}
		getPreferenceStore().setValue(getPreferenceName(), value);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#getNumberOfControls()
	 */
	public int getNumberOfControls() {
		// The label and the combo. The page sizes its grid from this count.
		return 2;
	}

	/**
	 * Creates the combo on first call; a user selection fires a VALUE property change.
	 */
	protected Combo getComboBoxControl(Composite parent) {
		// Created only once, so later calls with another parent return the first combo.
		if (combo == null) {
			combo = new Combo(parent, SWT.READ_ONLY);
			combo.setFont(parent.getFont());
			combo.setItems(getNames());
			combo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String oldValue = value;
					// A selection index outside the entries gives null.
					value = getValueForIndex(combo.getSelectionIndex());
					setPresentsDefaultValue(false);
					fireValueChanged(VALUE, oldValue, value);
				}
			});
		}
		return combo;
	}

	/**
	 * Replaces the entries. The current value stays selected if it is still among the values,
	 * otherwise the first entry is taken (null if there is none). No event is fired.
	 */
	public void setNamesAndValues(String[][] namesAndValues) {
		Assert.isTrue(checkArray(namesAndValues), "namesAndValues must have structure {{\"name1\", \"value1\"}, ...}");
		this.namesAndValues = namesAndValues;
		// Replacing the items drops the combo's selection, so the old value is selected again
		// below. With value null the combo is left with nothing selected.
		combo.setItems(getNames());
		if (value != null) {
			updateComboForValue(value);
		}
	}

	/**
	 * Selects the entry with the given value, as if the user had chosen it, so it is stored on OK.
	 * An unknown value selects the first entry. No event is fired.
	 */
	public void setSelectedValue(String value) {
		updateComboForValue(value);
		setPresentsDefaultValue(false);
	}

	/**
	 * @return the value of the chosen entry, or null if none is chosen.
	 */
	public String getValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.FieldEditor#setEnabled(boolean, org.eclipse.swt.widgets.Composite)
	 */
	public void setEnabled(boolean enabled, Composite parent) {
		super.setEnabled(enabled, parent);
		// Creates the combo on this parent if doFillIntoGrid has not run yet.
		getComboBoxControl(parent).setEnabled(enabled);
	}

	protected String[] getNames() {
		String[] names = new String[namesAndValues.length];
		for (int i = 0; i < namesAndValues.length; i++) {
			names[i] = namesAndValues[i][0];
		}
		return names;
	}

	protected String getValueForIndex(int index) {
		if (index < 0 || index >= namesAndValues.length) {
			return null;
		}
		return namesAndValues[index][1];
	}

	/**
	 * Selects the first entry whose value equals newValue; with no match the first entry, or
	 * nothing (value null) if there are no entries.
	 */
	protected void updateComboForValue(String newValue) {
		for (int i = 0; i < namesAndValues.length; i++) {
			// A null newValue matches no row and falls through to the first entry.
			if (namesAndValues[i][1].equals(newValue)) {
				value = newValue;
				combo.select(i);
				return;
			}
		}
		if (namesAndValues.length > 0) {
			value = namesAndValues[0][1];
			combo.select(0);
		} else {
			value = null;
			combo.deselectAll();
		}
	}

	/**
	 * @return the name of the chosen entry, as the combo shows it.
	 */
	public String getSelectedText() {
		return combo.getText();
	}
}
