package ast.visitor.variables;

import app.cleanup.CleanupVisitor;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.ast.LoggerIfStatementFinder;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.model.Warning;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.task.Result;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IfStatement;

/**
 * Visits if statements and, when the checker finds a logger is-enabled check, either removes it or reports why it
 * cannot be removed.
 */
public class IfStatementVisitor extends CleanupVisitor {
	
	private final String unitName = ASTUtil.getName(compilationUnit);
	private static final Logger LOG;
	protected LoggerIfStatementFinder checker;
	static Class loggerClass;
	static {
		Class c = loggerClass;
		if (c == null) {
			try {
				c = Class.forName("de.midelor.log4e.oOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO.oOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO.OooOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			loggerClass = c;
		}
		LOG = Logger.getLogger(c);
	}

	/**
	 * Creates a new <code>IfStatementVisitor</code> instance.
	 *
	 * @param context
	 *            the run, whose profile the checker uses
	 * @param selectedPosition
	 *            passed on to the base visitor
	 * @param compilationUnit
	 *            passed on to the base visitor
	 */
	public IfStatementVisitor(Result context, int selectedPosition, ICompilationUnit compilationUnit) {
		super(compilationUnit, selectedPosition, context);
		Profile profile = context.getProfile();
		checker = new LoggerIfStatementFinder(profile);
	}
	
	public boolean visit(IfStatement ifStatement) {
		boolean superReturnValue;
		try {
			superReturnValue = inspect(ifStatement);
		} catch (Log4EAppException e) {
			// The exception is stored for the caller, and returning false skips the children of
			// this statement.
			exception = e;
			return false;
		}
		// Only statements matched by the checker are handled; all others are left as they are and
		// their children are still visited.
		if (checker.getLoggerIfStatement(ifStatement) != null) {
			// A statement that should not be processed is marked as changed without any removal
			// attempt, and its children are still visited.
			if (!superReturnValue) {
				super.setModified(true);
				return true;
			}
			try {
				if (!isRemovable(ifStatement)) {
					super.setModified(true);
				}
			} catch (JavaModelException e) {
				// If reading the underlying resource fails, the base visitor decides whether to
				// descend, and the error is logged.
				superReturnValue = super.visit(ifStatement);
				LOG.error("visit(IfStatement ifStatement) - end", e); //$NON-NLS-1$
				return superReturnValue;
			}
		}
		return true;
	}
	
	/**
	 * Returns if the if statement is removable. A warning is reported when it
	 * is not; otherwise the removal operation is applied.
	 * 
	 * @param ifStatement
	 *            the statement to check
	 * @return <code>true</code> if the if statement is removable
	 * @throws JavaModelException 
	 */
	private boolean isRemovable(IfStatement ifStatement) throws JavaModelException {
		if(ifStatement == null) {
			return false;
		}
		// An else branch blocks removal, because removing the statement would also drop that
		// branch; the warning points at the else statement.
		if (ifStatement.getElseStatement() != null) {
			String s = ASTUtil.getName(ifStatement);
			warningsPool.addWarning(new Warning("warn.operation.removal.elsestatement", new String[] { s }, null, compilationUnit.getUnderlyingResource(), ifStatement.getElseStatement()));
			return false;
		}
		// Only an if statement that the checker finds empty is removed; any other body is reported
		// instead.
		if(!(checker.isLoggingIf(ifStatement))) {
			String s = ASTUtil.getName(ifStatement);
			warningsPool.addWarning(new Warning("warn.operation.removal.ifstatement", new String[] { s }, null, compilationUnit.getUnderlyingResource(), ifStatement));
			return false;
		}
		// The removal result replaces any earlier cleanupResult, so only the last removed
		// statement's result is kept.
		cleanupResult = remove(ifStatement);
		return true;
	}
}
