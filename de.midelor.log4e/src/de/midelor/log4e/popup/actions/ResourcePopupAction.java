package de.midelor.log4e.popup.actions;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.LoggerPrepareOperation;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This ist the eclipse-action-extension for files (in the package-explorer).
 */
public class ResourcePopupAction extends BasePopupAction implements IObjectActionDelegate {

	protected static final Log logger = LogFactory.getLog(ResourcePopupAction.class);

	protected List fSelectedFiles;

	/**
	 * Constructor for the Action.
	 */
	public ResourcePopupAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Stays null until a non-empty structured selection arrives, so running earlier does
		// nothing.
		if (fSelectedFiles != null) {
			Iterator i = fSelectedFiles.iterator();
			while (i.hasNext()) {
				// This must be an ICompilationUnit
				Object o = i.next();
				if (o == null) {
					continue;
				}
				// A .java file selected as a resource (e.g. in the Project Explorer) adapts to its unit.
				if (!(o instanceof ICompilationUnit) && o instanceof IAdaptable) {
					Object element = ((IAdaptable) o).getAdapter(IJavaElement.class);
					if (element instanceof ICompilationUnit) {
						o = element;
					}
				}
				// Each selected compilation unit gets its own operation, run one after another.
				if (o instanceof ICompilationUnit) {
					ICompilationUnit ic = (ICompilationUnit) o;
					executeOperation(ic, action.getId());
				}
				else {
					// this case should not happen, because the content of this action-item is 'java'
					MessageDialog.openError(shell, Messages.getString("error.title"), 
							                    Messages.getString("action.error.selectedfile", new String[] {o.getClass().getName()}));
				}
			}
		}

	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if ((selection != null) && (selection instanceof IStructuredSelection)) {
			IStructuredSelection iss = (IStructuredSelection) selection;
			// An empty or non-structured selection keeps the previous list, so a later run still
			// works on the files chosen before.
			if (!iss.isEmpty()) {
				fSelectedFiles = iss.toList();
			}
		}
	}

	/**
	 * Creates the operation and runs it.
	 */
	protected void executeOperation(ICompilationUnit compilationUnit, String actionId) {
		LoggerPrepareOperation operation = new LoggerPrepareOperation(compilationUnit, shell);
		operation.startProgress(actionId);
	}

}
