/*
 * Text field editor for one map entry. load copies the entry's String value into the field, store
 * writes the field text back under the same key, and key presses and focus changes are forwarded
 * as events through BaseMapEditor. setMap must be called before load or store, because both
 * dereference getMap().
 */
package de.midelor.log4e.preferences.mapeditors;

import de.midelor.eclipse.widgets.WidgetCreator;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextMapEditor extends BaseMapEditor
{

	protected Text textField;
	protected String oldValue;

	public TextMapEditor(String mapKey, String labelText, GridLayout gridLayout,
			Composite parent)
	{
		setMapKey(mapKey);

		createWidget(parent, labelText, gridLayout);

	}

	protected void createWidget(Composite parent, String textLabel, GridLayout gridLayout)
	{
		textField = WidgetCreator.createTextComposite(parent, textLabel, gridLayout);

		textField.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				valueChanged();
			}
		});

		textField.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				fireFocusGained();
			}

			public void focusLost(FocusEvent e)
			{
				fireFocusLost();
			}

		});

	}

	protected void valueChanged()
	{

		String newValue = textField.getText();

		// oldValue starts null, so the first key press always fires. For example, text "abc" fires
		// (null, "abc"), and a further key press that leaves "abc" fires nothing.
		if (!newValue.equals(oldValue))
		{
			fireValueChanged(MAP_EDITOR_VALUE, oldValue, newValue);
			oldValue = newValue;
		}
	}

	public void insert(String value)
	{
		textField.insert(value);
	}

	public boolean forceFocus()
	{
		return textField.forceFocus();
	}

	public void load()
	{
		Object val = getMap().get(getMapKey());

		// A missing or non-String value leaves the field text as it was.
		if (val != null && val instanceof String)
		{
			textField.setText((String) val);
		}

	}

	public void store()
	{
		getMap().put(getMapKey(), textField.getText());
	}

}
