/*
 * A preference field editor that shows a list preference as a read-only combo, with up to three
 * push buttons whose listeners subclasses supply through createAddListener, createEditListener and
 * createRemoveListener; a factory that returns null leaves its button out. doFillIntoGrid must run
 * before loading, storing or updateButtons, since they all use the combo. Loading parses the
 * stored string into combo items with ListStreamer, and storing joins the items back into one
 * string. notifyChanged refreshes the add button's state and then passes a selection event naming
 * the combo to the changed listener.
 */
package fieldeditors;

import de.midelor.eclipse.jface.preference.InputListEditor.ListStreamer;
import de.midelor.log4e.messages.Messages;
import de.midelor.workspace.ProjectResolver;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * A list of entries in a combo, stored as one preference, with a button for each listener a
 * subclass provides (add, edit, remove). The changed listener hears of every change.
 */
public class ProjectListEditor extends FieldEditor {

	/**
	 * Null until doFillIntoGrid runs; getShell returns null until then.
	 */
	protected Combo combo;

	protected SelectionListener changed;

	/** Add is enabled only while an entry is selected. */
	protected boolean addButtonNeedsInput;

	protected IInputValidator validator;

	/**
	 * Null when createAddListener returns null; updateButtons then skips it.
	 */
	protected Button addButton;

	public ProjectListEditor(String name, SelectionListener changed, IPropertyChangeListener listener) {
		this(name, changed, listener, false);
	}

	public ProjectListEditor(String name, SelectionListener changed, IPropertyChangeListener listener, boolean addButtonNeedsInput) {
		// The preference name also serves as the label text.
		init(name, name);
		this.changed = changed;
		this.addButtonNeedsInput = addButtonNeedsInput;
		setPropertyChangeListener(listener);
	}

	/**
	 * Returns null here, so no add button is created unless a subclass overrides this.
	 */
	protected SelectionListener createAddListener(String label) {
		return null;
	}

	protected SelectionListener createEditListener(String label) {
		return null;
	}

	protected SelectionListener createRemoveListener(String label) {
		return null;
	}

	/** Asks for an entry; null when cancelled. */
	protected String openInputDialog(String title, String message, IInputValidator validator) {
		InputDialog dialog = new InputDialog(getShell(), title, message, "", validator);
		// Any way of closing other than OK, such as cancel, yields null.
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	protected String getNewInputObject(String title, String message, IInputValidator validator) {
		return openInputDialog(title, message, validator);
	}

	/** The names that stand for open Java projects of the workspace. */
	protected String[] getProjectNames(String[] names) throws CoreException {
		return ProjectResolver.resolveProjects(ResourcesPlugin.getWorkspace(), names);
	}

	/** The entry at index, or null for no entry (-1). */
	public String getItemText(int index) {
		// An index of -1, as getSelectionIndex gives with nothing selected, yields null instead of
		// an out-of-range lookup.
		return index < 0 ? null : combo.getItem(index);
	}

	public IInputValidator getValidator() {
		return validator;
	}

	protected boolean acceptsItem(String item) {
		// An IInputValidator returns null for valid input and an error message otherwise; without
		// a validator every item is accepted.
		return validator == null || validator.isValid(item) == null;
	}

	public void notifyChanged() {
		updateButtons();
		if (changed != null) {
			Event event = new Event();
			event.widget = combo;
			// The event is built here rather than coming from SWT, so its widget is set to the
			// combo for the listener to identify the source.
			changed.widgetSelected(new SelectionEvent(event));
		}
	}

	public Combo getComboControl() {
		return combo;
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		fireValueChanged(property, oldValue, newValue);
	}

	protected Shell getShell() {
		return combo == null ? null : combo.getShell();
	}

	protected void updateButtons() {
		if (addButton != null) {
			// For example, with addButtonNeedsInput set and no selection, getSelectionIndex is -1
			// and the button is disabled; without the flag it stays enabled.
			addButton.setEnabled(!addButtonNeedsInput || combo.getSelectionIndex() >= 0);
		}
	}

	protected void adjustForNumColumns(int numColumns) {
		((GridData) combo.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getLabelControl(parent);
		Composite row = new Composite(parent, SWT.NONE);
		// Four columns: the combo plus up to three buttons.
		row.setLayout(new GridLayout(4, false));
		row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo = new Combo(row, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
		String label = JFaceResources.getString("ListEditor.add");
		// Only the add button is kept, because updateButtons must toggle it later.
		addButton = createButton(row, label, createAddListener(label));
		label = Messages.getString("pref.logger.profiles.button.edit");
		createButton(row, label, createEditListener(label));
		label = JFaceResources.getString("ListEditor.remove");
		createButton(row, label, createRemoveListener(label));
		updateButtons();
	}

	/** A push button for the listener, or none (null) without one. */
	private Button createButton(Composite parent, String label, SelectionListener listener) {
		if (listener == null) {
			return null;
		}
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.addSelectionListener(listener);
		return button;
	}

	protected void doLoad() {
		// setItems replaces every item and drops the selection, so the button state is
		// re-evaluated afterwards.
		combo.setItems(ListStreamer.parseString(getPreferenceStore().getString(getPreferenceName())));
		updateButtons();
	}

	protected void doLoadDefault() {
		combo.setItems(ListStreamer.parseString(getPreferenceStore().getDefaultString(getPreferenceName())));
		updateButtons();
	}

	protected void doStore() {
		// The reverse of the parseString call in doLoad.
		getPreferenceStore().setValue(getPreferenceName(), ListStreamer.createList(combo.getItems()));
	}

	public int getNumberOfControls() {
		// The label and the row composite holding the combo and buttons.
		return 2;
	}
}
