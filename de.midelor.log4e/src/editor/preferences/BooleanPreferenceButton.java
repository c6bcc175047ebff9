/*
 * Binds one boolean entry of a keyed preference map to an SWT check box. The constructor records
 * the map key and builds the box. Each click calls fireValueChanged with MAP_EDITOR_VALUE, only
 * when the selection differs from the remembered value. loadValue pushes the map entry into the
 * box through setValue, and storeValue writes the box state back as the string "true" or "false".
 */
package editor.preferences;

import de.midelor.eclipse.widgets.WidgetCreator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BooleanPreferenceButton extends PreferenceButton {

	protected Button button;

	/**
	 * Last selection seen or set, used as the old value when firing; until setValue runs, the
	 * first click compares against false.
	 */
	private boolean value;

	public BooleanPreferenceButton(String key, String name, Composite parent) {

		super();
		this.setMapKey(key);
		this.createButton(parent, name);

	}

	protected void createButton(Composite parent, String name) {

		// A repeated call reuses the existing box and hands it to attach with the new parent
		// rather than creating a second one.
		if (this.button == null) {

			this.button = WidgetCreator.createCheckBox(parent, name, false, null);

			button.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {

					final boolean selection = BooleanPreferenceButton.this.button.getSelection();

					// Firing before the assignment below lets listeners receive the previous value
					// as the old value.
					BooleanPreferenceButton.this.firePropertyChange(BooleanPreferenceButton.this.value, selection);

					BooleanPreferenceButton.this.value = selection;
				}
			});

		} else {
			this.attach(this.button, parent);
		}
	}

	protected void firePropertyChange(final boolean oldValue, final boolean newValue) {

		if (oldValue != newValue) {

			this.fireValueChanged(MAP_EDITOR_VALUE, oldValue, newValue);

		}
	}

	public boolean isSelected() {
		return (this.button.getSelection());
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.button.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return (this.button.isEnabled());
	}

	@Override
	public void loadValue() {

		// get the current value from the preferences and
		// then update the widget.

		this.setValue(this.getMap().get(this.getMapKey()));

	}

	@Override
	public void setValue(Object value) {

		if ((null != value)) {

			// Accepts a Boolean or its String form.

			boolean booleanValue = false;

			if ((value instanceof String)) {
				// Boolean.valueOf gives true only for "true" in any letter case, so "yes" yields
				// false; types other than String or Boolean also leave false.
				booleanValue = Boolean.valueOf((String) value).booleanValue();
			} else if ((value instanceof Boolean)) {
				booleanValue = (Boolean) value;
			}

			// Once a value is established it should be set into the widget

			this.button.setSelection(booleanValue);

			// Remember the current value

			this.value = booleanValue;

			// Update the preferences store

			this.getMap().put(this.getMapKey(), value);

		}

	}

	@Override
	public void storeValue() {

		// Fetch it from the widget

		String stringValue = Boolean.toString(this.button.getSelection());

		// Update the preferences store

		this.getMap().put(this.getMapKey(), stringValue);

	}

	public static boolean isChecked(BooleanPreferenceButton preferenceButton) {

		boolean selected = false;

		// A null button counts as unchecked.
		if (null != preferenceButton) {

			selected = preferenceButton.isSelected();

		}

		return (selected);
	}

	public Button getButton() {
		return button;
	}

}
