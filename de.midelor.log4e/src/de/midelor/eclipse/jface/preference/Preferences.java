package de.midelor.eclipse.jface.preference;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Preferences<br>
 */
public class Preferences extends org.eclipse.jface.preference.PreferenceStore implements IPropertyChangeListener {

	private static Logger logger = Logger.getLogger(Preferences.class);

	public Preferences() {
		this(null);
	}

	/**
	 * Passing a store makes this object mirror each later change of that store; with null, nothing
	 * is mirrored.
	 */
	public Preferences(IPreferenceStore preferenceStore) {
		if (preferenceStore != null) {
			preferenceStore.addPropertyChangeListener(this);
		}
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		Object newValue = event.getNewValue();
		{
			// reset first so that the following setValue always differs from the stored value
			setValue(event.getProperty(), ""); //$NON-NLS-1$
		}
		// A null new value, as when a key is removed, puts the key back to its default here too.
		if (newValue instanceof String) {
			setValue(event.getProperty(), (String) newValue);
		} else if (newValue instanceof Boolean) {
			setValue(event.getProperty(), ((Boolean) newValue).booleanValue());
		} else if (newValue instanceof Double) {
			setValue(event.getProperty(), ((Double) newValue).doubleValue());
		} else if (newValue instanceof Float) {
			setValue(event.getProperty(), ((Float) newValue).floatValue());
		} else if (newValue instanceof Integer) {
			setValue(event.getProperty(), ((Integer) newValue).intValue());
		} else if (newValue instanceof Long) {
			setValue(event.getProperty(), ((Long) newValue).longValue());
		} else if (newValue == null) {
			setToDefault(event.getProperty());
		} else {
			// Types other than these are not mirrored; the key is left as the empty string set
			// above.
			logger.warn(new StringBuffer("propertyChange - type ").//$NON-NLS-1$
                    append(newValue.getClass().getName()).
                    append(" couldn't be saved.").//$NON-NLS-1$
                    toString());
		}
	}

}
