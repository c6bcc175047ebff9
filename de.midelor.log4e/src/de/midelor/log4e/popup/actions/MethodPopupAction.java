/*
 * Eclipse popup action that opens the compilation unit of a selected method in a text editor and
 * selects the method's entire source text there. selectionChanged stores the list of a non-empty
 * structured selection in selectedItems, and run later reads only its first element, so run does
 * nothing until a selection has arrived. Non-method elements and any exception raised while
 * locating, opening or selecting produce an error dialog and end the run. The editor-side work is
 * handed to the inherited selectInEditor together with the action's id.
 */
package de.midelor.log4e.popup.actions;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.util.EditorUtil;

import de.midelor.log4e.LoggerPlugin;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

public class MethodPopupAction extends AbstractPopupAction implements
        IObjectActionDelegate {
    private static final Logger logger = Logger.getLogger(MethodPopupAction.class);

    /**
     * Written only by selectionChanged; an empty or non-structured selection leaves the previous
     * list in place, so run acts on the last non-empty structured selection seen.
     */
    protected List selectedItems;

    /**
     * @see de.midelor.log4e.popup.actions.AbstractPopupAction#isEmptySelectionAllowed()
     */
    @Override
    protected boolean isEmptySelectionAllowed() {
        // Tells the superclass that this action requires a non-empty selection.
        return false;
    }

    /**
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     *      org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // do nothing
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        if (logger.isDebugEnabled()) {
            logger.debug("run(IAction action) - start");
        }

        // Still null if no non-empty structured selection has arrived yet, in which case run only
        // logs.
        if (this.selectedItems != null) {
            ICompilationUnit compilationUnit = null;
            IMethod method = null;
            ITextEditor textEditor = null;

            Iterator iterator = this.selectedItems.iterator();
            // Only the first selected element is handled; any further elements are ignored.
            if (iterator.hasNext()) {
                Object selectedObject = iterator.next();

                // A null first element falls through without an error dialog.
                if (selectedObject != null) {
                    if (selectedObject instanceof IMethod) {
                        method = (IMethod) selectedObject;
                    } else {
                        // The dialog shows the element's toString so the user can see what was
                        // picked instead of a method.
                        MessageDialog.openError(getShell(),
                                Messages.getString("error.title"),
                                Messages.getFormattedString(
                                        "action.error.selectedmethod",
                                        new String[] {selectedObject.toString()}));
                        if (logger.isDebugEnabled()) {
                            logger.debug("run(IAction action) - end");
                        }
                        return;
                    }

                    // Select the whole source range of the method in its editor
                    try {
                        ISourceRange sourceRange = null;

                        // For example, offset 120 and length 45 yield a text selection covering
                        // characters 120 to 164 of the compilation unit.
                        sourceRange = method.getSourceRange();

                        TextSelection selection = new TextSelection(
                                sourceRange.getOffset(), sourceRange
                                        .getLength());

                        compilationUnit = method.getCompilationUnit();
                        // The cast expects a text editor; any other editor type throws here and is
                        // reported by the catch below.
                        textEditor = (ITextEditor) EditorUtil.openInEditor(
                                LoggerPlugin.getWorkbenchPage(), compilationUnit);

                        // The action id is passed so the inherited selectInEditor can tell which
                        // menu entry triggered the selection.
                        selectInEditor(compilationUnit, textEditor,
                                selection, action.getId());
                    } catch (Exception exception) {
                        // Any failure, whether no source range, an editor that cannot be opened or
                        // a wrong editor type, is logged and reported with the same message as a
                        // non-method selection.
                        logger.error("run(IAction action)", exception);

                        MessageDialog.openError(getShell(), Messages
                                .getString("error.title"), Messages
                                .getFormattedString(
                                        "action.error.selectedmethod",
                                        new String[] {selectedObject
                                                .toString()}));
                        if (logger.isDebugEnabled()) {
                            logger.debug("run(IAction action) - end");
                        }
                        return;
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("run(IAction action) - end");
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        if (logger.isDebugEnabled()) {
            logger.debug("selectionChanged(IAction iaction, ISelection iselection) - start");
        }

        if (selection != null) {
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection structuredSelection = (IStructuredSelection) selection;

                // Empty selections are skipped so that the previous selection stays available for
                // run.
                if (!structuredSelection.isEmpty()) {
                    this.selectedItems = structuredSelection.toList();
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("selectionChanged(IAction iaction, ISelection iselection) - end");
        }
    }
}
