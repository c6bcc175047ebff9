package de.midelor.log4e.operation;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.constants.LogLevels;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import support.ast.LoggerNames;

/**
 * Recognizes the logger of one profile in source code: its calls (the profile's level and position
 * statements, called on the logger field LOGGER_NAME or this.LOGGER_NAME), its is-enabled checks,
 * its field and its imports.
 */
public class LoggerDetector {

	/** the position keys, in the order of PositionSettings: start, end, catch */
	public static final String[] POSITIONS = { "START", "END", "CATCH" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final Profile profile;

	public LoggerDetector(Profile profile) {
		this.profile = profile;
	}

	/** the is-enabled check of the level, e.g. "isDebugEnabled()" for DEBUG */
	public String getLevelMessage(String level) {
		// The key is built from the level, e.g. LOGGER_IS_DEBUG_ENABLED_STATEMENT; a key missing
		// from the profile gives "".
		return getStatement("LOGGER_IS_" + level + "_ENABLED_STATEMENT"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** the is-enabled check of the position (START, END, CATCH) */
	public String getPositionMessage(String position) {
		return getStatement("LOGGER_POS_IS_" + position + "_STATEMENT"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * One entry per LogLevels.LEVELS, in the same order, with "" for levels the profile has no
	 * template for.
	 */
	public String[] getLevelMessages() {
		String[] messages = new String[LogLevels.LEVELS.length];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = getLevelMessage(LogLevels.LEVELS[i]);
		}
		return messages;
	}

	public String[] getPositionMessages() {
		String[] messages = new String[POSITIONS.length];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = getPositionMessage(POSITIONS[i]);
		}
		return messages;
	}

	/** the method name of the level's is-enabled check, e.g. "isDebugEnabled" */
	public String getLevelMethodName(String level) {
		return getMethodName(getLevelMessage(level));
	}

	/** the method name of the position's is-enabled check */
	public String getPositionMethodName(String position) {
		return getMethodName(getPositionMessage(position));
	}

	/**
	 * True for a call of one of the profile's level or position statements on the logger, e.g.
	 * logger.debug(...).
	 */
	public boolean isLoggerInvocation(MethodInvocation methodInvocation) {
		if (!isOnLogger(methodInvocation)) {
			return false;
		}
		String name = ASTUtil.getName(methodInvocation);
		// Templates without a '(' add "" to this list; the length check below keeps a call whose
		// name is empty from matching them.
		List names = new ArrayList();
		for (int i = 0; i < LogLevels.LEVELS.length; i++) {
			names.add(getMethodName(getStatement("LOGGER_" + LogLevels.LEVELS[i] + "_STATEMENT"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (int i = 0; i < POSITIONS.length; i++) {
			names.add(getMethodName(getStatement("LOGGER_POS_" + POSITIONS[i] + "_STATEMENT"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name.length() > 0 && names.contains(name);
	}

	/**
	 * True if the node is a call of the given method on the logger, e.g. "isDebugEnabled".
	 */
	public boolean isLoggerInvocation(ASTNode node, String methodName) {
		// The && chain short-circuits, so the casts only run on a MethodInvocation.
		return node instanceof MethodInvocation && isOnLogger((MethodInvocation) node)
				&& ASTUtil.getName((MethodInvocation) node).equals(methodName);
	}

	/**
	 * The if statement when its condition is one of the profile's is-enabled checks on the logger,
	 * e.g. if (logger.isDebugEnabled()), otherwise null.
	 */
	public IfStatement getLoggerIfStatement(IfStatement ifStatement) {
		if (ifStatement == null || !(ifStatement.getExpression() instanceof MethodInvocation)
				|| !isOnLogger((MethodInvocation) ifStatement.getExpression())) {
			return null;
		}
		// Whitespace is removed on both sides, so the template "isDebugEnabled( )" on receiver
		// "logger" matches "logger.isDebugEnabled()".
		String condition = withoutBlanks(ASTUtil.getName(ifStatement.getExpression()));
		String receiver = ASTUtil.getName(((MethodInvocation) ifStatement.getExpression()).getExpression());
		String[][] checks = { getLevelMessages(), getPositionMessages() };
		for (int i = 0; i < checks.length; i++) {
			for (int j = 0; j < checks[i].length; j++) {
				// Empty templates are skipped; otherwise a condition equal to just the receiver
				// and a dot could match.
				if (checks[i][j].length() > 0 && condition.equals(withoutBlanks(receiver + "." + checks[i][j]))) { //$NON-NLS-1$
					return ifStatement;
				}
			}
		}
		return null;
	}

	/** True for the declaration of the logger field: the profile's LOGGER_TYPE named LOGGER_NAME. */
	public boolean isLoggerField(VariableDeclarationFragment fragment) {
		// Only field declarations count, so a local variable with the logger name is rejected
		// before its type is looked at.
		if (!(fragment.getParent() instanceof FieldDeclaration)
				|| !fragment.getName().getIdentifier().equals(LoggerNames.getLoggerName(null))) {
			return false;
		}
		String type = ASTUtil.getName(((FieldDeclaration) fragment.getParent()).getType());
		String loggerType = profile.getString("LOGGER_TYPE"); //$NON-NLS-1$
		// The type matches either as the plain LOGGER_TYPE or as a configured import ending in "."
		// plus that type, e.g. "pkg.Logger" for "Logger".
		if (type.equals(loggerType)) {
			return true;
		}
		String[] imports = profile.getStringArray("LOGGER_IMPORTS"); //$NON-NLS-1$
		for (int i = 0; imports != null && i < imports.length; i++) {
			if (type.equals(imports[i]) && imports[i].endsWith("." + loggerType)) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	private boolean isOnLogger(MethodInvocation methodInvocation) {
		String receiver = ASTUtil.getName(methodInvocation.getExpression());
		String loggerName = LoggerNames.getLoggerName(null);
		// A null receiver name never matches; both the bare field name and the "this."-qualified
		// form are accepted.
		return receiver != null && (receiver.equals(loggerName) || receiver.equals("this." + loggerName)); //$NON-NLS-1$
	}

	private static String withoutBlanks(String text) {
		// \s is a regex class, so tabs and line breaks are removed as well as spaces.
		return text.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String getStatement(String key) {
		String statement = profile.getString(key);
		// A missing key gives "" rather than null, so callers can use length and indexOf without a
		// check.
		return statement == null ? "" : SourceUtil.chopWhitelines(statement); //$NON-NLS-1$
	}

	/** "debug" for "debug(${message})"; "" when the template has no call */
	private static String getMethodName(String statement) {
		int index = statement.indexOf('(');
		return index < 0 ? "" : statement.substring(0, index); //$NON-NLS-1$
	}
}
