package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.jface.preference.InputListEditor.ListStreamer;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.util.FilterUtils;
import de.midelor.util.StringFilter;
import de.midelor.workspace.ProjectResolver;
import fieldeditors.ProjectListEditor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * List editor whose entries are chosen from the configured projects in a
 * selection dialog.
 */
public class ProjectsListEditor extends ProjectListEditor {

	/**
	 * Create a new project list editor
	 * 
	 * @param name
	 * @param changed
	 * @param listener
	 */
	public ProjectsListEditor(String name, SelectionListener changed,
			IPropertyChangeListener listener) {
		super(name, changed, listener);
	}

	/**
	 * Create a new project list editor
	 * 
	 * @param name
	 * @param changed
	 * @param listener
	 * @param add_button_needs_input
	 */
	public ProjectsListEditor(String name, SelectionListener changed,
			IPropertyChangeListener listener, boolean add_button_needs_input) {
		super(name, changed, listener, add_button_needs_input);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see fieldeditors.ProjectListEditor#createAddListener(String)
	 */
	@Override
	protected SelectionListener createAddListener(final String title) {
		return new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				String sel_text = ProjectsListEditor.this
						.getItemText(ProjectsListEditor.this.combo
								.getSelectionIndex());
				IInputValidator validator = ProjectsListEditor.this
						.getValidator();
				String string = openInputDialog(title, sel_text, validator);
				if (string != null) {
					// The new entry always goes at the end of the combo, not next to the
					// selection, and is then selected so the field shows what was just chosen.
					int indx = ProjectsListEditor.this.combo.getItemCount();
					ProjectsListEditor.this.combo.add(string, indx);
					ProjectsListEditor.this.combo.select(indx);
					firePropertyChange("PROP_ADDED", sel_text, string);
					ProjectsListEditor.this.notifyChanged();
				}
			}
		};
	}

	/**
	 * Like the add listener, but the selected text is filtered before it is
	 * offered in the dialog.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see fieldeditors.ProjectListEditor#createEditListener(String)
	 */
	@Override
	protected SelectionListener createEditListener(final String title) {
		return new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				StringFilter filter = new StringFilter() {
					public boolean accept(String s) {
						return ProjectsListEditor.this.acceptsItem(s);
					}
				};
				String sel_text = ProjectsListEditor.this
						.getItemText(ProjectsListEditor.this.combo
								.getSelectionIndex());
				IInputValidator validator = ProjectsListEditor.this
						.getValidator();
				// Only the filtered form of the selected item is offered in the dialog, but the
				// event below still reports the unfiltered text as the old value.
				String filtered_text = FilterUtils.filter(sel_text, filter);
				String string = openInputDialog(title, filtered_text,
						validator);
				if (string != null) {
					// Editing replaces the selected item; with nothing selected the result is
					// appended as a new entry, the same as in the add listener.
					int indx = ProjectsListEditor.this.combo.getSelectionIndex();
					if (indx < 0) {
						indx = ProjectsListEditor.this.combo.getItemCount();
					} else {
						ProjectsListEditor.this.combo.remove(indx);
					}
					ProjectsListEditor.this.combo.add(string, indx);
					ProjectsListEditor.this.combo.select(indx);
					firePropertyChange("PROP_ADDED", sel_text, string);
					ProjectsListEditor.this.notifyChanged();
				}
			}
		};
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see fieldeditors.ProjectListEditor#openInputDialog(java.lang.String,
	 *      java.lang.String,
	 *      org.eclipse.jface.dialogs.IInputValidator)
	 */
	@Override
	protected String openInputDialog(String title, String message,
			IInputValidator validator) {
		try {
			// The project choices are read from the "PROJECTS" preference each time the dialog
			// opens, so changes to that value show up without recreating the editor.
			String[] projectsArray = ListStreamer.parseString((String) PreferencesManager
					.getInstance().getValues().get("PROJECTS"));
			String[] selectedArray = toStringArray(projectsArray);
			ProfileMappingDialog dialog = new ProfileMappingDialog(
					getShell(), message, validator, projectsArray,
					selectedArray, false);
			// modal, wait for dialog to be disposed
			dialog.setBlockOnOpen(true);
			int returnValue = dialog.open();
			// Only return code 0 counts as accepted; any other return value, such as a cancel or a
			// closed window, yields null, so callers add nothing.
			if (returnValue == Window.OK) {
				return dialog.getProfileName();
			} else
				return null;
		} catch (CoreException e) {
			// a failed workspace lookup is shown, then treated like a cancel
			ErrorDialog.openError(getShell(), title, null, e.getStatus());
		}
		return null;
	}

	/**
	 * Declared to throw CoreException so that openInputDialog can report a failed workspace lookup
	 * and return null.
	 */
	protected String[] toStringArray(String[] inputArray) throws CoreException {
		return ProjectResolver.resolveProjects(ResourcesPlugin.getWorkspace(), inputArray);
	}

}
