package de.midelor.log4e.ast;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.operation.LoggerDetector;
import de.midelor.log4e.operations.LoggerUtil;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.util.BeanUtilities;

import java.util.Iterator;
import java.util.List;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Statement;

/**
 * Finds the if statement that guards a logger call, walking up through the enclosing if
 * statements.
 */
public class LoggerIfStatementFinder {

	private static final Logger logger = Logger
			.getLogger(LoggerIfStatementFinder.class);

	/** the logger of the profile: its calls and its is-enabled checks */
	private final LoggerDetector loggerMethodNames;

	public LoggerIfStatementFinder(Profile profile) {
		this.loggerMethodNames = new LoggerDetector(profile);
	}

	/**
	 * Returns the surrounding {@link IfStatement}, that is needed, eg for:
	 * 
	 * <pre>
	 *   if (logger.isDebugEnabled()) { // this if statement must be surrounded !
	 *   	<b>for (int i = 0; i < 10; i++)
	 *   		try { logger.debug("i:" + i);}</b> // &lt;-- selection
	 *   	catch (Exception e) {}// dont want this part
	 * }
	 * </pre>
	 * 
	 * @param loggerInvocation
	 * @return <code>IfStatement</code> that surrounds the
	 *         <code>methodInvocation</code> for a 'if isLoggerEnabled'
	 *         statement, otherwise null.
	 */
	public IfStatement getSurroundingIfEnabledStatement(final MethodInvocation loggerInvocation) {
		if (logger.isDebugEnabled()) {
			logger.debug("getSurroundingIfEnabledStatement(MethodInvocation methodInvocation) - start");
		}

		if (loggerInvocation == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("getSurroundingIfEnabledStatement(MethodInvocation methodInvocation) - end");
			}
			return null;
		}
		// The level and position names of the call decide which enabled-check method the guarding
		// if must call.
		IfStatement returnIfStatement = this.isLoggerIfStatement(ASTUtil.getParentIfStatement(loggerInvocation),
				this.getLevelName(loggerInvocation), this.getMethodPositionName(loggerInvocation));

