package de.midelor.log4e.propertypages;

import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPropertyPage;

import prefs.editors.ScopeEditor;
import ui.MessageDialogUtil;

/**
 * Property page bound to a single project element. Settings are loaded and saved under that
 * project's name.
 */
public abstract class AbstractPropertyPage extends FieldEditorPropertyPage implements
		IWorkbenchPropertyPage {
	private static final Logger log = Logger.getLogger(AbstractPropertyPage.class);
	/** access to the element */
	protected IAdaptable element;

	/**
	 * @return Returns the element.
	 */
	public IAdaptable getElement() {
		return element;
	}

	/**
	 * @param element
	 *            The element to set.
	 */
	public void setElement(IAdaptable element) {
		this.element = element;
	}

	/**
	 * Loads the settings of the current project.
	 */
	@Override
	public Map getSettings() {
		if (log.isInfoEnabled()) {
			log.info("getSettings() - start");
		}

		// Stays null if loading throws. Callers get null after the error dialog has been shown.
		Map map = null;
		try {
			map = PreferencesManager.getInstance().getSettings(getProjectName());
		} catch (Log4ESystemException e) {
			log.error("getSettings()", e);
			MessageDialogUtil.showError(getShell(), Messages.getString("error.title"), e.toString());
		}

		if (log.isInfoEnabled()) {
			log.info("getSettings() - end");
		}
		return map;
	}

	@Override
	public Map getDefaultSettings() {
		// There are no project-level defaults, so callers receive null.
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
	}

	/**
	 * Saves the settings of the current project.
	 */
	@Override
	public boolean performOk() {
		if (log.isInfoEnabled()) {
			log.info("performOk() - start");
		}

		// The base page commits first. Its result is returned even when saving to the store fails,
		// so a save error never keeps the dialog open.
		boolean performOk = super.performOk();

		try {
			// Calls the overridden getSettings(), which reloads from the store for this project.
			// If that load fails, an error dialog is shown and a null map is passed on to
			// saveSettings.
			Map map = getSettings();
			PreferencesManager.getInstance().setSettings(map, getProjectName());
		} catch (Log4ESystemException e) {
			log.error("performOk()", e);
			MessageDialogUtil.showError(getShell(), Messages.getString("error.title"), e.toString());
		}

		if (log.isInfoEnabled()) {
			log.info("performOk() - end");
		}
		return performOk;
	}

	@Override
	protected void performDefaults() {
		// nothing to restore
	}

	/**
	 * Contribute buttons to the button bar.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected void contributeButtons(Composite parent) {
		// no extra buttons
	}

	/**
	 * @return the project name
	 */
	protected String getProjectName() {
		IAdaptable element = getElement();
		if (element != null) {
			// The Java project case is checked before the plain project case, so a Java project is
			// named by its element name.
			if (element instanceof IJavaProject) {
				return ((IJavaProject) element).getElementName();
			} else if (element instanceof IProject) {
				return ((IProject) element).getName();
			}
		}
		// Null when no element is set or the element is neither a Java project nor a plain
		// project. That null name then reaches loadSettings and saveSettings.
		return null;
	}

	/**
	 * Shows a PreferencePage
	 * 
	 * @param preferencePageTitle
	 *            the title of the preference page
	 * @param preferencePageID
	 *            the id of the preference page
	 */
	protected void showPreferencePage(String preferencePageTitle,
			String preferencePageID) {
		if (log.isInfoEnabled()) {
			log.info("showPreferencePage(String title, String nodeId) - start");
		}
		// A new helper is created on each call, and the page's shell serves as the parent of the
		// shown page.
		openPreferencePage(preferencePageTitle,
				preferencePageID);
		if (log.isInfoEnabled()) {
			log.info("showPreferencePage(String title, String nodeId) - end");
		}
	}

	/**
	 * Creates a simple button
	 * 
	 * @param parent
	 *            the parent composite
	 * @param selectionAdapter
	 *            the selection adapter which should be added
	 * @return the generated button
	 */
	protected Button createSimpleButton(Composite parent,
			SelectionAdapter selectionAdapter, String buttonLabel) {
		if (log.isDebugEnabled()) {
			log
					.debug("createSimpleButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
		}

		// The style bits are passed through unchanged. The button takes the page font so it
		// matches the other controls.
		Button button = new Button(parent, SWT.PUSH | SWT.RIGHT);
		button.setFont(getFont());
		button.setText(buttonLabel);
		button.addSelectionListener(selectionAdapter);

		if (log.isDebugEnabled()) {
			log
					.debug("createSimpleButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
		}
		return button;
	}

	/** the first button */
	protected Button firstButton;

	/** the second button */
	protected Button secondButton;

	/** the first settings helper */
	protected ScopeEditor settingsHelper;

	/** the second settings helper */
	protected ScopeEditor settingsHelper2;

}
