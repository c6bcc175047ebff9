/*
 * Builds a property page that, only when a feature flag is enabled, lays out a workspace scope
 * editor and a project scope editor, each followed by its own button, inside one radio group;
 * otherwise it shows a single warning label. After layout and after every property change,
 * updateFields matches each button's enabled state to its editor's enabled state. The editor and
 * button fields are shared between the two methods and stay null when the feature is off.
 */
package de.midelor.log4e.propertypages;

import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.messages.Messages;
import org.apache.log4j.Logger;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPropertyPage;
import prefs.editors.ScopeEditor;
import ui.fields.RadioGroupField;

public class RootPropertyPage
    extends FieldEditorPropertyPage
    implements IWorkbenchPropertyPage {

	/**
	 * Constant for the logging handler 
	 */
	private static final Logger logger = Logger.getLogger(RootPropertyPage.class);
	
	/**
	 * Set only in the feature-enabled branch of createMapEditors, so these may be null for the
	 * page's whole life.
	 */
	protected ScopeEditor workspaceEditor;
	protected ScopeEditor projectEditor;
	protected Button workspaceButton;
	protected Button projectButton;

	/**
	 * Lay out this property page
	 */
	protected void createMapEditors() {
	    if ( logger.isInfoEnabled()) {
			logger.info( "createMapEditors() - start");
		}
	  Composite parent = getParentComposite();
	  
	  // Chooses between the full scope layout and the warning label; nothing is added to the page
	  // in the disabled branch.
	  if ( FeatureManager.getInstance().isEnabled("message.ui.warning1")) {
	      Group scopeGroup = new RadioGroupField( parent, Messages.getString("RootPropertyPage.text.scope"), 1).getGroup();

	      // lay out the scope editors and their buttons
	      this.workspaceEditor = new ScopeEditor(scopeGroup, "PREFERENCES_SCOPE", Messages.getString("RootPropertyPage.workspace_settings"), "instance");
	      addField(this.workspaceEditor);
	      this.workspaceButton = createButton(scopeGroup, new WorkspaceButtonListener(this), Messages.getString("RootPropertyPage.button.workspace"));
	      // Uses the same key string as the workspace editor and differs only in its final
	      // argument.
	      this.projectEditor = new ScopeEditor(scopeGroup, "PREFERENCES_SCOPE", Messages.getString("RootPropertyPage.project_settings"), "project");
	      addField(this.projectEditor);
	      this.projectButton = createButton(scopeGroup, new ProjectButtonListener(this), Messages.getString("RootPropertyPage.button.project"));
	      // Syncs the buttons once right after creation, since propertyChange only resyncs them on
	      // later events.
	      updateFields();
	  }
	  else {
		  Label warning = new Label( parent, SWT.NONE);
		  warning.setText( Messages.getString("feature.not_enabled.feature_general"));
	  }
		if ( logger.isInfoEnabled()) {
			logger.info( "createMapEditors() - end");
		}
	}

	/**
	 * Respond to property change events, update the buttons
	 *
	 * @param event the property change event
	 */
	public void propertyChange( PropertyChangeEvent event) {
		super.propertyChange( event);
		// Runs after the superclass handling, so each button follows its editor's enabled state
		// after every event.
		updateFields();
	}
	
	/**
	 * Enables each button according to its scope editor
	 */
	protected void updateFields() {
		if ( logger.isInfoEnabled()) {
			logger.info( "updateFields() - start");
		}
		 // activate the corresponding button
		  if ( this.workspaceEditor != null && this.workspaceButton != null) {
		      this.workspaceButton.setEnabled(this.workspaceEditor.isEnabled());
		  }
		  if ( this.projectEditor != null && this.projectButton != null) {
		      this.projectButton.setEnabled( this.projectEditor.isEnabled());
		  }
		if ( logger.isInfoEnabled()) {
			logger.info( "updateFields() - end");
		}
	}
}
