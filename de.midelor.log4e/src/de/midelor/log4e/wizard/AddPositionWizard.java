/*
 * Runs a two-page wizard for adding a logger statement. The first page writes its inputs into the
 * shared model. When navigation reaches the preview page, the wizard runs the action and shows the
 * source before and after it as a Java comparison. Cancel undoes the action, and Finish runs the
 * action again through the same path and reports success.
 */
package de.midelor.log4e.wizard;

import de.midelor.eclipse.compare.CompareInput;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/*
AddPositionWizard
-Page: AddPositionWizardPage (Code mit Logger-Aufruf)
-Page: PreviewWizardPage (Sourcecode-Vorschau)
 */


public class AddPositionWizard extends Wizard {

    protected PreviewWizardPage previewWizardPage;

    protected WizardAction wizardAction;
    protected AddPositionWizardModel addPositionWizardModel;

    protected String fileName;

    protected boolean secondCall = false;

    protected boolean actionCalled = false;

    public AddPositionWizard(WizardAction aWizardAction, AddPositionWizardModel aAddPositionWizardModel, String aFileName){
        wizardAction = aWizardAction;
        addPositionWizardModel = aAddPositionWizardModel;
        fileName = aFileName;
    }

    public void addPages() {

        // 1. Erstellen des Logger-Statements
        addPage(new AddPositionWizardPage());

        // 2. Preview-Darstellung
        previewWizardPage = new PreviewWizardPage(fileName);
        addPage(previewWizardPage);

    }

    public IWizardPage getStartingPage() {
        return super.getStartingPage();
    }

    public IWizardPage getNextPage(IWizardPage page) {

        IWizardPage newWizardPage = super.getNextPage( page);
        // The check compares object identity with the stored preview page. The action runs each
        // time the preview is resolved as the next page, so the comparison reflects the model at
        // that moment.
        if(newWizardPage == previewWizardPage){
            doPerformAction();
        }
        return newWizardPage;

    }

    public IWizardPage getPage(String pageName) {
        return super.getPage(pageName);
    }

    public boolean performFinish() {
            return doPerformAction();
    }

    /**
     * Undoes through the same action that built the preview and never vetoes closing the dialog.
     */
    public boolean performCancel(){
        wizardAction.undoAction();
        return true;
    }


    /**
     * Needs addPages to have created previewWizardPage. Both source strings are read after
     * doAction, so the modified side shows this run's output. Always returns true.
     */
    protected boolean doPerformAction() {
        wizardAction.doAction();

        String srcIn = wizardAction.getOriginalSource();
        String srcOut = wizardAction.getModifiedSource();
        CompareInput compareInput = CompareInput.createJavaCompareInput(srcIn, srcOut);
        previewWizardPage.setInput(compareInput);

        actionCalled = true;
        return true;
    }


    /** the action whose doAction builds the preview and the result */
    public WizardAction getWizardAction() {
        return wizardAction;
    }

    public AddPositionWizardModel getAddPositionWizardModel() {
        return addPositionWizardModel;
    }

    public void setAddPositionWizardModel(AddPositionWizardModel addPositionWizardModel) {
        this.addPositionWizardModel = addPositionWizardModel;
    }

}
