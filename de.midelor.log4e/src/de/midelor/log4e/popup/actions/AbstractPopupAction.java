package de.midelor.log4e.popup.actions;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Base for popup actions on Java elements: the element is selected in its editor and the action
 * runs there as if it had been started from the editor.
 */
public abstract class AbstractPopupAction extends AbstractEditorAction {

    /**
     * @return whether the action may run with nothing selected
     */
    protected abstract boolean isEmptySelectionAllowed();

    /**
     * @see de.midelor.log4e.popup.actions.AbstractEditorAction#acceptsNoEditor()
     */
    protected boolean acceptsNoEditor() {
        return false;
    }

    /**
     * Selects the given range in the editor, where the operation reads it, and runs the action on
     * the unit.
     */
    protected void selectInEditor(ICompilationUnit compilationUnit, ITextEditor textEditor, ITextSelection selection, String actionId) {
        textEditor.selectAndReveal(selection.getOffset(), selection.getLength());
        executeOperation(compilationUnit, textEditor, selection, actionId);
    }
}
