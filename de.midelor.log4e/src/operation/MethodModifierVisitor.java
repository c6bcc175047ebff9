package operation;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.operations.ModifyVisitor;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Modifies the log statements of the run's unit (its buffer) to the current settings, as the
 * modify action does, and keeps the warnings of this pass apart for the operation.
 */
public class MethodModifierVisitor extends ModifyVisitor {

	/** the source before the pass */
	private final String originalSource;

	/**
	 * @param unit
	 *            the unit edited, whose run's buffer is changed
	 * @param document
	 *            the same unit
	 */
	public MethodModifierVisitor(Result settings, ICompilationUnit unit, ICompilationUnit document) {
		super(settings.getBuffer(), settings.getCompilationUnit(), settings.getMonitor(),
				settings.getMethodDeclaration(), -1, new WarningsPool());
		// Snapshot taken at construction, before the tree is visited. getChanges compares text, so
		// edits that restore the same text count as no change.
		originalSource = settings.getBuffer().getContents();
	}

	/**
	 * @return null: the pass reports its problems as warnings (getMessages())
	 */
	public Log4EAppException getException() {
		// Always null, so a caller's rethrow check never fires for this visitor.
		return null;
	}

	public String getModifiedSource() {
		return fBuffer.getContents();
	}

	/**
	 * @return whether the pass changed the source
	 */
	public boolean getChanges() {
		return !originalSource.equals(getModifiedSource());
	}

	/**
	 * @return the warnings of the pass
	 */
	public WarningsPool getMessages() {
		return warningsPool;
	}
}
