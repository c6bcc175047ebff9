package de.midelor.log4e.wizard;

/**
 * Interface for an action, that should be called by the wizard while page navigation and to get 
 * the original and modified source for the comparator.
 *
 */
public interface WizardAction {

	public void doAction();
	public void undoAction();
	
	public String getOriginalSource();
	public String getModifiedSource();
}
