/*
 * Decides whether an if statement's condition is a logger guard call, and which level or position
 * it checks, using message strings from a LoggerDetector built from a profile. Each public check
 * first reduces the if to its condition and returns null unless that condition is a method
 * invocation. The private matchers then compare the call's text, with whitespace removed, against
 * the detector's messages. isLoggerIfStatement accepts the message anywhere in that text, while
 * the level and position lookups require the text to end with a dot followed by the message.
 */
package de.midelor.log4e.ast;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.constants.LogLevels;
import de.midelor.log4e.operation.LoggerDetector;
import de.midelor.log4e.operations.LoggerUtil;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.util.BeanUtilities;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class LoggerIfStatementHelper {
	private final static Logger LOGGER = Logger.getLogger(LoggerIfStatementHelper.class);

	/** the profile's is-enabled checks of the levels and positions */
	private final LoggerDetector detector;

	/**
	 * Each helper holds its own detector, created from the given profile.
	 */
	public LoggerIfStatementHelper(Profile profile) {
		this.detector = new LoggerDetector(profile);
	}
	
	/**
	 * Returns the given if statement when any level message, and failing that any position
	 * message, occurs in the condition call's text, and null otherwise; a null message array skips
	 * that group.
	 */
	public IfStatement isLoggerIfStatement(IfStatement ifStatement) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("isLoggerIfStatement(IfStatement ifStatement) - start");
		}
		if (ifStatement == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isLoggerIfStatement(IfStatement ifStatement) - end"); //$NON-NLS-1$
            }
			return null;
		}
		
		Expression expression = ifStatement.getExpression();
		// Negated or combined conditions, such as !logger.isDebugEnabled() or a && b, are not
		// method invocations, so they are rejected here.
		if (expression.getNodeType() != ASTNode.METHOD_INVOCATION) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isLoggerIfStatement(IfStatement ifStatement) - end"); //$NON-NLS-1$
            }
			return null;
		}
		
		final MethodInvocation methodInvocation = (MethodInvocation)expression;
		
		final String[] levelMessages = detector.getLevelMessages();
		if (levelMessages != null) {
			for (int i = 0; i < levelMessages.length; i++) {
				if (containsMessage(methodInvocation, levelMessages[i])) {
					return ifStatement;
				}
			}
		}

		final String[] positionMessages = detector.getPositionMessages();
		if (positionMessages != null) {
			for (int i = 0; i < positionMessages.length; i++) {
				if (containsMessage(methodInvocation, positionMessages[i])) {
					return ifStatement;
				}
			}
		}

		return null;
	}
	
	public String doGetLoggerIfLevel(IfStatement ifStatement) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("doGetLoggerIfLevel(IfStatement ifStatement) - start"); //$NON-NLS-1$
        }
		if (ifStatement == null) {
		    if (LOGGER.isDebugEnabled()) {
		        LOGGER.debug("doGetLoggerIfLevel(IfStatement ifStatement) - end"); //$NON-NLS-1$
		    }
			return null;
		}
		
		Expression expression = ifStatement.getExpression();
		if (expression.getNodeType() != ASTNode.METHOD_INVOCATION) {
		    if (LOGGER.isDebugEnabled()) {
		        LOGGER.debug("doGetLoggerIfLevel(IfStatement ifStatement) - end"); //$NON-NLS-1$
		    }
			return null;
		}
		
		final MethodInvocation methodInvocation = (MethodInvocation)expression;
		
		// the level whose message the if condition calls
		for (int i = 0; i < LogLevels.LEVELS.length; i++) {
			if (matchesMessage(methodInvocation, detector.getLevelMessage(LogLevels.LEVELS[i]))) {
				return LogLevels.LEVELS[i];
			}
		}

		return null;
	}
	
	public String doGetLoggerIfPosition(IfStatement ifStatement) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("doGetLoggerIfPosition(IfStatement ifStatement) - start");
		}
		// getMethodInvocation performs the same null and node-type checks that the two methods
		// above do inline.
		MethodInvocation methodInvocation = getMethodInvocation(ifStatement);
		if (methodInvocation == null) {
			return null;
		}

		for (int i = 0; i < LoggerDetector.POSITIONS.length; i++) {
			if (matchesMessage(methodInvocation, detector.getPositionMessage(LoggerDetector.POSITIONS[i]))) {
				return LoggerDetector.POSITIONS[i];
			}
		}

		return null;
	}
		
	/**
	 * Returns the if's condition cast to MethodInvocation, or null when the if is null or its
	 * condition is another kind of node.
	 */
	public MethodInvocation getMethodInvocation(IfStatement ifStatement)
	{
		if (ifStatement == null) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getMethodInvocation(IfStatement ifStatement) - end");
			}
			return null;
		}
		
		Expression expression = ifStatement.getExpression();
		if (expression.getNodeType() != ASTNode.METHOD_INVOCATION) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("getMethodInvocation(IfStatement ifStatement) - end");
			}
			return null;
		}
		
		return (MethodInvocation)expression;
	}
	
	public int[] doGetLoggerMessageSourceRange(MethodInvocation methodInvocation, String messageFragment) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("doGetLoggerMessageSourceRange(MethodInvocation methodInvocation, String messageFragment) - start");
		}
		
		// Only the call's first argument is passed on, as an Expression, for LoggerUtil to locate
		// the fragment in.
		int[] range = LoggerUtil.doGetLoggerMessageSourceRange((Expression) BeanUtilities.firstElement(methodInvocation.arguments()), messageFragment);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("doGetLoggerMessageSourceRange(MethodInvocation methodInvocation, String messageFragment) - end");
		}
		
		return range;
	}

	/** True if the call's text holds the message, e.g. "isDebugEnabled()". */
	private boolean containsMessage(MethodInvocation methodInvocation, String message) {
		// Example: "logger.isDebugEnabled ()" becomes "logger.isDebugEnabled()", which contains
		// "isDebugEnabled()"; a null message never matches.
		return BeanUtilities.isNotNull(message)
				&& withoutBlanks(ASTUtil.getName((Expression) methodInvocation)).indexOf(withoutBlanks(message)) >= 0;
	}

	/** True if the call is the message called on its receiver, e.g. logger.isDebugEnabled(). */
	private boolean matchesMessage(MethodInvocation methodInvocation, String message) {
		// The leading dot makes "x.myisDebugEnabled()" fail to match "isDebugEnabled()", although
		// containsMessage would accept it.
		return BeanUtilities.isNotNull(message)
				&& withoutBlanks(ASTUtil.getName((Expression) methodInvocation)).endsWith("." + withoutBlanks(message)); //$NON-NLS-1$
	}

	private static String withoutBlanks(String text) {
		// The \s class removes spaces, tabs and line breaks, so the way the call is formatted does
		// not affect the comparisons.
		return text.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
