/*
 * Turns one editor action on a single Java compilation unit into a logging edit: it checks the
 * resource, runs the edit on a working copy, lets the user review it and then commits it. The
 * string-based startProgress checks preconditions and, where the action needs one, finds the
 * selected method. It then builds the matching operation and passes it to the four-argument
 * startProgress, or hands removal and exchange actions to a Task through startTask. The
 * four-argument method parses the working copy, lets the operation rewrite the buffer, and may
 * show a compare wizard. It then reconciles and commits, and reports what the operations put into
 * the shared WarningsPool. The operation project in PreferencesManager is set only while the
 * string-based call runs and is cleared in its finally block.
 */
package de.midelor.log4e.operations;

import de.midelor.eclipse.compare.CompareInput;
import de.midelor.eclipse.compare.ComparePreviewer;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jface.dialogs.CompositeDialog;
import de.midelor.eclipse.jface.dialogs.IControlGenerator;
import de.midelor.eclipse.ui.ConfirmSaveModifiedResourcesUtil;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.wizard.LoggerWizard;
import de.midelor.log4e.wizard.LoggerWizardDialog;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Task;
import de.midelor.util.BeanUtilities;

import app.cleanup.CleanupTask;

import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * One instance serves one compilation unit and one shell. Every operation and task built by the
 * dispatcher gets this instance's warnings pool, or the instance itself, so their messages end up
 * where the reporting code below reads them.
 */
public class LoggerPrepareOperation {

	private static final Log logger = LogFactory.getLog(LoggerPrepareOperation.class);
	protected ICompilationUnit fCompilationUnit;
	protected org.eclipse.swt.widgets.Shell fShell;
	/**
	 * Package-private and created once in the constructor. The same pool object is passed into
	 * each operation, and its confirm message and warnings are read after the operation has run.
	 */
	WarningsPool warningsPool;

	public LoggerPrepareOperation(ICompilationUnit compilationUnit, Shell shell) {
		this.fCompilationUnit = compilationUnit;
		this.fShell = shell;
		warningsPool = new WarningsPool();
	}

	/**
	 * Passing a null editor leaves the selection null and the position -1. Method-scoped actions
	 * then fail their precondition, because no method can be found without a selection, and an
	 * information dialog is shown instead.
	 */
	public void startProgress(String actionId) {
		logger.debug("startProgress(String) - start"); //$NON-NLS-1$
		startProgress(actionId, null);
		logger.debug("startProgress() - end"); //$NON-NLS-1$
	}

