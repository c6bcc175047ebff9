package de.midelor.log4e.popup.actions;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.LoggerPrepareOperation;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Provides some methods for working with the currently opened editor.
 *
 */
public abstract class AbstractEditorAction implements IActionDelegate {
    private final static Logger LOG = Logger.getLogger(AbstractEditorAction.class);

    /**
     * Cached once and never cleared, so later calls reuse the shell of the first window it was
     * taken from.
     */
    private Shell shell;
    /**
     * Set by setActiveEditor; null when the active editor is missing or not a text editor.
     */
    protected ITextEditor editor;

    /**
     * Returns if the current Action wants to be executed without an opened Editor.
     * @return do not need opened editor
     */
    protected abstract boolean acceptsNoEditor();

    /**
     * Runs a UnitOperation with the IAction action given by the eclipse action interface.
     * <p>
     * The scope for the UnitOperation is determined by the currently opened
     * Editor in the IWorkbenchWindow.
     * </p>
     * <p>
     * Files other than java Files (with no ICompilationUnit representation) are
     * ignored. Running the action with other given Files will open an Dialog
     * that notifies the user about that fact.
     * </p>
     * @param action IAction given by the UI Action interface
     */
    protected void runEditorAction(final IAction action) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("runEditorAction(IAction action) - start");
        }

        // Only RuntimeExceptions are reported in a dialog; any Error thrown by the operation still
        // escapes.
        try {
            IEditorInput editorInput = null;
            if (editor != null) {
                editorInput = editor.getEditorInput();
            }

            // A null or non-file input fails this test, so a text editor without a workspace file
            // goes on to the acceptsNoEditor branch.
            if (editorInput instanceof IFileEditorInput) {
                IFileEditorInput fileInput = (IFileEditorInput) editorInput;
                ICompilationUnit compilationUnit = JavaCore.createCompilationUnitFrom(fileInput.getFile());

                // A file that does not map to a Java compilation unit is skipped here without any
                // dialog.
                if (compilationUnit != null) {
                    executeOperation(compilationUnit, editor, null, action.getId());
                }

            } else if(acceptsNoEditor()) {
                // The editor is passed through unchanged and may be null at this point.
                executeOperation(null, editor, null, action.getId());
            } else if (editorInput != null) {
                // Only the class name of the input is shown, because it is the only detail known
                // about an unsupported input.
                String name = editorInput.getClass().toString();
                MessageDialog.openError(getShell(), Messages.getString("error.title"), Messages.getString("error.editor", new String[] { name }));
            } else {
                MessageDialog.openError(getShell(), Messages.getString("error.title"), Messages.getString("error.editor.null"));
            }

        } catch (RuntimeException e) {
            LOG.error("runEditorAction(IAction action)", e);
            MessageDialog.openError(getShell(), Messages.getString("error.title"), e.getMessage());
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("runEditorAction(IAction action) - end");
        }
    }

    /**
     * Sets the active Editor for this IWorkbenchWindow.
     * @param window IWorkbenchWindow
     */
    protected void setActiveEditor(final IWorkbenchWindow window) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("setActiveEditor(IWorkbenchWindow window) - start");
        }

        // A null window leaves both the shell and the editor untouched.
        if (window != null) {
            try {
                // The shell is refreshed before any page lookup, so error dialogs below use this
                // window even if the lookup fails.
                initShell(window);
                final IWorkbenchPage page = window.getActivePage();

                if (page != null) {
                    final IEditorPart activeEditor = page.getActiveEditor();

                    // When the active editor is missing or not a text editor, the field is cleared.
                    if (activeEditor instanceof ITextEditor) {
                        editor = (ITextEditor) activeEditor;
                    } else {
                        editor = null;
                    }
                }
            } catch (final Exception ex) {
                LOG.error("setActiveEditor(IWorkbenchWindow window)", ex);
                MessageDialog.openError(getShell(), Messages.getString("error.title"), ex.getMessage());
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("setActiveEditor(IWorkbenchWindow window) - end");
        }
    }

    /**
     * Executes the UnitOperation with the given list of ICompilationUnits, edits within the given textEditor performing with the given actionId.
     */
    protected void executeOperation(List<ICompilationUnit> icompilationUnitList, ITextEditor textEditor, String actionId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - start");
        }

        for (Iterator it = icompilationUnitList.iterator(); it.hasNext();) {
            (new LoggerPrepareOperation((ICompilationUnit) it.next(), getShell())).startProgress(actionId, textEditor);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - " + new ToStringBuilder("", ToStringStyle.DEFAULT_STYLE).append("shell", shell).toString());
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - end");
        }
    }

    /**
     * Executes the UnitOperation with the given ICompilationUnit, edits within the given textEditor performing with the given actionId.
     */
    protected void executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - start");
        }

        // The operation reads the selection from the editor itself.
        (new LoggerPrepareOperation(icompilationUnit, getShell())).startProgress(actionId, textEditor);

        if (LOG.isInfoEnabled()) {
            LOG.info("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - " + new ToStringBuilder("", ToStringStyle.DEFAULT_STYLE).append("shell", shell).toString());
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - end");
        }
    }

    /**
     * @return the shell, taken from the active workbench window if not yet set.
     */
    protected Shell getShell() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getShell() - start");
        }

        // Lazily taken from the active workbench window; if there is no active window this fails,
        // and later calls retry.
        if (shell == null) {
            if (LOG.isInfoEnabled()) {
                LOG.info("getShell() - Shell is null. Opening a new Shell ...");
            }

            initShell(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        }

        // This logs the cached shell on every call, including ones where it was already set.
        if (LOG.isInfoEnabled()) {
            LOG.info("getShell() - " + new ToStringBuilder("", ToStringStyle.DEFAULT_STYLE).append("shell", shell).toString());
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("getShell() - end");
        }
        return shell;
    }

    /**
     * Initializes the shell from the given window.
     */
    private void initShell(final IWorkbenchWindow window) {
        // Overwrites any earlier shell, so the most recent window passed to setActiveEditor wins.
        shell = window.getShell();
    }
}
