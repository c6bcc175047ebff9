package de.midelor.log4e.preferences.mapeditors;

import de.midelor.eclipse.jface.preference.InputListEditor;
import de.midelor.eclipse.widgets.WidgetCreator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * List editor bound to one map entry that holds a List of strings. The widgets (list with add,
 * remove, up and down) are those of InputListEditor, which is used here only as UI and never
 * touches a preference store.
 */
public class ListMapEditor extends BaseMapEditor
{

	protected InputListEditor listEditor;
	/**
	 * Own parent of the list editor: a field editor replaces the layout of its parent.
	 */
	protected Composite listComposite;

	public ListMapEditor(String mapKey, String labelText, String dialogLabelText,
			String checkBoxLabelText, String textDefaultValue, IInputValidator validator,
			Composite parent)
	{
		// init must come first, because createWidget passes getMapKey() on to InputListEditor.
		init(mapKey, labelText);

		createWidget(parent, labelText, dialogLabelText, checkBoxLabelText, textDefaultValue,
				validator);
	}

	protected void createWidget(Composite parent, String labelText, String dialogLabelText,
			String checkBoxLabelText, String textDefaultValue, IInputValidator validator)
	{
		listComposite = WidgetCreator.createComposite(parent, 1);
		listEditor = new InputListEditor(getMapKey(), labelText, dialogLabelText,
				checkBoxLabelText, textDefaultValue, validator, listComposite);

		// Focus changes on the list widget are sent on as this editor's focus events.
		getListControl().addFocusListener(new FocusAdapter()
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

	protected List getListControl()
	{
		return listEditor.getListControl(listComposite);
	}

	public void load()
	{
		Object val = getMap().get(getMapKey());

		// A missing or non-List value leaves the current items as they are.
		if (val instanceof java.util.List)
		{
			java.util.List values = (java.util.List) val;
			// Entries are turned into text with String.valueOf, so a list [1, null] shows the
			// items "1" and "null".
			String[] items = new String[values.size()];
			int i = 0;
			for (Iterator iterator = values.iterator(); iterator.hasNext();)
			{
				items[i++] = String.valueOf(iterator.next());
			}
			getListControl().setItems(items);
		}
	}

	/**
	 * Items are written back as strings, so a list loaded as [1] is stored as ["1"].
	 */
	public void store()
	{
		// Always stores a new list of strings, also an empty one.
		getMap().put(getMapKey(), new LinkedList(Arrays.asList(getListControl().getItems())));
	}

}