		if (logger.isDebugEnabled()) {
			logger.debug("getSurroundingIfEnabledStatement(MethodInvocation methodInvocation) - end");
		}
		return returnIfStatement;
	}

	/**
	 * @return null if not match for any logger level+position, otherwise the
	 *         matching if statement, which is the parameter ifStatement or one
	 *         of its enclosing if statements
	 */
	public IfStatement isLoggerIfStatement(IfStatement currentIfStatement,
			String currentIfStatementLevelName, String logEventMethodPositionName) {
		if (logger.isDebugEnabled()) {
			logger.debug("isLoggerIfStatement(IfStatement ifStatement, String level, String methodPosition) - start");
		}

		// The upward walk ends here once the parent converts to no IfStatement.
		if (currentIfStatement == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			return null; // do nothing at all
		}

		// check first if we have a logger_if_level code
		if (this.isLoggerIfLevelStatement(currentIfStatement, currentIfStatementLevelName,
				logEventMethodPositionName) != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			// The innermost matching if statement wins; enclosing ones are searched only when this
			// one does not match.
			return currentIfStatement;
		}
		// search in the enclosing if statement
		IfStatement returnIfStatement = this.isLoggerIfStatement(
				ASTUtil.getParentIfStatement(currentIfStatement), currentIfStatementLevelName,
				logEventMethodPositionName);

		if (logger.isDebugEnabled()) {
			logger.debug("isLoggerIfStatement(IfStatement ifStatement, String level, String methodPosition) - end");
		}
		return returnIfStatement;
	}

	/**
	 * Returns the if statement when its condition is the logger method matching the position or
	 * level name, otherwise null.
	 */
	public IfStatement isLoggerIfLevelStatement(IfStatement ifStatement, String levelName,
			String methodPositionName) {
		if (logger.isDebugEnabled()) {
			logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - start");
		}

		// With neither a level nor a position name there is nothing to compare the condition
		// against.
		if (ifStatement == null || (levelName == null && methodPositionName == null)) {
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			return null;
		}
		Expression expression = ifStatement.getExpression();
		// Only a bare call qualifies as the condition, so a compound condition such as a call
		// combined with && returns null here.
		if (expression.getNodeType() != ASTNode.METHOD_INVOCATION) {
			// no method invocation -> no logger check
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			return null;
		}
		MethodInvocation methodInvocation = (MethodInvocation) expression;
		String methodName = null;
		// the method position takes precedence over the level
		if (BeanUtilities.isNotNull(methodPositionName)) {
			methodName = this.loggerMethodNames.getPositionMethodName(methodPositionName);
		} else if (BeanUtilities.isNotNull(levelName)) {
			methodName = this.loggerMethodNames.getLevelMethodName(levelName);
		} else {
			// Both names are empty, so no logger method name can be looked up.
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			return null;
		}
		// The method name comes from the position when one is given, otherwise from the level.
		if (isLoggerInvocation(methodInvocation, methodName)) {
			if (logger.isDebugEnabled()) {
				logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - end");
			}
			return ifStatement;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("isLoggerIfLevelStatement(IfStatement ifStatement, String level, String methodPosition) - end");
		}
		return null;
	}

	/**
	 * Checks whether the <b>then</b> branch and the <b>else</b> branch of the
	 * 'if statement' hold nothing but logging instructions.
	 * 
	 * @param ifStatement
	 * @return true if the if/elseif/else-branches are missing or contain only
	 *         logging statements, otherwise false
	 */
	public boolean isLoggingIf(IfStatement ifStatement) {
		Statement thenStatement = ifStatement.getThenStatement();
		if (thenStatement == null) {
			return true;
		}
		// <- then
		boolean isLoggingIf = true;

		// nested if statements
		if (thenStatement instanceof IfStatement) {
			// Both operands use the non-short-circuit &, so the recursive isLoggingIf always runs
			// even when the nested statement is not a logger if; it counts only if both are true.
			isLoggingIf &= this.getLoggerIfStatement((IfStatement) thenStatement) != null
					& this.isLoggingIf((IfStatement) thenStatement);

			// A failing nested if ends the check before the else branch is examined.
			if (!isLoggingIf) {
				return isLoggingIf;
			}
			// nested block statement
		} else if (thenStatement instanceof Block) {
			isLoggingIf &= this.isLoggingBlock((Block) thenStatement);
		} else {
			isLoggingIf &= this.isLoggingStatement(thenStatement);
		}

		if (!isLoggingIf) {
			return isLoggingIf;
		}

		// <-else
		Statement elseStatement = ifStatement.getElseStatement();

		// With no else branch the result rests on the then branch alone.
		if (elseStatement == null) {
			return isLoggingIf;
		}

		if (elseStatement instanceof IfStatement) {
			isLoggingIf &= this.getLoggerIfStatement((IfStatement) elseStatement) != null
					& this.isLoggingIf((IfStatement) elseStatement);
		} else if (elseStatement instanceof Block) {
			isLoggingIf &= this.isLoggingBlock(((Block) elseStatement));
		} else {
			isLoggingIf &= this.isLoggingStatement(elseStatement);
		}
		return isLoggingIf;
	}

	/**
	 * Returns true if no else exists or the 'else' part consists only of
	 * logging statements
	 * 
	 * @return true if else does not exist
	 */
	public boolean isElseLogging(IfStatement ifStatement) {

		Statement elseStatement = ifStatement.getElseStatement();

		if (elseStatement == null) {
			return true;
		}

		// Unlike isLoggingIf, an else-if here need not be a logger if statement itself; only its
		// branches are checked.
		if (elseStatement instanceof IfStatement) {
			return this.isLoggingIf((IfStatement) elseStatement);
		} else if (elseStatement instanceof Block) {
			return this.isLoggingBlock(((Block) elseStatement));
		} else {
			return this.isLoggingStatement(elseStatement);
		}
	}

	/**
	 * Checks if the specified {@link Block} consists of only logging
	 * statements.
	 * 
	 * @return true if the block is empty or every statement is a logging
	 *         statement, otherwise false
	 */
	public boolean isLoggingBlock(Block block) {
		List<?> statements = block.statements();
		// An empty block holds nothing but logging, so it yields true.
		if (BeanUtilities.isNotNull(statements)) {
			for (Iterator iterator = statements.iterator(); iterator.hasNext();) {
				Statement statement = (Statement) iterator.next();
				// Statements inside a block go through isLoggingStatement, not the if-specific
				// check above; the first non-logging one ends the scan.
				if (!this.isLoggingStatement(statement)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The if statement when its condition is one of the profile's is-enabled checks, otherwise
	 * null.
	 */
	public IfStatement getLoggerIfStatement(IfStatement ifStatement) {
		return this.loggerMethodNames.getLoggerIfStatement(ifStatement);
	}

	/**
	 * True for a statement that does nothing but logging: a logger call, an empty statement, a
	 * block of such statements, or a logger if statement holding only logging.
	 */
	public boolean isLoggingStatement(Statement statement) {
		if (statement instanceof EmptyStatement) {
			return true;
		}
		if (statement instanceof ExpressionStatement) {
			Expression expression = ((ExpressionStatement) statement).getExpression();
			return expression instanceof MethodInvocation
					&& this.loggerMethodNames.isLoggerInvocation((MethodInvocation) expression);
		}
		if (statement instanceof Block) {
			return this.isLoggingBlock((Block) statement);
		}
		return statement instanceof IfStatement && this.getLoggerIfStatement((IfStatement) statement) != null
				&& this.isLoggingIf((IfStatement) statement);
	}

	private boolean isLoggerInvocation(ASTNode node, String methodName) {
		return this.loggerMethodNames.isLoggerInvocation(node, methodName);
	}

	/** the level of the logger call, e.g. "DEBUG", or null */
	private String getLevelName(MethodInvocation loggerInvocation) {
		return LoggerUtil.doGetLoggerLevel(loggerInvocation);
	}

	/** the position of the logger call: START, END or CATCH, or null */
	private String getMethodPositionName(ASTNode loggerInvocation) {
		String key = LoggerUtil.doGetPositionLoggerPosition((MethodInvocation) loggerInvocation);
		if (key == null) {
			return null;
		}
		// "LOGGER_POS_START_STATEMENT" gives "START"
		return key.substring("LOGGER_POS_".length(), key.length() - "_STATEMENT".length()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
