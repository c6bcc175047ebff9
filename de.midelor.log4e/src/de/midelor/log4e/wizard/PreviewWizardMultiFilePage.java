package de.midelor.log4e.wizard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import de.midelor.eclipse.compare.CompareInput;
import de.midelor.eclipse.compare.ComparePreviewer;
import de.midelor.log4e.messages.Messages;
import de.midelor.util.PreviewViewers;

import org.apache.log4j.Logger;
import org.eclipse.compare.CompareUI;
import org.eclipse.jdt.internal.ui.util.ViewerPane;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.PageBook;

/**
 * Page to show an overview of changes to the user. Allows to select more than one change.
 */
public class PreviewWizardMultiFilePage extends PreviewWizardPage {
	private static final Logger logger = Logger.getLogger(PreviewWizardMultiFilePage.class);

	/** Whether a change tree was asked for; the compare previewer shows one file */
	protected boolean useChangeTree;

	/** The master book.
	 * It holds the change selection control.
	 */
	protected PageBook pageBook;

	/** 
	 * The control with the change selection and the preview.
	 */
	protected Control emptyControl;

	/**
	 * Book holding the file preview viewer.
	 */
	protected PageBook previewPageBook;

	/** File preview viewer */
	protected ComparePreviewer previewViewer;

	/** The viewer for the elements to select */
	private CheckboxTableViewer checkboxViewer;

	/** The currently selected element */
	private CompareInput selectedElement = null;

	/** All checked elements */
	private Set checkedElements = new HashSet();

	/** All ChangeElements set as input */
	private List changeElements;


	/**
	 * Constructor for the PreviewWizardMultiFilePage.
	 * 
	 * @param pageTitle The title displayed on the page
	 * @param useChangeTree Passed on to the preview viewer
	 * @see PreviewWizardPage#PreviewWizardPage(String) from which we inherit
	 */
	public PreviewWizardMultiFilePage(String pageTitle, boolean useChangeTree) {
		super("MultiFilePreview");
		this.useChangeTree = useChangeTree;
		setTitle(pageTitle);
	}

	/**
	 * Adds the SWT controls for the page.
	 * 
	 * In this Wizard page are two SWT controlls the <code>pageBook</code> and
	 * the <code>emptyControl</code>.
	 * 
	 * @param parent The main composite of the Wizard page
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		pageBook = new PageBook(parent, SWT.NONE);
		// emptyControl is the only page in pageBook, and every showPage call on pageBook switches
		// to it.
		emptyControl = createChangeSelectionControl(pageBook);

		setControl(pageBook);
	}

	/**
	 * With this method the configuration control is made.
	 * 
	 * The configuration area shows the checkboxViewer and the previewPageBook.
	 * 
	 * @param parent The page book
	 * @return the configuration control
	 */
	private Composite createChangeSelectionControl(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		result.setLayout(layout);

		SashForm sash = new SashForm(result, SWT.VERTICAL);

		ViewerPane pane = new ViewerPane(sash, SWT.BORDER | SWT.FLAT);
		pane.setText(Messages.getString("PreviewWizardMultiFilePage.changes")); //$NON-NLS-1$

		ToolBarManager tbm = pane.getToolBarManager();
		tbm.add(new NextAction(this));
		tbm.add(new PreviousAction(this));
		tbm.update(true);

		checkboxViewer = createCheckboxViewer(pane);
		checkboxViewer.addSelectionChangedListener(createSelectionListener());
		checkboxViewer.addCheckStateListener(createCheckStateListener());
		//put the viewer into the pane
		pane.setContent(checkboxViewer.getControl());

		previewPageBook = new PageBook(sash, SWT.NONE);

		previewViewer = new ComparePreviewer(previewPageBook);
		// The list pane takes about one third of the height and the preview about two thirds.
		sash.setWeights(new int[] { 33, 67 });
		GridData data = new GridData(GridData.FILL_BOTH);
		// convertWidthInCharsToPixels needs the font metrics from initializeDialogUnits, which
		// createControl calls first.
		data.widthHint = convertWidthInCharsToPixels(80);
		sash.setLayoutData(data);

		Dialog.applyDialogFont(result);

		return result;
	}

	/**
	 * Overrides the <code>setVisible</code>-method.
	 * 
	 * Also shows the <code>emptyControl</code> in the <code>pageBook</code>.
	 * 
	 * @param visible The setting if the configuration is to see
	 */
	public void setVisible(boolean visible) {
		//Show the Page book
		pageBook.showPage(emptyControl);
		super.setVisible(visible);
	}

