package de.midelor.log4e.popup.actions;

import dialogs.ErrorDialog;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.OperationRunner;
import de.midelor.log4e.util.ToStringStyles;

import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Base for editor popup actions: subclasses capture the active text editor via setActiveEditor,
 * then call runEditorAction to run an operation on its compilation unit.
 */
public abstract class AbstractEditorAction implements IActionDelegate
{
  private final static Logger logger = Logger.getLogger(AbstractEditorAction.class);

  private Shell shell;

  protected ITextEditor textEditor;

  /**
   * Decides whether the action may run when the editor input is not a file, passing a null
   * compilation unit to the operation.
   */
  protected abstract boolean canRunWithoutInput();

  protected void runEditorAction(IAction action)
  {
    if (logger.isDebugEnabled()) logger.debug("runEditorAction(IAction action) - start");

    try
    {
      IEditorInput input = null;

      if (textEditor != null)
      {
        input = textEditor.getEditorInput();
      }

      // A non-file or missing input falls through to the canRunWithoutInput check, so such actions
      // still run even with no open editor.
      if (input instanceof IFileEditorInput)
      {
        ICompilationUnit icompilationUnit = JavaCore.createCompilationUnitFrom(((IFileEditorInput) input).getFile());

        // A file that is not a Java source yields no compilation unit; the action then does
        // nothing and shows no error.
        if (icompilationUnit != null)
        {
          executeOperation(icompilationUnit, textEditor, null, action.getId());
        }
      }
      else if (canRunWithoutInput())
      {
        executeOperation(null, textEditor, null, action.getId());
      }
      else if (input != null)
      {
        final String type = input.getClass().toString();

        ErrorDialog.openError(getShell(), Messages.getString("error.title"), Messages.getFormattedString("error.editor", new String[]{type}));
      }
      else
      {
        ErrorDialog.openError(getShell(), Messages.getString("error.title"), Messages.getString("error.editor.null"));
      }
    }
    catch (RuntimeException e)
    {
      logger.error("runEditorAction(IAction action)", e);

      ErrorDialog.openError(getShell(), Messages.getString("error.title"), e.getMessage());
    }

    if (logger.isDebugEnabled()) logger.debug("runEditorAction(IAction action) - end");
  }

  protected void setActiveEditor(IWorkbenchWindow window)
  {
    if (logger.isDebugEnabled()) logger.debug("setActiveEditor(IWorkbenchWindow window) - start");

    if (window != null)
    {
      try
      {
        // The shell is refreshed from every window passed in, before the page lookups, so dialogs
        // stay parented even when no editor is active.
        initShell(window);

        IWorkbenchPage activePage = window.getActivePage();

        if (activePage != null)
        {
          IEditorPart part = activePage.getActiveEditor();

          // When the active part is not a text editor, or there is no page or editor, textEditor
          // keeps its earlier value rather than being reset.
          if (part != null)
          {
            if (part instanceof ITextEditor)
            {
              if (part instanceof ITextEditor)
              {
                textEditor = (ITextEditor) part;
              }
              else
              {
                textEditor = null;
              }

            }

          }

        }

      }
      catch (Exception e)
      {
        logger.error("setActiveEditor(IWorkbenchWindow window)", e);

        ErrorDialog.openError(getShell(), Messages.getString("error.title"), e.getMessage());
      }
    }

    if (logger.isDebugEnabled()) logger.debug("setActiveEditor(IWorkbenchWindow window) - end");
  }

  /**
   * Runs the operation on several compilation units at once; the selection is always null here.
   */
  protected void executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId)
  {
    if (logger.isDebugEnabled()) logger.debug("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - start");
    OperationRunner operationRunner = new OperationRunner(compilationUnitList, getShell());

    operationRunner.execute(actionId, textEditor, null);
    if (logger.isInfoEnabled()) logger.info(new StringBuffer("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - ").append(
        new ToStringBuilder("", ToStringStyles.DEFAULT).append("shell", shell).toString()).toString());

    if (logger.isDebugEnabled()) logger.debug("executeOperation(List compilationUnitList, ITextEditor textEditor, String actionId) - end");
  }

  protected void executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId)
  {
    if (logger.isDebugEnabled())
      logger.debug("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - start");

    OperationRunner operationRunner = new OperationRunner(icompilationUnit, getShell());

    operationRunner.execute(actionId, textEditor, iTextSelection);

    if (logger.isInfoEnabled()) logger.info(new StringBuffer("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - ").append(
        new ToStringBuilder("", ToStringStyles.DEFAULT).append("shell", shell).toString()).toString());

    if (logger.isDebugEnabled())
      logger.debug("executeOperation(ICompilationUnit icompilationUnit, ITextEditor textEditor, ITextSelection iTextSelection, String actionId) - end");
  }

  protected Shell getShell()
  {
    if (logger.isDebugEnabled()) logger.debug("getShell() - start");

    // The shell is resolved lazily from the active workbench window when setActiveEditor has not
    // yet supplied one.
    if (shell == null)
    {
      if (logger.isInfoEnabled()) logger.info("getShell() - Shell is null. Opening a new Shell ...");

      IWorkbench workbench = PlatformUI.getWorkbench();

      // The active window can be null when called outside the UI thread or with no open window,
      // which initShell does not guard against.
      IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();

      initShell(window);

    }

    if (logger.isInfoEnabled())
    	logger.info(new StringBuffer("getShell() - ").append(new ToStringBuilder("", ToStringStyles.DEFAULT).append("shell", shell).toString()).toString());

    if (logger.isDebugEnabled()) logger.debug("getShell() - end");
    return shell;
  }

  private void initShell(IWorkbenchWindow window)
  {
    shell = window.getShell();
  }
}
