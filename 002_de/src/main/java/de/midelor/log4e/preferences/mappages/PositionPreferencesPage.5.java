package de.midelor.log4e.preferences.mappages;

import org.eclipse.swt.widgets.Composite;

public class PositionPreferencesPage
	extends FieldEditorPage
{
	protected String[]			positionKeys		= {"POS_START", "POS_END", "POS_CATCH", "POS_OTHER"};
	protected Composite[]		composites;

	// Enables or disables the fields of each position depending on the state of the controlling fields.
	protected void addFields() {
		// Fields are indexed by position, so every array read here must hold at least
		// positionKeys.length entries, one per key, in the same order.
		for (int i = 0; i < positionKeys.length; i++) {
			// Each flag defaults to true when its controlling field is null, so a missing
			// controller leaves its dependent fields enabled.
			boolean cursor = true;
			// A valid label disables the whole position, because every other flag is also false
			// once cursor is false.
			if (labels[i] != null)
				cursor = !labels[i].isValid();
			boolean lineText = true;
			if (hints[i] != null)
				lineText = cursor && hints[i].isValid();
			boolean insertText = true;
			if (tooltips[i] != null)
				insertText = cursor && !(tooltips[i].isValid());
			boolean blockText = true;
			if (defaults[i] != null)
				blockText = cursor && !(defaults[i].isValid());
			addField(prefixes[i], cursor, composites[i]);
			addField(suffixes[i], cursor, composites[i]);
			addField(widths[i], cursor, composites[i]);
			addField(heights[i], cursor, composites[i]);
			addField(offsets[i], cursor, composites[i]);
			addField(gaps[i], cursor, composites[i]);
			addField(defaults[i], cursor, composites[i]);
			// Rows need both the tooltip and the default fields invalid.
			addField(rows[i], insertText && blockText, composites[i]);
			addField(counts[i], blockText, composites[i]);
			addField(tooltips[i], cursor, composites[i]);
			addField(columns[i], insertText, composites[i]);
			addField(hints[i], cursor, composites[i]);
			addField(weights[i], lineText, composites[i]);
			addField(margins[i], lineText, composites[i]);
			addField(paddings[i], lineText, composites[i]);
			addField(names[i], cursor, composites[i]);
			addField(values[i], cursor, composites[i]);
			addField(indices[i], cursor, composites[i]);
			addField(sizes[i], cursor, composites[i]);
		}
	}

	protected void addField(PreferenceField fieldEditor, boolean enabled, Composite fieldParent) {
		// Null entries are skipped, so a position may omit any field.
		if (fieldEditor != null) {
			fieldEditor.setEnabled(enabled);
		}
	}

}
