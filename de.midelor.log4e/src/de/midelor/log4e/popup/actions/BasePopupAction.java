package de.midelor.log4e.popup.actions;

import de.midelor.log4e.operations.LoggerPrepareOperation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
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
 * This is the base-action for files and text-editor-actions.
 */
public abstract class BasePopupAction implements IActionDelegate {

	protected static final Log logger = LogFactory.getLog(BasePopupAction.class);

	/**
	 * The workbench's parent shell for modal dialogs when the action is created, reused as the
	 * parent for operations and error dialogs.
	 */
	protected Shell shell = PlatformUI.getWorkbench().getModalDialogShellProvider().getShell();

	protected ITextEditor textEditor;
	
	/**
	 * Creates the operation and runs it.
	 * @param compilationUnit The ICompilationUnit-parameter must exist.
	 * @param textEditor might be null
	 */
	protected void executeOperation(ICompilationUnit compilationUnit, String actionId, ITextEditor textEditor) {
		LoggerPrepareOperation operation = new LoggerPrepareOperation(compilationUnit, shell);
		operation.startProgress(actionId, textEditor);
	}

	/**
	 * Makes the active editor available in this instance.
	 * 
	 * @param window
	 */
	protected void setActiveEditor(IWorkbenchWindow window) {
		if (window == null) {
			return;
		}
		IWorkbenchPage page = window.getActivePage();
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			// Only text editors are kept; if the active editor is missing or something else, the
			// editor found earlier is cleared.
			if (editor instanceof ITextEditor) {
				textEditor = (ITextEditor) editor;
			}
			else {
				textEditor = null;
			}
		}
	}
	
	protected void runEditorAction(IAction action) {
  	// Does nothing until setActiveEditor has found a text editor.
  	if (textEditor == null) {
  		return;
  	}
		IEditorInput input = textEditor.getEditorInput();
		// Only editors backed by a workspace file can be turned into a compilation unit; other
		// inputs are ignored.
		if (input instanceof IFileEditorInput) {
			IFileEditorInput fileInput = (IFileEditorInput) input;
			IFile file = fileInput.getFile();
			ICompilationUnit javaElement = JavaCore.createCompilationUnitFrom(file);
			if (javaElement != null) {
				// start the operation-progress
				executeOperation(javaElement, action.getId(), this.textEditor);
			}
		}
	}

}
