package de.midelor.log4e.popup.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The actions of the Java editor's context menu: they run on the editor's unit at its selection.
 */
public class EditorPopupAction extends AbstractEditorAction implements IEditorActionDelegate {

    /**
     * @see de.midelor.log4e.popup.actions.AbstractEditorAction#acceptsNoEditor()
     */
    protected boolean acceptsNoEditor() {
        return false;
    }

    /**
     * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse.jface.action.IAction, org.eclipse.ui.IEditorPart)
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        // The workbench hands over the editor whose menu holds the action; it need not be the
        // active one yet when the menu is built. No target or a non-text editor clears it.
        if (targetEditor instanceof ITextEditor) {
            editor = (ITextEditor) targetEditor;
        } else {
            editor = null;
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        runEditorAction(action);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // the operation reads the selection from the editor when it runs
    }
}
