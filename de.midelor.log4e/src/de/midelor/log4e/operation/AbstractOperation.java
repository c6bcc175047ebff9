package de.midelor.log4e.operation;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.operations.BaseOperation;
import de.midelor.log4e.task.Result;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Base of the operations that work on the source text of one run (a Result): startProgress takes
 * the buffer's contents as the source, startOperation changes the source, and the changed source
 * goes back into the buffer.
 */
public abstract class AbstractOperation extends BaseOperation {

	/** the run */
	protected Result context;

	/** the unit the operation edits, for the warnings */
	protected final ICompilationUnit document;

	/** the same unit, for operations that edit node by node */
	protected final ICompilationUnit compilationUnit;

	/** the source as changed so far */
	protected String source;

	/** the edits of an operation that edits node by node */
	protected final MultiTextEdit rewrite = new MultiTextEdit();

	/** the last edit made */
	protected TextEdit result;

	/** where the warnings go */
	protected final WarningsPool report;

	private boolean modified;

	/** where the errors of an operation without a run go (the same pool as report) */
	protected final WarningsPool errorReporter;

	/** the position the operation works at */
	private final int offset;

	/** whether the operation changed the source (set before it edits) */
	private boolean performed;

	/** whether a name the operation adds is already taken */
	private boolean nameConflict;

	/**
	 * context must not be null, since its warnings pool is read before anything else is set.
	 */
	public AbstractOperation(int selectedPosition, Result context) {
		this(context, selectedPosition, context.getWarningsPool());
	}

	public AbstractOperation(Result context, int selectedPosition, WarningsPool report) {
		super(report, selectedPosition);
		this.context = context;
		this.document = context.getUnit();
		this.compilationUnit = context.getUnit();
		this.report = report;
		this.errorReporter = report;
		this.offset = selectedPosition;
	}

	/** An operation that works at a position without a run; updateSettings gives it one. */
	public AbstractOperation(int selectedPosition, WarningsPool report) {
		// context stays null until updateSettings is called; endOperation reads it, so it has to
		// come after.
		super(report, selectedPosition);
		this.document = null;
		this.compilationUnit = null;
		this.report = report;
		this.errorReporter = report;
		this.offset = selectedPosition;
	}

	public boolean startProgress(IBuffer buffer, CompilationUnit unit, IProgressMonitor progressmonitor,
			MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException {
		// The buffer's text at the start is the baseline that the write-back check below compares
		// against.
		source = buffer.getContents();
		try {
			startOperation(context);
		} catch (InterruptedException e) {
			// Cancellation from checkCanceled is turned into the platform's cancel exception, so
			// callers handle only one kind of cancel.
			throw new OperationCanceledException();
		} catch (Log4EAppException e) {
			// An application failure becomes an ERROR status under the plugin's symbolic name,
			// with the original exception kept as the cause.
			throw new CoreException(new Status(IStatus.ERROR, LoggerPlugin.getDefault().getSymbolicName(), e.getMessage(), e));
		}
		// The write is skipped when startOperation left the source unchanged.
		if (!source.equals(buffer.getContents())) {
			buffer.setContents(source);
		}
		return true;
	}

	/** Changes the source for the run. */
	public abstract boolean startOperation(Result operationSettings) throws OperationCanceledException,
			CoreException, InterruptedException, Log4EAppException;

	public String getSource() {
		return source;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** the AST of the source as changed so far */
	protected CompilationUnit createCompilationUnit(Result operationSettings) {
		// Parses source rather than the buffer, so a pass sees the edits of earlier passes before
		// they are written back.
		return AST.parseCompilationUnit(source.toCharArray());
	}

	/** @throws InterruptedException when the user cancelled the run */
	protected void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
		// A null monitor never reports a cancel.
		if (monitor != null && monitor.isCanceled()) {
			throw new InterruptedException();
		}
	}

	/**
	 * Ends the operation on the run's monitor: as completed, or as cancelled.
	 */
	protected void endOperation(boolean completed) {
		IProgressMonitor monitor = context.getMonitor();
		if (monitor != null) {
			if (!completed) {
				// The monitor is marked cancelled before done(), so anyone reading it later sees
				// the run as aborted.
				monitor.setCanceled(true);
			}
			monitor.done();
		}
	}

	public ICompilationUnit getCompilationUnit() {
		return compilationUnit;
	}

	/**
	 * Adds the warnings of a pass to the run's warnings.
	 */
	protected void addMessages(WarningsPool messages) {
		report.addWarnings(messages);
	}

	/** the position the operation works at, e.g. the caret */
	public int getOffset() {
		return offset;
	}

	public void setPerformed(boolean performed) {
		this.performed = performed;
	}

	public boolean isPerformed() {
		return performed;
	}

	public void setNameConflict(boolean nameConflict) {
		this.nameConflict = nameConflict;
	}

	public boolean isNameConflict() {
		return nameConflict;
	}

	/** Whether the operation may run again on its result: once it changed the source. */
	public boolean canalsoRedo() {
		// Redo follows modified, not performed, so a subclass has to set modified for redo to be
		// offered.
		return isModified();
	}

	/** the line delimiter the buffer uses */
	protected String getLineDelimiter(IBuffer buffer) {
		return StubUtility.getLineDelimiterUsed(buffer);
	}

	/** Makes settings the run the operation works on. */
	protected void updateSettings(Result settings) {
		this.context = settings;
	}
}
