/*
 * A project-list field editor that hooks its add and remove buttons to project-specific listeners.
 * On add, it reads the project names stored under the PROJECTS preference and resolves them
 * against the workspace. It then asks the user for one name in a modal dialog.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.jface.preference.InputListEditor.ListStreamer;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.workspace.ProjectResolver;
import fieldeditors.ProjectListEditor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionListener;

public class ProjectSelectDialog extends ProjectListEditor {

	public ProjectSelectDialog(String labelText, SelectionListener addListener,
			IPropertyChangeListener listener) {
		super(labelText, addListener, listener);

	}

	public ProjectSelectDialog(String labelText, SelectionListener addListener,
			IPropertyChangeListener listener, boolean isList) {
		super(labelText, addListener, listener, isList);
	}

	@Override
	protected SelectionListener createAddListener(String label) {
		return new AddProjectButtonListener(this, label);
	}

	@Override
	protected SelectionListener createRemoveListener(String label) {
		return new RemoveProjectButtonListener(this, label);
	}

	@Override
	protected String getNewInputObject(String string, String message,
			IInputValidator validator) {
		try {
			// project names stored in the preferences under the PROJECTS key
			String[] projects = ListStreamer.parseString((String) PreferencesManager
					.getInstance().getValues().get("PROJECTS"));
			// Any CoreException from resolving names skips the dialog entirely and goes to the
			// error path below.
			String[] selected = getProjectNames(projects);
			ProfileMappingDialog dialog = new ProfileMappingDialog(getShell(), message,
					validator, projects, selected, false);
			// Blocking makes open() return only once the dialog closes, so its return code and
			// chosen name can be read straight after.
			dialog.setBlockOnOpen(true);
			// Stays null when the dialog ends with any code other than OK.
			String result = null;
			if (dialog.open() == Window.OK) {
				result = dialog.getProfileName();
			}
			return result;
		} catch (CoreException e) {
			// The string argument serves as the error dialog title, and null is returned just as
			// on cancel.
			ErrorDialog.openError(getShell(), string, null, e.getStatus());
			return null;
		}

	}

	/**
	 * Resolution runs against the workspace from ResourcesPlugin, and its CoreException is handled
	 * by getNewInputObject.
	 */
	@Override
	protected String[] getProjectNames(String[] currentValues)
			throws CoreException {
		return ProjectResolver.resolveProjects(ResourcesPlugin.getWorkspace(),
				currentValues);
	}

}
