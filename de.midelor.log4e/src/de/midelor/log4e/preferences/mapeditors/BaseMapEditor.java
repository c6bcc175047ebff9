/*
 * Abstract base for editors that read and write one entry of a shared Map, identified by mapKey,
 * and report changes to a single listener. Subclasses implement load and store against the map and
 * call the fire methods. Every event carries this editor as its source.
 */
package de.midelor.log4e.preferences.mapeditors;

import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public abstract class BaseMapEditor
{

	/**
	 * Only one listener is held: setPropertyChangeListener replaces any earlier one, and events
	 * are dropped while it is null.
	 */
	private IPropertyChangeListener propertyChangeListener;

	protected Map map;
	protected String mapKey;
	protected String labelText;

	/**
	 * Property name for the value change event.
	 */
	public static final String MAP_EDITOR_VALUE = "map_editor_value";

	/**
	 * Property name for the focus change events.
	 */
	public static final String MAP_EDITOR_FOCUS_GAIN = "map_editor_focus_gain";

	public static final String MAP_EDITOR_FOCUS_LOST = "map_editor_focus_lost";

	public abstract void load();

	public abstract void store();

	protected void init(String mapKey, String labelText)
	{
		// Assert.isNotNull throws an AssertionFailedException for a null key or label before
		// either field is set.
		Assert.isNotNull(mapKey);
		Assert.isNotNull(labelText);

		this.mapKey = mapKey;
		this.labelText = labelText;
	}

	protected void fireFocusGained()
	{
		// Focus events carry null old and new values, so listeners act on the property name and
		// the source editor.
		fireValueChanged(MAP_EDITOR_FOCUS_GAIN, null, null);
	}

	protected void fireFocusLost()
	{
		fireValueChanged(MAP_EDITOR_FOCUS_LOST, null, null);
	}

	protected void fireStateChanged(String property, boolean oldValue, boolean newValue)
	{
		// Equal booleans fire nothing, so only an actual true/false flip reaches the listener.
		if (oldValue == newValue)
		{
			return;
		}
		fireValueChanged(property, new Boolean(oldValue), new Boolean(newValue));
	}

	protected void fireValueChanged(String property, Object oldValue, Object newValue)
	{
		if (propertyChangeListener == null)
		{
			return;
		}
		propertyChangeListener.propertyChange(new PropertyChangeEvent(this, property,
				oldValue, newValue));
	}

	public void setPropertyChangeListener(IPropertyChangeListener listener)
	{
		this.propertyChangeListener = listener;
	}

	/**
	 * @return Returns the map.
	 */
	public Map getMap()
	{
		return map;
	}

	/**
	 * @param map The map to set.
	 */
	public void setMap(Map map)
	{
		this.map = map;
	}

	public String getLabelText()
	{
		return labelText;
	}

	public String getMapKey()
	{
		return mapKey;
	}

	public void setLabelText(String labelText)
	{
		this.labelText = labelText;
	}

	public void setMapKey(String mapKey)
	{
		this.mapKey = mapKey;
	}

}
