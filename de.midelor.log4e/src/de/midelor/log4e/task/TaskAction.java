package de.midelor.log4e.task;

import app.cleanup.RemovalProfileDialog;
import app.cleanup.ProfileSelection;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.operations.BaseOperation;
import de.midelor.log4e.operations.LoggerPrepareOperation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

/**
 * The work of a task in one compilation unit. The unit's LoggerPrepareOperation runs it like its
 * other operations: on a working copy, with the preview where the preferences ask for it, then the
 * commit and the completion message or the warnings. In the working copy the task creates the
 * unit's Result (Task.createProcessor) and the action processes it.
 */
public abstract class TaskAction extends BaseOperation {

	/** the operation that created this action, for its compilation unit */
	protected final LoggerPrepareOperation operation;

	/** the operation running this action now */
	private LoggerPrepareOperation running;

	/** the task this action works for, set by run */
	protected Task task;

	/** the Result of the last run, null before */
	protected Result result;

	/**
	 * The pool starts as the creating operation's, and run replaces it with the pool of whichever
	 * operation runs the unit.
	 */
	public TaskAction(int selectedPosition, LoggerPrepareOperation operation) {
		super(operation.getWarningsPool(), selectedPosition);
		this.operation = operation;
	}

	/**
	 * Runs this action for the task on the unit: by the action's operation for its own unit, by a
	 * new LoggerPrepareOperation for another one. The warnings go to the running operation.
	 * 
	 * @return the new cursor position, -1 when nothing was committed
	 */
	public int run(Task task, ICompilationUnit unit, MethodDeclaration selectedMethodDeclaration) {
		this.task = task;
		// The Result is cleared first so that a run which never reaches startProgress leaves
		// getResult null instead of returning the previous unit's Result.
		result = null;
		// The creating operation is reused only for its own unit. Any other unit gets a fresh
		// operation on the task's shell.
		running = unit.equals(operation.getCompilationUnit()) ? operation : new LoggerPrepareOperation(unit, task.shell);
		// This must be set before running.startProgress, so warnings of this unit go to the
		// running operation and createProcessor hands that pool to the Result.
		warningsPool = running.getWarningsPool();
		return running.startProgress(this, selectedMethodDeclaration,
				getCompleteInfo(selectedMethodDeclaration), isPreview(selectedMethodDeclaration));
	}

	public boolean startProgress(IBuffer buffer, CompilationUnit unit, IProgressMonitor progressmonitor,
			MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException {
		// The total work is unknown, so the monitor shows indeterminate progress.
		progressmonitor.beginTask(task.getTitle(), IProgressMonitor.UNKNOWN);
		// The unit comes from the running operation, so for a foreign unit the Result refers to
		// that unit, not to the creating operation's.
		result = task.createProcessor(buffer, unit, running.getCompilationUnit(), selectedMethodDeclaration,
				progressmonitor);
		return process(result);
	}

	/** Does the action's work on the unit's buffer; false when nothing is to be committed. */
	protected abstract boolean process(Result result) throws CoreException;

	/** the message key shown when the run ends without warnings */
	protected abstract String getCompleteInfo(MethodDeclaration selectedMethodDeclaration);

	/** whether the before/after preview is shown before the commit */
	protected abstract boolean isPreview(MethodDeclaration selectedMethodDeclaration);

	public WarningsPool getWarningsPool() {
		return warningsPool;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Lets the user choose the logger profile of a run; the selection starts with the given name
	 * and holds the chosen one afterwards.
	 * 
	 * @return true when the user confirmed, false on cancel
	 */
	public static boolean selectProfile(Shell shell, ProfileSelection selection) {
		// The dialog writes the chosen profile back into selection, and the boolean only reports
		// whether the user confirmed.
		return RemovalProfileDialog.open(shell, selection);
	}
}