	/**
	 * Dispatches on the action id. An id that matches no branch does nothing beyond the
	 * precondition checks. The caret is moved only when the chosen operation commits and reports a
	 * non-negative position.
	 */
	public void startProgress(String actionId, ITextEditor editor) {
		if(logger.isDebugEnabled()) {
			logger.debug("startProgress(String, ITextEditor) - start"); //$NON-NLS-1$
		}
		// The unit's project may keep settings of its own (project property page).
		PreferencesManager.setOperationProject(fCompilationUnit.getJavaProject().getProject());
		// The finally block resets the operation project even when a precondition dialog or an
		// operation throws, so later calls do not pick up this unit's project settings.
		try {
		if (this.isPreconditionsOK()) {
			ITextSelection selection = null;
			int selectedPosition = -1;
			if (editor != null) {
				selection = (ITextSelection) editor.getSelectionProvider().getSelection();
				// The position is the end of the selection: offset 120 with length 5 gives 125.
				// With no text selected the length is 0, so it is the caret offset.
				selectedPosition = selection.getOffset() + selection.getLength();
			}

			MethodDeclaration md = null;
			int newSelection = -1;

			if ("de.midelor.log4e.DeclareAction".equals(actionId)) { //$NON-NLS-1$
				DeclareLoggerOperation declOp = new DeclareLoggerOperation(warningsPool, selectedPosition);
				// Declare passes false, so it never opens the compare wizard. The add, replace and
				// modify actions read their wizard flag from preferences instead.
				newSelection = this.startProgress(declOp, null, "info.declare.complete", false); //$NON-NLS-1$
			} else if ("de.midelor.log4e.AddAction".equals(actionId)) { //$NON-NLS-1$
				AddLoggerOperation addOp = new AddLoggerOperation(warningsPool, selectedPosition);
				newSelection =
					this.startProgress(
						addOp,
						null,
						"info.addClass.complete",//$NON-NLS-1$
						PreferencesManager.getPreferences().getBoolean("UI_INSERT_C_WIZARD")); //$NON-NLS-1$
			} else if ("de.midelor.log4e.AddMethodAction".equals(actionId)) { //$NON-NLS-1$
				// A null result means the precondition already showed its dialog. newSelection
				// then stays -1 and no operation runs.
				md = isPreconditionAddMethodActionOK(selection);
				if (md != null) {
					AddLoggerOperation addOp = new AddLoggerOperation(warningsPool, selectedPosition);
					newSelection =
						startProgress(
							addOp,
							md,
							"info.addMethod.complete", //$NON-NLS-1$
							PreferencesManager.getPreferences().getBoolean("UI_INSERT_M_WIZARD")); //$NON-NLS-1$
				}
			} else if ("de.midelor.log4e.AddPositionAction".equals(actionId)) { //$NON-NLS-1$
				// The position action also requires a valid insert position, and it hands the
				// shell and the whole selection to its operation, not just the end offset.
				md = isPreconditionAddPositionActionOK(selection);
				if (md != null) {
					AddLoggerPositionOperation addOp =
						new AddLoggerPositionOperation(fShell, selection, selectedPosition, warningsPool);
					newSelection =
						startProgress(
							addOp,
							md,
							"info.addMethod.complete", //$NON-NLS-1$
							PreferencesManager.getPreferences().getBoolean("UI_INSERT_M_WIZARD")); //$NON-NLS-1$
				}
			} else if ("de.midelor.log4e.ReplaceAction".equals(actionId)) { //$NON-NLS-1$
				ReplaceLoggerOperation replaceOp = new ReplaceLoggerOperation(warningsPool, selectedPosition);
				newSelection =
					startProgress(
						replaceOp,
						null,
						"info.replace.complete", //$NON-NLS-1$
						PreferencesManager.getPreferences().getBoolean("UI_REPLACE_C_WIZARD")); //$NON-NLS-1$
			} else if ("de.midelor.log4e.ReplaceMethodAction".equals(actionId)) { //$NON-NLS-1$
				md = isPreconditionAddMethodActionOK(selection);
				if (md != null) {
					ReplaceLoggerOperation replaceOp = new ReplaceLoggerOperation(warningsPool, selectedPosition);
					newSelection =
						startProgress(
							replaceOp,
							md,
							"info.replaceMethod.complete", //$NON-NLS-1$
							PreferencesManager.getPreferences().getBoolean("UI_REPLACE_M_WIZARD")); //$NON-NLS-1$
				}
			} else if ("de.midelor.log4e.ModifyAction".equals(actionId)) { //$NON-NLS-1$
				ModifyLoggerOperation modOp = new ModifyLoggerOperation(warningsPool, selectedPosition);
				newSelection =
					startProgress(
						modOp,
						null,
						"info.modify.complete", //$NON-NLS-1$
						PreferencesManager.getPreferences().getBoolean("UI_MODIFY_C_WIZARD")); //$NON-NLS-1$
			} else if ("de.midelor.log4e.ModifyMethodAction".equals(actionId)) { //$NON-NLS-1$
				md = isPreconditionAddMethodActionOK(selection);
				if (md != null) {
					ModifyLoggerOperation modOp = new ModifyLoggerOperation(warningsPool, selectedPosition);
					newSelection =
						startProgress(
							modOp,
							md,
							"info.modifyMethod.complete", //$NON-NLS-1$
							PreferencesManager.getPreferences().getBoolean("UI_MODIFY_M_WIZARD")); //$NON-NLS-1$
				}
			} else if ("de.midelor.log4e.RemoveAction".equals(actionId)) { //$NON-NLS-1$
				// Remove and Exchange go through startTask, which returns -1 in every path, so the
				// caret is never moved after these actions.
				newSelection = startTask(new CleanupTask(fShell, selectedPosition, this), null);
			} else if ("de.midelor.log4e.RemoveMethodAction".equals(actionId)) { //$NON-NLS-1$
				md = isPreconditionAddMethodActionOK(selection);
				if (md != null) {
					newSelection = startTask(new CleanupTask(fShell, selectedPosition, this), md);
				}
			} else if ("de.midelor.log4e.ExchangeAction".equals(actionId)) { //$NON-NLS-1$
				newSelection = startTask(new app.ui.progress.ExchangeTask(fShell, selectedPosition, this), null);
			}
			// selectAndReveal with length 0 places the caret at the new offset without selecting
			// any text.
			if (newSelection >= 0 && editor != null) {
				editor.selectAndReveal(newSelection, 0);
			}
		}
		} finally {
			PreferencesManager.setOperationProject(null);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("startProgress() - end"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the operation's new cursor position when the edit is committed. It returns -1 when
	 * the compiler-error question is declined, when the wizard is cancelled, when the operation
	 * reports failure, or when an exception is caught. shellForWizard decides whether the compare
	 * wizard is shown, and the confirm step below can change it.
	 */
	public int startProgress(
		BaseOperation operation,
		MethodDeclaration md,
		String completeInfo,
		boolean shellForWizard) {
		logger.debug("startProgress(BaseOperation, MethodDeclaration, String) - start"); //$NON-NLS-1$

		int newCursor = -1;
		// The progress dialog is opened before the work starts. It is closed after the operation
		// runs and again in the catch and finally blocks, so it cannot stay open on an early
		// return or a failure.
		ProgressMonitorDialog progressObserver = new ProgressMonitorDialog(fShell);
		IProgressMonitor progressMonitor = progressObserver.getProgressMonitor();
		IWorkingCopy iwc = null;
		try {
			progressObserver.open();
			// All edits go to a working copy, so the original unit is untouched until the commit.
			// The finally block destroys the copy on every path.
			iwc = (IWorkingCopy) fCompilationUnit.getWorkingCopy();
			IBuffer buffer = ((IOpenable) iwc).getBuffer();
			// The text before the edit is kept so the compare wizard can show it next to the
			// edited buffer.
			String before = buffer.getContents();
			CompilationUnit ast = AST.parseCompilationUnit(buffer.getCharacters());

			// When the user declines to continue despite problems, the method returns -1 at the
			// else branch without running the operation.
			boolean ok = this.isPreconditionCompilerErrorsOK(ast);
			if (ok) {
				// The operation rewrites the buffer in place, and its boolean result gates the
				// confirm, wizard and commit steps.
				ok = operation.startProgress(buffer, ast, progressMonitor, md);

				if (progressObserver != null) {
					progressObserver.close();
				}

				// An operation can set a confirm-needed message. Outside wizard mode a Yes/No
				// dialog opens with Yes (index 0) as the default. Yes switches on the compare
				// wizard so the user reviews the change, and No commits it directly. In wizard
				// mode only an information dialog is shown, since the wizard follows anyway.
				if (BeanUtilities.isNotNull(warningsPool.getConfirmNeededMessage()) && ok) {
					if (!shellForWizard) {
						String message =
							warningsPool.getConfirmNeededMessage()
								+ "\n"
								+ Messages.getString("warn.operation.confirm.question");
						MessageDialog datlg =
							new MessageDialog(
								fShell,
								Messages.getString("warn.title"),
								null,
								message,
								MessageDialog.QUESTION,
								new String[] {
									Messages.getString("message.yes"),
									Messages.getString("message.no")},
								0);
						int no = datlg.open();
						if (no == 0) {
							shellForWizard = true;
						} else {
							shellForWizard = false;
						}
					} else {
						String message =
							warningsPool.getConfirmNeededMessage()
								+ "\n"
								+ Messages.getString("warn.operation.confirm.ok");
						MessageDialog.openInformation(fShell, Messages.getString("warn.title"), message);
					}
				}

				// The wizard compares the before text with the current buffer. Any result other
				// than OK clears ok, so nothing is committed. The title name stays empty when the
				// unit has no resource.
				if (shellForWizard && ok) {
					IResource iresource = fCompilationUnit.getResource();
					String name = "";
					if(iresource != null) {
						name = iresource.getName();
					}
					CompareInput input = CompareInput.createJavaCompareInput(before, buffer.getContents());
					WizardDialog wizardDialog = new LoggerWizardDialog(fShell, new LoggerWizard(input, name));
					wizardDialog.create();
					int no = wizardDialog.open();
					if (no != Dialog.OK) {
						ok = false;
					}
					else {
						ok = true;
					}
				}

				if (ok) {
					// der iwc wird nie aktualisiert !
					// und daher wird reconcile hierfür aufgerufen
					iwc.reconcile();
					// er wird nun im Speicher der Eclipse verwaltet
					// und noch nicht in den Datenträger geschrieben ...
					// daher das commit
					iwc.commit(false, null);
					// der "Original" bleibt gleich ...
					// daher wird "auch" hierfür ein reconcile durchgeführt
					fCompilationUnit.reconcile();
					progressObserver.close();
					// The new cursor position is taken from the operation only after a successful
					// commit, so newCursor stays -1 on every other path.
					newCursor = operation.getNewSelectedPosition();
				}

				// Ausgabe der Warnings auf der Oberfläche
				if (BeanUtilities.isNotNull(warningsPool.getWarnings())) {
					StringBuffer sb = new StringBuffer();
					for (Iterator iter = warningsPool.getWarnings().iterator(); iter.hasNext();) {
						String msgInfo = (String) iter.next();
						sb.append(msgInfo);
						if (iter.hasNext()) {
							sb.append("\n\n");
						}
					}
					MessageDialog.openWarning(fShell, Messages.getString("warn.title"), sb.toString());
				} else {
					if (ok && PreferencesManager.getPreferences().getBoolean("UI_SUCCESS_DIALOG")) {
						MessageDialog.openInformation(
							fShell,
							Messages.getString("title.loggerPlugin"),
							Messages.getString(completeInfo));
					}
				}
			} else {
				return -1;
			}

		} catch (Exception e) {
			// Any exception, including one from the commit, is logged and shown with its toString.
			// newCursor keeps -1.
			logger.error("startProgress() - ", e);
			if (progressObserver != null) {
				progressObserver.close();
			}
			MessageDialog.openError(fShell, "Error", e.toString());
		} finally {
			if (iwc != null) {
				iwc.destroy();
			}
			if (progressObserver != null) {
				progressObserver.close();
			}

		}
		logger.debug("startProgress() - end"); //$NON-NLS-1$
		return newCursor;
	}

	/**
	 * Builds a compare previewer of the two texts inside a CompositeDialog and returns true only
	 * when the dialog closes with OK.
	 */
	protected boolean userConfirmedChanges(String before, String after) {
		final CompareInput input = CompareInput.createJavaCompareInput(before, after);
		// The generator creates the previewer only when the dialog builds its content area. The
		// input is final so that the anonymous class can capture it.
		IControlGenerator contentGenerator = new IControlGenerator() {
			public Control getControl(Composite parent) {
				ComparePreviewer comparePreviewer = new ComparePreviewer(parent);
				comparePreviewer.setInput(input);
				return comparePreviewer;
			}
		};
		CompositeDialog dialog = new CompositeDialog(fShell, contentGenerator);
		int okPressed = dialog.open();
		if (okPressed == Dialog.OK) {
			logger.debug("isPreconditionCompilerErrorsOK() - end"); //$NON-NLS-1$
			return true;
		} else {
			logger.debug("isPreconditionCompilerErrorsOK() - end"); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * do this to check the read-only property
	 */
	public boolean isPreconditionsOK() {

		// Checks run in a fixed order, and the first failure shows its dialog and returns false.
		// The order is: a resource exists, it is not a team-private member, it is not read-only,
		// it is in sync with the file system (the user may refresh it), and modified resources are
		// saved.
		logger.debug("isPreconditionsOK() - start"); //$NON-NLS-1$

		ProgressMonitorDialog progressObserver = new ProgressMonitorDialog(fShell);
		IProgressMonitor progressMonitor = progressObserver.getProgressMonitor();

		IResource iresource = fCompilationUnit.getResource();

		if (iresource == null) {
			MessageDialog.openError(
				fShell,
				Messages.getString("error.title"),
				Messages.getString("error.novalidresource"));
			logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
			return false;
		}

		if (iresource.isTeamPrivateMember()) {
			MessageDialog.openError(
				fShell,
				Messages.getString("error.title"),
				Messages.format("warn.teamprivatemember", new String[] { iresource.getName()}));
			logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
			return false;
		}

		if (iresource.isReadOnly()) {
			MessageDialog.openError(
				fShell,
				Messages.getString("error.title"),
				Messages.format("error.readonly", new String[] { iresource.getName()}));
			logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
			return false;
		}

		// DEPTH_ZERO checks only the file itself. The question defaults to No (index 1), and
		// answering No aborts the action without refreshing.
		if (!iresource.isSynchronized(IResource.DEPTH_ZERO)) {
			MessageDialog datlg =
				new MessageDialog(
					fShell,
					Messages.getString("warn.title"),
					null,
					Messages.format("warn.notsynchronized", new String[] { iresource.getName()}),
					MessageDialog.QUESTION,
					new String[] {
						Messages.getString("message.yes"),
						Messages.getString("message.no")},
					1);
			int no = datlg.open();
			if (no == 0) {
				try {
					// A failed refresh shows an error and aborts, so the edit never runs on a file
					// that is still out of sync.
					iresource.refreshLocal(IResource.DEPTH_ZERO, progressMonitor);
				} catch (CoreException ce) {
					logger.error("isPreconditionsOK()", ce);
					MessageDialog.openError(
						fShell,
						Messages.getString("error.title"),
						Messages.format("error.synchfailed", new String[] { iresource.getName()}));
					logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
					return false;
				}
			} else {
				logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
				return false;
			}
		}

		ConfirmSaveModifiedResourcesUtil util =
			new ConfirmSaveModifiedResourcesUtil(LoggerPlugin.getDefault());
		// The user is asked to save modified resources before the edit. Declining aborts the
		// action.
		boolean saved = util.saveModifiedResourcesIfUserConfirms(fShell);
		if (!saved) {
			logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
			return false;
		}

		logger.debug("isPreconditionsOK() - end"); //$NON-NLS-1$
		return true;
	}

	/**
	 * Uses the selection's offset and length to find the enclosing method through ASTUtil. A null
	 * selection or no match shows the operationUnavailable message and returns null, and callers
	 * treat null as "do nothing".
	 */
	protected MethodDeclaration isPreconditionAddMethodActionOK(ITextSelection selection) {
		logger.debug("isPreconditionAddMethodActionOK(MethodDeclaration) - start"); //$NON-NLS-1$
		MethodDeclaration selectedMethodDeclaration = null;
		if (selection != null) {
			int offset = selection.getOffset();
			int length = selection.getLength();
			selectedMethodDeclaration = ASTUtil.findSelectedMethod(fCompilationUnit, offset, length);
		}
		if (selectedMethodDeclaration == null) {
			MessageDialog.openInformation(
				fShell,
				Messages.getString("error.title"),
				Messages.getString("error.operationUnavailable"));
		}
		logger.debug("isPreconditionAddMethodActionOK() - end"); //$NON-NLS-1$
		return selectedMethodDeclaration;
	}

	/**
	 * First requires a selected method, which reports its own message on failure. It then checks
	 * that the selection is a valid insert position and shows a separate message when it is not.
	 */
	protected MethodDeclaration isPreconditionAddPositionActionOK(ITextSelection selection) {
		logger.debug("isPreconditionAddPositionActionOK(ITextEditor) - start"); //$NON-NLS-1$
		MethodDeclaration selectedMethodDeclaration = this.isPreconditionAddMethodActionOK(selection);
		if (selectedMethodDeclaration == null) {
			return null;
		} else {
			if (selection != null) {
				int offset = selection.getOffset();
				int length = selection.getLength();
				boolean validInsertPosition = ASTUtil.isValidInsertPosition(fCompilationUnit, offset, length);
				if (!validInsertPosition) {
					MessageDialog.openInformation(
						fShell,
						Messages.getString("error.title"),
						Messages.getString("error.operationUnavailable.position"));
					logger.debug("isPreconditionAddPositionActionOK() - end"); //$NON-NLS-1$
					return null;
				}
			}
		}
		logger.debug("isPreconditionAddPositionActionOK() - end"); //$NON-NLS-1$
		return selectedMethodDeclaration;
	}

	/**
	 * When the parsed tree reports problems that BeanUtilities.isNotNull accepts, the user is
	 * asked whether to continue. The default is No (index 1), and only Yes returns true. A tree
	 * with no reported problems passes without any dialog.
	 */
	protected boolean isPreconditionCompilerErrorsOK(CompilationUnit ast) {
		logger.debug("isPreconditionCompilerErrorsOK(CompilationUnit) - start"); //$NON-NLS-1$

		ProgressMonitorDialog progressObserver = new ProgressMonitorDialog(fShell);
		progressObserver.getProgressMonitor();

		IResource iresource = fCompilationUnit.getResource();
		IProblem[] problems = ast.getProblems();
		if (BeanUtilities.isNotNull(problems)) {
			MessageDialog datlg =
				new MessageDialog(
					fShell,
					Messages.getString("warn.title"),
					null,
					Messages.format("warn.compilererrors", new String[] { iresource.getName()}),
					MessageDialog.QUESTION,
					new String[] {
						Messages.getString("message.yes"),
						Messages.getString("message.no")},
					1);
			int no = datlg.open();
			if (no == 0) {
				logger.debug("isPreconditionCompilerErrorsOK() - end"); //$NON-NLS-1$
				return true;
			} else {
				logger.debug("isPreconditionCompilerErrorsOK() - end"); //$NON-NLS-1$
				return false;
			}
		}
		logger.debug("isPreconditionCompilerErrorsOK() - end"); //$NON-NLS-1$
		return true;
	}

	/**
	 * Runs a task (e.g. removal) on this unit: the task asks what it needs, then its action runs
	 * through startProgress(BaseOperation, ...) above. A task that refuses shows its message.
	 * 
	 * @return the new cursor position, -1 when nothing was committed
	 */
	protected int startTask(Task task, MethodDeclaration md) {
		try {
			// The task gets a one-element list holding this unit. A Log4EAppException is shown to
			// the user as information, and an InterruptedException is treated as a cancel and only
			// logged.
			task.startProgress(Collections.singletonList(fCompilationUnit), md);
		} catch (Log4EAppException e) {
			MessageDialog.openInformation(fShell, Messages.getString("title.loggerPlugin"), e.getMessage());
		} catch (InterruptedException e) {
			logger.debug("startTask() - cancelled"); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * Exposed for objects that receive this instance, such as the tasks built by the dispatcher,
	 * so they can add to the same pool.
	 */
	public WarningsPool getWarningsPool() {
		return warningsPool;
	}

	public ICompilationUnit getCompilationUnit() {
		return fCompilationUnit;
	}
}
