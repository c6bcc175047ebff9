package editor.preferences;

import de.midelor.log4e.preferences.mapeditors.BaseMapEditor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A map editor whose widget loads its value from the map, stores it back and is enabled as a
 * whole; load and store go through loadValue and storeValue.
 */
public abstract class PreferenceButton extends BaseMapEditor {

	public abstract void setEnabled(boolean enabled);

	public abstract boolean isEnabled();

	public abstract void loadValue();

	public abstract void setValue(Object value);

	public abstract void storeValue();

	/**
	 * load and store only delegate, so subclasses implement just loadValue and storeValue.
	 */
	public void load() {
		loadValue();
	}

	public void store() {
		storeValue();
	}

	/**
	 * Moves the widget created before into another parent.
	 */
	protected void attach(Control control, Composite parent) {
		// The widget keeps its listeners and state. The boolean that setParent returns is not
		// passed on.
		control.setParent(parent);
	}
}
