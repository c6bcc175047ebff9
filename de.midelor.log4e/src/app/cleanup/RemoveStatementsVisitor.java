package app.cleanup;

import cleanup.IfStatementCleanupVisitor;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;

/**
 * Pass of the removal: the is-enabled checks that hold only logging go; one with an else or with
 * other statements stays, with a warning.
 */
public class RemoveStatementsVisitor extends IfStatementCleanupVisitor {

	/**
	 * Like the other removal passes, it uses -1 as position and starts from the source the earlier
	 * passes left.
	 */
	public RemoveStatementsVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}
}
