/*
 * Builds a preference page of text fields for the delimiters, names, parentheses and equals symbol
 * used in formatted log messages, each stored under its own preference key, plus a one-line
 * checkbox shown only when a feature flag is on. Building the page, any editor property change and
 * restoring defaults each end with a call to updateFields, so that hook runs against the current
 * editor values.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.messages.Messages;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class FormatPreferencesPage extends PreviewPreferencePage {
	
    /**
     * Set from getFieldEditorParent when the editors are created; both composites below hang off
     * it.
     */
    Composite parent;
    
	protected StringFieldEditor delimiterEditor;
	protected StringFieldEditor delimiterMessageEditor;
	protected StringFieldEditor returnValueNameEditor;
	protected StringFieldEditor argsNameEditor;
	protected StringFieldEditor parenthesisOpenEditor;
	protected StringFieldEditor parenthesisCloseEditor;
	protected StringFieldEditor equalsSymbolEditor;
	protected StringFieldEditor delimiterParamEditor;
	/**
	 * Stays null when the feature is disabled, so any code touching it must check for null first.
	 */
	protected BooleanFieldEditor oneLineEditor;
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Control createContents(Composite parent) {
	    // The editors are created while the superclass builds the contents, so updateFields runs
	    // only after they exist.
	    Control control = super.createContents(parent);
	    updateFields();
	    return control;
	}

	@Override
	protected void createFieldEditors() {
	    parent = getFieldEditorParent();
	    // Holds the eight text editors, kept apart from the composite made below for the checkbox.
	    Composite composite = new Composite(parent, SWT.NONE);
		
		delimiterEditor = new StringFieldEditor("FORMAT_DELIMITER", Messages.getString("pref.logger.delimiter"), composite);
		addField(delimiterEditor);
		
		delimiterMessageEditor = new StringFieldEditor("FORMAT_DELIMITER_MSG", Messages.getString("pref.logger.delimiter_message"), composite);
		addField(delimiterMessageEditor);
		
		returnValueNameEditor = new StringFieldEditor("FORMAT_RETURN_VALUE_NAME", Messages.getString("pref.logger.return_value_name"), composite);
		addField(returnValueNameEditor);
		
		argsNameEditor = new StringFieldEditor("FORMAT_ARGS_EMPTY_NAME", Messages.getString("pref.logger.args_name"), composite);
		addField(argsNameEditor);
		
		parenthesisOpenEditor = new StringFieldEditor("FORMAT_PARENTHESIS_OPEN", Messages.getString("pref.logger.parenthesis_open"), composite);
		addField(parenthesisOpenEditor);

		parenthesisCloseEditor = new StringFieldEditor("FORMAT_PARENTHESIS_CLOSE", Messages.getString("pref.logger.parenthesis_close"), composite);
		addField(parenthesisCloseEditor);
		
		equalsSymbolEditor = new StringFieldEditor("FORMAT_EQUALS_SYMBOL", Messages.getString("pref.logger.equals_symbol"), composite);
		addField(equalsSymbolEditor);
		
		delimiterParamEditor = new StringFieldEditor("FORMAT_DELIMITER_PARAM", Messages.getString("pref.logger.delimiter_param"), composite);
		addField(delimiterParamEditor);
		 

		// Created even when the checkbox is not added, which leaves an empty composite on the
		// page.
		Composite comp = new Composite(parent, SWT.NONE);    
		// the one-line option is only offered when this feature is enabled
		if(FeatureManager.getInstance().isEnabled("message.ui.warning22")) { 
		    
    		oneLineEditor = new BooleanFieldEditor("FORMAT_ONE_LINE", Messages.getString("pref.logger.one_line"), comp);
    		addField(oneLineEditor);
		
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
	    // Base handling runs before the refresh, so any state it updates is current when
	    // updateFields runs.
	    super.propertyChange(event);
	    updateFields();
	}
	
	@Override
	protected void performDefaults() {
	    // Defaults are loaded into the editors before updateFields reads them.
	    super.performDefaults();
	    updateFields();
	}
	
	/**
	 * Does nothing here; overriding it lets a subclass react at each of the three points that call
	 * it.
	 */
	protected void updateFields() {
    }

}
