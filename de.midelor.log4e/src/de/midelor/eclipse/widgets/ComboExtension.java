/*
 * Pairs an SWT Combo with a table of {text, value} rows, so the combo shows texts while callers
 * work with values. setItems must run first: it stores the rows and fills the combo with their
 * texts, and the lookup and selection methods fail an Assert until it has run.
 */
package de.midelor.eclipse.widgets;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.widgets.Combo;

public class ComboExtension {
    protected Combo combo;
    protected String[][] textAndValues;

    public ComboExtension(final Combo combo) {
	this.combo = combo;
    }

    public void setItems(final String[][] textAndValues) {
	Assert.isNotNull(textAndValues, "textAndValues shouldn't be null");
	this.textAndValues = textAndValues;
	// An empty array is stored but leaves the combo's items unchanged, and only the first row's
	// length is checked.
	if (textAndValues.length >= 1) {
	    Assert.isTrue(textAndValues[0].length == 2,
		    "textAndValues must have structure {{\"text1\", \"value1\"}, {\"text2\", \"value2\"}, ...} ");
	    final String[] items = new String[textAndValues.length];
	    for (int i = 0; i < textAndValues.length; i++) {
		items[i] = textAndValues[i][0];
	    }
	    combo.setItems(items);
	}
    }

    /**
     * Returns the value of the first row whose text equals text, which must be non-null. With rows
     * {{"Debug","d"},{"Info","i"}}, "Info" gives "i" and an unknown text gives "d", the first
     * row's value; with no rows the result is null.
     */
    public String getValueForText(final String text) {
	Assert.isNotNull(textAndValues,
		"textAndValues should have been set with setItems(String[][] textAndValues) before calling this method");
	for (int i = 0; i < textAndValues.length; i++) {
	    final String[] entry = textAndValues[i];
	    if (text.equals(entry[0])) {
		return entry[1];
	    }
	}
	return textAndValues.length > 0 ? textAndValues[0][1] : null;
    }

    public String getValue() {
	return getValueForText(combo.getText());
    }

    public void setSelection(final String value) {
	Assert.isNotNull(textAndValues,
		"textAndValues should have been set with setItems(String[][] textAndValues) before calling this method");
	// Every row with a matching value is selected in turn, so the last match stays selected; with
	// no match the selection is unchanged.
	for (int i = 0; i < textAndValues.length; i++) {
	    final String[] entry = textAndValues[i];
	    if (value.equals(entry[1])) {
		combo.select(i);
	    }
	}
    }

    public void select(final String value) {
	Assert.isNotNull(textAndValues,
		"textAndValues should have been set with setItems(String[][] textAndValues) before calling this method");
	for (int i = 0; i < textAndValues.length; i++) {
	    final String[] entry = textAndValues[i];
	    if (value.equals(entry[1])) {
		combo.select(i);
	    }
	}
    }

    public Combo getCombo() {
	return combo;
    }

    public void setCombo(final Combo combo) {
	this.combo = combo;
    }

}
