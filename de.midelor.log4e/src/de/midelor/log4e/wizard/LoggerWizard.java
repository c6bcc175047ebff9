/*
 * A one-page wizard that only shows a prepared compare input on a preview page; finishing does
 * nothing further and reports success.
 */
package de.midelor.log4e.wizard;

import de.midelor.eclipse.compare.CompareInput;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class LoggerWizard extends Wizard {

	protected CompareInput compareInput;
	protected String fileName;

	protected PreviewWizardPage previewWizardPage;

	public LoggerWizard(CompareInput aCompareInput, String aFileName){
		compareInput = aCompareInput;
		fileName = aFileName;
	}

	public void addPages() {
		previewWizardPage = new PreviewWizardPage(fileName);
		addPage(previewWizardPage);
	}

	public IWizardPage getStartingPage() {
		// The input is handed over when the starting page is requested, which relies on addPages
		// having created the page first.
		previewWizardPage.setInput(compareInput);
		return super.getStartingPage();
	}

	public IWizardPage getNextPage(IWizardPage page) {
		return super.getNextPage( page);
	}

	public IWizardPage getPage(String pageName) {
		return super.getPage(pageName);
	}

	public boolean performFinish() {
		return true;
	}

}
