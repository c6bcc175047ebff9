/*
 * Builds an SWT group holding one button per label/value option pair, laid out in a grid with the
 * given column count, and lets callers select a button by value. The constructor stores options,
 * listener and column count, then creates the group. setValue compares each button's widget data,
 * as a String, against the value it is given.
 */
package ui.fields;

import app.ui.table.ButtonCell;
import app.ui.table.TitledGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class RadioGroupField extends TitledGroup {
	protected String[][] options;
	protected SelectionListener listener;
	protected Group group;
	protected Button[] buttons;
	protected int numColumns;

	public RadioGroupField(Composite composite, String fieldName,
			int numColumns) {
		this(composite, fieldName, null, numColumns, null);
	}

	public RadioGroupField(Composite composite, String fieldName,
			int numColumns, String[][] options) {
		this(composite, fieldName, options, numColumns, null);
	}

	public RadioGroupField(Composite composite, String fieldName,
			String[][] options, int numColumns, SelectionListener listener) {
		super(fieldName);
		// These fields must be assigned before setGroupLayoutData runs, because createGroup reads
		// numColumns, options and listener.
		this.listener = listener;
		this.numColumns = numColumns;
		this.options = options;
		setGroupLayoutData(composite);
	}

	protected void setGroupLayoutData(Composite composite) {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The group stretches across the parent's horizontal space.
		createGroup(composite).setLayoutData(gd);
	}

	protected Composite createGroup(Composite composite) {
		Font font = composite.getFont();
		group = new Group(composite, SWT.NONE);
		group.setFont(font);
		String groupName = getTitle();
		if (groupName != null) {
			group.setText(groupName);
		}
		GridLayout groupLayout = new GridLayout();
		groupLayout.horizontalSpacing = 8;
		groupLayout.numColumns = numColumns;
		group.setLayout(groupLayout);
		// With null options, as from the first constructor, buttons stays null and setValue then
		// returns null.
		if (options != null) {
			// each option is a pair of label and value
			buttons = new Button[options.length];
			for (int i = 0; i < options.length; ++i) {
				String[] option = options[i];
				ButtonCell optionButton = new ButtonCell(group, option[0],
						option[1], listener);
				buttons[i] = optionButton.getButton();
			}
		}
		return group;
	}

	// Selects the button whose data matches the value; if none matches,
	// selects the first button and returns its value.
	public String setValue(String value) {
		if (buttons == null) {
			return null;
		}
		if (value != null) {
			boolean valueFound = false;
			for (int j = 0; j < buttons.length; ++j) {
				Button button = buttons[j];
				boolean select = false;
				if (((String) button.getData()).equals(value)) {
					select = true;
					valueFound = true;
				}
				// Every button gets its selection set, so any earlier selection is cleared; if two
				// buttons share the value, both end up selected.
				button.setSelection(select);
			}
			if (valueFound) {
				return value;
			}
		}
		// With buttons valued "a" and "b" and value "x", no match is found, so the first button is
		// selected and "a" is returned; an empty button array returns the value unchanged.
		if (buttons.length > 0) {
			buttons[0].setSelection(true);
			value = (String) buttons[0].getData();
		}
		return value;
	}

	public Button[] getButtons() {
		return this.buttons;
	}

	public void setButtons(Button[] buttons) {
		this.buttons = buttons;
	}

	public Group getGroup() {
		return this.group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
}
