package visitors;

import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.operations.AddIfStatementVisitor;

import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * The second pass over modified statements: puts the is-enabled guard around logger calls that
 * have none (AddIfStatementVisitor) in the buffer of the context. A cancelled run stops it.
 */
public class MethodUpdateVisitor extends AddIfStatementVisitor {

	/**
	 * The run's context, which supplies the monitor checked on every call.
	 */
	private final Result settings;

	private Log4EAppException failure;

	public MethodUpdateVisitor(Result settings, int index, Preferences options) {
		super(settings.getBuffer(), settings.getCompilationUnit(), settings.getMonitor(), settings.getMethodDeclaration(),
				-1, settings.getWarningsPool());
		this.settings = settings;
	}

	public boolean visit(MethodInvocation node) {
		if (settings.getMonitor() != null && settings.getMonitor().isCanceled()) {
			// Only the first cancel is recorded; every later call also returns false, so no
			// further calls are worked on.
			if (failure == null) {
				failure = new Log4EAppException(Messages.getString("info.operation.aborted"));
			}
			return false;
		}
		return super.visit(node);
	}

	/** The failure that stopped the pass, or null. */
	public Log4EAppException getFailure() {
		return failure;
	}

	/** The position to select after the guards were added. */
	public Integer getOutcome() {
		// Boxes the position taken from the base visitor after the visit.
		return Integer.valueOf(getNewSelectedPosition());
	}
}
