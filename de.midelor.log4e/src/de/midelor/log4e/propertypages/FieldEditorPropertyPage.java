package de.midelor.log4e.propertypages;

import de.midelor.log4e.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A property page of field editors that edit the settings of the selected project (its own
 * store). Subclasses lay out their editors in createMapEditors.
 */
public abstract class FieldEditorPropertyPage extends FieldEditorPreferencePage implements IWorkbenchPropertyPage {

	protected IAdaptable element;

	public IAdaptable getElement() {
		return element;
	}

	public void setElement(IAdaptable element) {
		this.element = element;
	}

	/** The project the page was opened on, or null. */
	public IProject getSelectedProject() {
		// Adapters.adapt returns null for a null element or for one that cannot adapt to IProject.
		return Adapters.adapt(element, IProject.class);
	}

	protected IPreferenceStore doGetPreferenceStore() {
		// Each project has its own store; a null project is passed to PreferencesManager as it is.
		return PreferencesManager.getPreferenceStore(getSelectedProject());
	}

	/** The project's settings, by key. */
	public Map getSettings() {
		return PreferencesManager.getValues(getPreferenceStore());
	}

	/** The defaults of the project's settings, by key. */
	public Map getDefaultSettings() {
		Map defaults = new HashMap();
		// The keys come from getSettings, so a subclass override of it decides which defaults are
		// returned; a null map from it throws NullPointerException here.
		for (Iterator it = getSettings().keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			defaults.put(name, getPreferenceStore().getDefaultString(name));
		}
		return defaults;
	}

	protected void createFieldEditors() {
		createMapEditors();
	}

	/** Lays out the page's editors and controls. */
	protected abstract void createMapEditors();

	/** A composite (one column) for the page's editors and controls. */
	protected Composite getParentComposite() {
		Composite parent = getFieldEditorParent();
		// Each call sets a new GridLayout on the same field editor parent.
		parent.setLayout(new GridLayout());
		return parent;
	}

	protected Button createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) {
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(getFont());
		button.setText(buttonLabel);
		button.addSelectionListener(selectionAdapter);
		return button;
	}

	/**
	 * Opens the workbench preferences on the node, showing it and its sub-pages only, under the
	 * given title; returns when the dialog is closed.
	 */
	public void openPreferencePage(String title, String nodeId) {
		List ids = new ArrayList();
		// find returns null for an unknown id; collectIds then adds nothing and the filter array
		// is empty.
		collectIds(PlatformUI.getWorkbench().getPreferenceManager().find(nodeId), ids);
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getShell(), nodeId, (String[]) ids.toArray(new String[ids.size()]), null);
		// The title is set after creation, replacing the dialog's own, and before open.
		dialog.getShell().setText(title);
		dialog.open();
	}

	/**
	 * Depth-first: a node's id comes before the ids of its sub-pages.
	 */
	private static void collectIds(IPreferenceNode node, List ids) {
		if (node != null) {
			ids.add(node.getId());
			IPreferenceNode[] subNodes = node.getSubNodes();
			for (int i = 0; i < subNodes.length; i++) {
				collectIds(subNodes[i], ids);
			}
		}
	}
}
