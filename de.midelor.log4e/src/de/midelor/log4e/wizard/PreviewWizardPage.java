/*
 * Shows a preview page whose content area is a page book. The book displays an empty previewer
 * until setInput hands a compare input to the compare previewer and switches to it. The page title
 * names the file when one is given.
 */
package de.midelor.log4e.wizard;

import de.midelor.eclipse.compare.CompareInput;
import de.midelor.eclipse.compare.ComparePreviewer;
import de.midelor.eclipse.compare.NullPreviewer;
import de.midelor.log4e.messages.Messages;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.PageBook;

public class PreviewWizardPage extends WizardPage {

	private static final Logger logger = Logger.getLogger(PreviewWizardPage.class);
	
	protected static final int WIDTH_PERCENT = 0;
	protected static final int HEIGHT_PERCENT = 0;

	protected PageBook fPageContainer;
	protected Control fStandardPage;

	protected PageBook fPreviewContainer;
	protected ComparePreviewer fComparePreview;
	

	public PreviewWizardPage(String aFileName) {
        super("Preview");

        // With a file name, the title comes from the template that takes the name as its argument;
        // otherwise the plain title is used.
        String title = "";
        if (aFileName != null){
        	title = Messages.getString("wizard.preview.title2", new String[]{aFileName});// $NON-NLS-1$
        }
        else{
        	title = Messages.getString("wizard.preview.title1");// $NON-NLS-1$
        }
        setTitle( title );        
    }

	public void createControl(Composite parent) {
		logger.debug("createControl(Composite) - start");
		
		//1. Haupt-Composite setzen
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);

		//2. Sash-Form setzen
		SashForm sashForm= new SashForm(container, SWT.VERTICAL);

		// 3. Preview-PageBook anlegen
		fPreviewContainer = new PageBook(sashForm, SWT.NONE);
		// 4. ComparePreviewer verwenden
		fComparePreview = new ComparePreviewer(fPreviewContainer);
		// 5. NullPreviewer verwenden
		NullPreviewer nullPreviewer = new NullPreviewer(fPreviewContainer);
		// 6. NullPreviewer anzeigen (vorerst)
		fPreviewContainer.showPage(nullPreviewer.getControl());

		sashForm.setWeights(new int[] {100});	// kein Splitbutton: nur Preview

		// FILL_BOTH lets the sash form, and with it the preview, grow with the container in both
		// directions when the dialog is enlarged.
		GridData gridData= new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(gridData);
		logger.debug("LoggerWizardDialog - end");

		setControl(container);
	}
	
	/**
	 * fComparePreview and fPreviewContainer are created in createControl, so this must not run
	 * before it. Each call replaces the previewer's input and brings the compare previewer to the
	 * front in place of the empty one.
	 */
	public void setInput(CompareInput compareInput){
		logger.debug("setInput(CompareInput) - start");

		fComparePreview.setInput(compareInput);
		fPreviewContainer.showPage(fComparePreview.getControl());
		

		logger.debug("setInput() - end");
	}

}
