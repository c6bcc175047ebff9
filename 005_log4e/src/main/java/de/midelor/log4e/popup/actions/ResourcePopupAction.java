package de.midelor.log4e.popup.actions;

import de.midelor.log4e.ui.Dialogs;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.midelor.log4e.actions.AbstractResourceAction;
import de.midelor.log4e.actions.AbstractResourceAction.Resources;
import de.midelor.log4e.messages.Messages;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action for popup menu over resources.
 */
public class ResourcePopupAction extends AbstractResourceAction 
    implements IObjectActionDelegate {

    private static final Logger logger = Logger
            .getLogger(ResourcePopupAction.class);

	/** Selected objects */
	protected List selectedObjects;

	/**
	 * Accept always
	 * @see AbstractResourceAction#isEnabled()
	 */
	protected boolean isEnabled() {
 		// The popup is only offered over resources, so no further check is made here.
 		return true;
	}

	/**
	 * Just ignored 
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		if (logger.isDebugEnabled()) {
			logger.debug("run(IAction action) - start");
		}

	    // Null until the first non-empty structured selection arrives; until then run does nothing
	    // beyond logging.
	    if (selectedObjects != null){
            List selected = new LinkedList();
	        for (Iterator it = selectedObjects.iterator(); it.hasNext();) {
                Object object = it.next();
                // Null entries are skipped silently, without a dialog.
                if (object != null){
                    // Only adaptables can be turned into resources; anything else gets an error
                    // dialog per object and is left out.
                    if (object instanceof IAdaptable){
                        // This adaptable my also be a resources e.g. org.eclipse.core.internal.resources.File
                        // or a collection of resources e.g. packages and binary jar sources
                        IAdaptable adaptable = (IAdaptable)object;
                        try {
                            // A failure on one object is reported and skipped, so the remaining
                            // objects are still collected and the action still runs.
                            selected.addAll(Resources.getResources(adaptable));
                        }
                        catch (Exception e){
                            logger.error("run(IAction action)", e);
                            Dialogs.openError(shell, Messages.getString("error.title"), e.toString());
                        }
                    }
                    else {
                        // I don't know this type 
                        Dialogs.openError(shell, Messages.getString("error.title"),
                                Messages.format("action.error.selectedfile", new String[] { object.toString() }));
                    }
                }
            }
	        
	        // Runs even when every object was skipped or failed, in which case the list is empty.
	        executeAction(selected, null, action.getId());
	    }
 
		if (logger.isDebugEnabled()) {
			logger.debug("run(IAction action) - end");
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
    public void selectionChanged(IAction action, ISelection s) {
        if (logger.isDebugEnabled()) {
            logger
                    .debug("selectionChanged(IAction iaction, ISelection iselection) - start");
        }

        if (s != null && s instanceof IStructuredSelection) {
            IStructuredSelection strutStructureSeletion = (IStructuredSelection) s;
            if (!strutStructureSeletion.isEmpty()) {
                // The list is replaced only for a non-empty structured selection; an empty or
                // other selection leaves the previous objects in place, so run still acts on the
                // last non-empty selection.
                selectedObjects = strutStructureSeletion.toList();
            }
        }

        if (logger.isDebugEnabled()) {
            logger
                    .debug("selectionChanged(IAction iaction, ISelection iselection) - end");
        }
    }

}
