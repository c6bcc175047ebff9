package ast.visitor.variables;

import de.midelor.common.CheckException;
import de.midelor.log4e.logic.RuleSet;
import de.midelor.log4e.logic.StatementChecker;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.reporting.ReportResource;
import de.midelor.log4e.reporting.Warning;
import model.operation.Operation;
import util.ast.AstStrings;
import util.ast.StatementOperations;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IfStatement;

/**
 * Visits if statements and, when the rule checker matches one, either removes it or reports why it
 * cannot be removed.
 */
public class IfStatementVisitor extends AbstractVisitor {
	
	private final String warningKey = AstStrings.describeUnit(compilationUnit);
	private static final Logger LOG;
	protected StatementChecker checker;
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
	 * @param activeRules
	 *            the active rules, also used to create the checker
	 * @param oneRun
	 *            passed on to the base visitor
	 * @param resource
	 *            passed on to the base visitor
	 */
	public IfStatementVisitor(RuleSet activeRules, int oneRun, ReportResource resource) {
		super(activeRules, oneRun, resource);
		Profile profile = activeRules.getProfile();
		checker = new StatementChecker(activeRules);
	}
	
	public boolean visit(IfStatement ifStatement) {
		boolean superReturnValue;
		try {
			superReturnValue = shouldProcess(ifStatement);
		} catch (CheckException e) {
			// The exception is stored for the caller, and returning false skips the children of
			// this statement.
			lastException = e;
			return false;
		}
		// Only statements matched by the checker are handled; all others are left as they are and
		// their children are still visited.
		if (checker.findMatch(ifStatement) != null) {
			// A statement that should not be processed is marked as changed without any removal
			// attempt, and its children are still visited.
			if (!superReturnValue) {
				super.markChanged(true);
				return true;
			}
			try {
				if (!isRemovable(ifStatement)) {
					super.markChanged(true);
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
			String s = AstStrings.describe(ifStatement);
			warnings.addWarning(new Warning("warn.operation.removal.elsestatement", new String[] { s }, null, compilationUnit.getUnderlyingResource(), ifStatement.getElseStatement()));
			return false;
		}
		// Only an if statement that the checker finds empty is removed; any other body is reported
		// instead.
		if(!(checker.isEmpty(ifStatement))) {
			String s = AstStrings.describe(ifStatement);
			warnings.addWarning(new Warning("warn.operation.removal.ifstatement", new String[] { s }, null, compilationUnit.getUnderlyingResource(), ifStatement));
			return false;
		}
		Operation operation = Operation.REMOVAL;
		// The removal result replaces any earlier operationResult, so only the last removed
		// statement's result is kept.
		operationResult = StatementOperations.apply(ifStatement, compilationUnit, modifications, getConfiguration(), warningKey, context, operation);
		return true;
	}
}