	/**
	 * Create a new checkbox viewer
	 * @param parent The composite containing the checkbox viewer
	 * @return returns The checkbox viewer with the entries to select.
	 */
	protected CheckboxTableViewer createCheckboxViewer(Composite parent) {
		return CheckboxTableViewer.newCheckList(parent, SWT.CHECK);
	}

	/**
	 * The selection listener reacts on selection events and shows the preview
	 * of elements changes.
	 * 
	 * @return The selection listener for the <code>checkboxViewer</code>.
	 */
	private ISelectionChangedListener createSelectionListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				// Selecting zero or several rows leaves the current preview unchanged.
				if (selection.size() == 1) {
					CompareInput changeElement = (CompareInput)selection.getFirstElement();
					// Skipping a repeated selection of the same element avoids resetting the
					// preview viewer's input, for example after setInput has already shown it.
					if (changeElement == selectedElement) {
						return; // The change at the checkboxViewer was already selected
					}
					selectedElement = changeElement;
					showPreview(changeElement);
				}
			}
		};
	}

	/**
	 * The listener which listens for a state change of checkmarks in viewer
	 * 
	 * @return the new CheckStateListener on the checkboxViewer
	 */
	private ICheckStateListener createCheckStateListener() {
		return new ICheckStateListener() {
			/**
			 * When a state was changed the checkedElements will be updated
			 * @param event The event of changing the check state
			 */
			public void checkStateChanged(CheckStateChangedEvent event) {
				// checkedElements is a HashSet, so the result of getCheckedElements has no table
				// order, and elements that are equal are counted once.
				CompareInput element = (CompareInput)event.getElement();
				if (event.getChecked())
					checkedElements.add(element);
				else
					checkedElements.remove(element);
			}
		};
	}

	/**
	 * Show the preview of the element changes.
	 * The method will be called from outside to activate
	 * the preview
	 * 
	 * @param previewElement the change element to preview
	 */
	public void showPreview(CompareInput previewElement) {
		if(logger.isDebugEnabled()) {
			logger.debug("showPreview(ChangeElement changeElement) - start"); //$NON-NLS-1$
		}

		// A null element leaves the current preview and page as they are.
		if (previewElement == null){
			//no element to preview
			return;
		} 

		previewViewer.setInput(previewElement);
		// The preview control has to be the shown page of previewPageBook, or the new input stays
		// hidden.
		previewPageBook.showPage(previewViewer.getControl());
		// should switch back to the not empty configuration control
		pageBook.showPage(emptyControl);
      
      if(logger.isDebugEnabled()) {
			logger.debug("showPreview(ChangeElement changeElement) - end"); //$NON-NLS-1$
		}
	}

	/**
	 * Show only one change element 
	 * @param changeElement The change to show
	 */
	public void setInput(CompareInput changeElement) {
		if(logger.isDebugEnabled()) {
			logger.debug("setInput(ChangeElement changeElement) - start"); //$NON-NLS-1$
		}

		// A single element is wrapped in a list so that both overloads share one path.
		List changeElementList = new ArrayList(1);
		changeElementList.add(changeElement);
		setInput(changeElementList);
		
      if(logger.isDebugEnabled()) {
			logger.debug("setInput(ChangeElement changeElement) - end"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Sets the elements to select in the checkboxViewer.
	 * @param changeElementList The list of changes to select
	 */
	public void setInput(List changeElementList) {
		if(logger.isDebugEnabled()) {
			logger.debug("setInput(List changeElementList) - start"); //$NON-NLS-1$
		}

		this.changeElements = changeElementList;
		
		// Elements are added to the table without clearing it. A second call appends rows, and
		// checkedElements keeps entries from earlier calls.
		checkboxViewer.add(changeElementList.toArray(new CompareInput[0]));

		//All elements should be checked
		checkboxViewer.setAllChecked(true);
		// setAllChecked does not notify the check-state listener, so the checked set has to be
		// filled here by hand.
		checkedElements.addAll(Arrays.asList(checkboxViewer.getCheckedElements()));

		// The initial element comes from PreviewViewers.getInitialInput and not simply from the first
		// list entry. It is stored before the selection is set, so the selection listener sees it
		// as already shown and returns early.
		CompareInput initialElement = PreviewViewers.getInitialInput(changeElementList);
		selectedElement = initialElement;

		//show the preview of the initial element
		showPreview(initialElement);
		checkboxViewer.reveal(initialElement);
		// The StructuredSelection is built from initialElement and setSelection relies on it, so a
		// list from which no initial element is produced cannot be handled past this point.
		StructuredSelection selection = new StructuredSelection(initialElement);
		checkboxViewer.setSelection(selection);
		
      if(logger.isDebugEnabled()) {
			logger.debug("setInput(List changeElementList) - end"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Clear the file preview viewer
	 */
	public void clearPreview(){
		previewViewer.setInput(null);
	}

	/**
	 * Returns a list with all Elements that are checked in the checkboxViewer.
	 * @return The list with all checked elements
	 */
	public List getCheckedElements() {
		// The copy lets callers change the returned list without affecting the page's checked
		// state.
		return new ArrayList(checkedElements);
	}

	public void dispose() {
		super.dispose();
	}

	/**
	 * Selects the next or previous element in the checkboxViewer
	 * 
	 * @see NextAction
	 * @see PreviousAction
	 * @param next Select next element if true, otherwise previous
	 */
	private void selectElement(boolean next) {
		ISelection currentSelection = checkboxViewer.getSelection();
		if (!currentSelection.isEmpty() && (currentSelection instanceof StructuredSelection)) {
			// Only the first element of the selection is used; with several rows selected,
			// navigation starts from the first one the selection's iterator returns.
			CompareInput element = (CompareInput)((StructuredSelection)currentSelection).iterator().next();
			CompareInput previousElement = null;
			// Navigation walks the stored input list, not the table, so the order is the order
			// given to setInput. An element that is not in that list ends the loop without
			// changing the selection.
			for (Iterator iter = changeElements.iterator(); iter.hasNext();) {
				CompareInput nextElement = (CompareInput)iter.next();
				if (element.equals(nextElement)) {
					if (next) {
						// At the end of the list, navigation wraps to whatever
						// PreviewViewers.getInitialInput picks from the list. With two elements A and B
						// selected at B, "next" shows that element.
						if (iter.hasNext())
							nextElement = (CompareInput)iter.next();
						else
							nextElement = PreviewViewers.getInitialInput(changeElements);
					} else {
						// previousElement is still null only when the match is the first element,
						// so "previous" wraps to the last element. For a list of three, going back
						// from the first selects the third.
						if (previousElement == null)
							nextElement = (CompareInput)changeElements.get(changeElements.size() - 1);
						else
							nextElement = previousElement;
					}
					// Setting the selection fires the selection listener, which updates
					// selectedElement and shows the preview. The navigation code itself never
					// calls showPreview.
					checkboxViewer.reveal(nextElement);
					StructuredSelection selection = new StructuredSelection(nextElement);
					checkboxViewer.setSelection(selection);
					return;
				}
				previousElement = nextElement;
			}
		}
	}

	/**
	 * Inner Class which implements the action to go to the next element.
	 */
	private static class NextAction extends Action {
		/** Reference to the parent class */
		final PreviewWizardMultiFilePage page;

		/**
		 * Constructor for the NextAction
		 * 
		 * @param page The parent page
		 */
		public NextAction(PreviewWizardMultiFilePage page) {
			this.page = page;

			// Init all fields from the action interface
			setImageDescriptor(CompareUI.DESC_ETOOL_NEXT);
			setDisabledImageDescriptor(CompareUI.DESC_DTOOL_NEXT);
			setHoverImageDescriptor(CompareUI.DESC_CTOOL_NEXT);

			setToolTipText(Messages.getString("PreviewWizardMultiFilePage.next_Change")); //$NON-NLS-1$
		}

		/**
		 * Run of action is defined.
		 */
		public void run() {
			page.selectElement(true);
		}
	}

	/**
	 * Inner Class which implements the action to go back to the previous element.
	 */
	private static class PreviousAction extends Action {
		/** Reference to the parent class */
		final PreviewWizardMultiFilePage page;

		/**
		 * Constructor for the PreviousAction
		 * 
		 * @param page The parent page
		 */
		public PreviousAction(PreviewWizardMultiFilePage page) {
			this.page = page;

			// Init all fields from the action interface
			setImageDescriptor(CompareUI.DESC_ETOOL_PREV);
			setDisabledImageDescriptor(CompareUI.DESC_DTOOL_PREV);
			setHoverImageDescriptor(CompareUI.DESC_CTOOL_PREV);

			setToolTipText(Messages.getString("PreviewWizardMultiFilePage.previous_Change")); //$NON-NLS-1$
		}

		/**
		 * Overrides the method <code>run</code> of <code>Action</code>.
		 * 
		 * @see Action#run()
		 */
		public void run() {
			page.selectElement(false);
		}
	}
}
