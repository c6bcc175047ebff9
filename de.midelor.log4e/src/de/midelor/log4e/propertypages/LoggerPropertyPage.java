package de.midelor.log4e.propertypages;

import ui.MessageDialogUtil;

import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;

import java.util.Map;

import prefs.editors.ScopeEditor;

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

/**
 * A base class for property pages.
 */
public abstract class LoggerPropertyPage
	extends FieldEditorPropertyPage
	implements IWorkbenchPropertyPage {
    
	private static final Logger log = Logger.getLogger(LoggerPropertyPage.class);

    /**
     * The element to which this page applies.
     */
    protected IAdaptable element;

    protected ScopeEditor settings;

    protected ScopeEditor count;

    protected Button firstButton;

    protected Button secondButton;

    /**
     * Returns the element to which this page applies, or <code>null</code> if
     * there is none.
     *
     * @return the element, or <code>null</code> if none
     */
    public IAdaptable getElement() {
        return element;
    }

    public void setElement(IAdaptable element) {
        this.element = element;
    }

    /**
     * Obtain the settings of the current project. Shows an error and
     * returns <code>null</code> if they cannot be loaded.
     *
     * @return settings of the current project, or <code>null</code>
     */
    public Map getSettings() {
    	if(log.isInfoEnabled()) log.info("getSettings() - start");

		// This stays null when loading throws, so callers must handle a null map.
		Map settings = null;

        try {
            settings =
            	PreferencesManager.getInstance().
                    getSettings(getProjectName());
        } catch (Log4ESystemException pe) {
			log.error("getSettings()", pe);
        	// The user sees the exception text under a localized title, and the page stays usable.
        	MessageDialogUtil.showError(
				getShell(),
            		Messages.getString("error.title"),
					pe.toString());            	
        }

		if(log.isInfoEnabled()) log.info("getSettings() - end");
        return settings;
    }

    /**
     * Defaults are not supported in this property page.
     */
    public Map getDefaults() {
        // Returning null tells the base page that there are no default values to restore.
        return null;
    }

    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
    }

    public boolean performOk() {
    	if(log.isInfoEnabled()) log.info("performOk() - start");

		// The result of the base class is computed before saving and returned unchanged, so a
		// failed save still lets the dialog close; the failure is only logged and shown.
		boolean result = super.performOk();

        try {
            // This reloads the stored settings for the project and writes them back under the same
            // name; if loading fails, the error dialog appears and null is passed on.
            Map settings = getSettings();
            PreferencesManager.getInstance().
                setSettings(settings, getProjectName());
        } catch (Log4ESystemException pe) {
			log.error("performOk()", pe);
        	MessageDialogUtil.showError(
				getShell(),
                  Messages.getString("error.title"),
					pe.toString());            	
        }
						
		if(log.isInfoEnabled()) log.info("performOk() - end");
        return result;
    }

    /**
     * This is left empty on purpose, so pressing Defaults changes nothing.
     */
    protected void performDefaults() {
    	// not supported
    }

    /**
     * This is left empty on purpose, so the base class adds no extra buttons to this page.
     */
    protected void contributeButtons(Composite parent) {
    	// not supported
    }

    /**
     * The name keys the stored settings. A Java project is checked before a plain project, and any
     * other element, or none, yields null.
     */
    protected String getProjectName() {
        IAdaptable adaptable = getElement();
        if (adaptable != null) {
            if (adaptable instanceof IJavaProject) {
                return ((IJavaProject) adaptable).getElementName();
            } else if (adaptable instanceof IProject) {
                return ((IProject) adaptable).getName();
            }
        }
        return null;
    }
    
	/**
	 * Opens a preference page. 
	 * 
	 * @param title title of the page
	 * @param nodeId id to lookup preference page
	 */
	protected void showPreferencePage(String title, String nodeId) {
		if(log.isInfoEnabled()) log.info("showPreferencePage(String title, String nodeId) - start");
    	
		openPreferencePage(
			title,
			nodeId);

		if(log.isInfoEnabled()) log.info("showPreferencePage(String title, String nodeId) - end");
    }

    /**
 	* Creates a standard button.
     */
    protected Button createSimpleButton(Composite parent,
        									   SelectionAdapter selectionAdapter,
        									   String buttonLabel) {
		if(log.isDebugEnabled()) log.debug("createSimpleButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
		
		// This is a push button with its content aligned right, using the page font so it matches
		// the other controls.
		Button button = new Button(parent, SWT.PUSH | SWT.RIGHT);
        button.setFont(getFont());
        button.setText(buttonLabel);
        button.addSelectionListener(selectionAdapter);

		if(log.isDebugEnabled()) log.debug("createSimpleButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
		return button;
    }

}
