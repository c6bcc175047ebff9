package de.midelor.log4e.logger;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.config.PositionUtil;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.template.ExpandTemplate;
import de.midelor.log4e.sourcecode.SourceUtil;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditGroup;

/**
 * The logger analysis of de.midelor.log4e.operations.LoggerUtil for one given profile instead of
 * the LOGGER_PROFILE one: which calls and if statements are logger statements of that profile,
 * their level, position and template variables. It remembers the call last asked for, whose
 * position settings key and hasKey answer.
 */
public class LoggerUtil {

	private Profile profile;

	private MethodInvocation invocation;

	/** the key prefix of the position of that call, worked out once key asks for it */
	private String keyPrefix;

	public LoggerUtil(Profile profile) {
		this.profile = profile;
	}

	private Object call(Callable call) {
		try {
			return PreferencesManager.callWithProfile(profile, call);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the call is a logger statement of the profile. */
	public boolean isLoggerStatement(final MethodInvocation methodInvocation) {
		return ((Boolean) call(() -> Boolean.valueOf(
				de.midelor.log4e.operations.LoggerUtil.loggerExists(methodInvocation)))).booleanValue();
	}

	/** The level (e.g. DEBUG) whose level template the call matches best, or null. */
	public String getLevelName(final MethodInvocation methodInvocation) {
		invocation = methodInvocation;
		keyPrefix = null;
		return (String) call(() -> de.midelor.log4e.operations.LoggerUtil.doGetLoggerLevel(methodInvocation));
	}

	/** The key of the position template (LOGGER_POS_*_STATEMENT) the call matches, or null. */
	public String getPositionKey(final MethodInvocation methodInvocation) {
		invocation = methodInvocation;
		keyPrefix = null;
		return (String) call(() -> de.midelor.log4e.operations.LoggerUtil.doGetPositionLoggerPosition(methodInvocation));
	}

	/**
	 * The logger call guarded by the if statement: a logger statement of its then part whose
	 * is-enabled guard this if statement is; null if the if statement guards no logger call.
	 */
	public MethodInvocation getLoggerStatement(final IfStatement ifStatement) {
		Statement then = ifStatement.getThenStatement();
		List statements = then instanceof Block ? ((Block) then).statements() : java.util.Collections.singletonList(then);
		for (Iterator iter = statements.iterator(); iter.hasNext();) {
			final MethodInvocation methodInvocation = ASTUtil.getMethodInvocationFrom((Statement) iter.next());
			if (methodInvocation != null && isLoggerStatement(methodInvocation)
					&& call(() -> de.midelor.log4e.operations.LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation)) == ifStatement) {
				return methodInvocation;
			}
		}
		return null;
	}

	/** The is-enabled call that is the condition of the if statement. */
	public MethodInvocation getInvocation(IfStatement ifStatement) {
		Expression expression = ifStatement.getExpression();
		return expression instanceof MethodInvocation ? (MethodInvocation) expression : null;
	}

	/** The key of the position template of the guarded logger call, or null. */
	public String getPosition(IfStatement ifStatement) {
		MethodInvocation methodInvocation = getLoggerStatement(ifStatement);
		return methodInvocation == null ? null : getPositionKey(methodInvocation);
	}

	/** The level of the guarded logger call, or null. */
	public String getLevel(IfStatement ifStatement) {
		MethodInvocation methodInvocation = getLoggerStatement(ifStatement);
		return methodInvocation == null ? null : getLevelName(methodInvocation);
	}

	/**
	 * The values of the template variables in the call's arguments (see
	 * de.midelor.log4e.operations.LoggerUtil#identifyVariablePositions); empty when the arguments
	 * do not fit the template. Throws when the format is no statement template.
	 */
	public Map getTemplateMap(final MethodInvocation methodInvocation, ExpandTemplate expandTemplate, final String format,
			PositionSettings position, WarningsPool warnings, IResource resource) throws Log4EAppException {
		if (format == null || format.indexOf('(') < 0) {
			throw new Log4EAppException(format);
		}
		return (Map) call(() -> de.midelor.log4e.operations.LoggerUtil.identifyVariablePositions(methodInvocation, format));
	}

	/**
	 * The preference key of a position setting (suffix like _MSG) for the position of the call last
	 * asked for; that position is worked out once per call.
	 */
	public String key(String suffix) {
		if (keyPrefix == null) {
			String position = (String) call(() -> new PositionUtil().doGetLoggerPosition(invocation));
			keyPrefix = PositionSettings.getPositionSettings(position).getKeyPrefix();
		}
		String name = suffix.startsWith("_") ? suffix.substring(1) : suffix;
		// the return value switch is stored as POS_RETURN_VALUE
		if ("RETURN_VALUE".equals(name)) {
			name = "POS_RETURN_VALUE";
		}
		return keyPrefix + name;
	}

	/** Whether the position setting (suffix like _PARAMTYPES) of the call last asked for is on. */
	public boolean hasKey(String suffix) {
		return PreferencesManager.getPreferences().getBoolean(key(suffix));
	}

	/**
	 * Replaces a returned method invocation by the return value variable and declares that variable
	 * in front of the logger statement (or of its is-enabled guard), as
	 * de.midelor.log4e.operations.LoggerUtil#extractReturnStatment does, as edits of the unit's
	 * text. Returns the last edit, or null if the return statement returns no method invocation.
	 */
	public TextEdit replaceReturn(ICompilationUnit compilationUnit, MultiTextEdit rootEdit, int tabWidth,
			ReturnStatement returnStatement, final String returnValue, Type returnType, int indent, final String source,
			final MethodInvocation loggerInvocation, TextEditGroup editGroup) {
		Expression expression = returnStatement == null ? null : returnStatement.getExpression();
		if (expression == null || ASTUtil.isNotMethodInvocation(expression) || returnValue == null) {
			return null;
		}
		IBuffer buffer;
		try {
			buffer = compilationUnit.getBuffer();
		} catch (JavaModelException e) {
			return null;
		}
		String lineDelim = StubUtility.getLineDelimiterUsed(buffer);
		IfStatement ifStatement = (IfStatement) call(() -> de.midelor.log4e.operations.LoggerUtil
				.getSurroundingIfEnabledStatement(loggerInvocation));
		ASTNode statement = ifStatement != null ? (ASTNode) ifStatement : loggerInvocation;
		final int declarationIndent = ifStatement != null ? StubUtility.getIndentUsed(buffer, ifStatement) : indent;
		String returnTypeName = ASTUtil.getName(returnType);
		String declaration = (String) call(() -> SourcecodeGenerator.createReturnInvocation(returnTypeName, returnValue,
				source.substring(expression.getStartPosition(), expression.getStartPosition() + expression.getLength()),
				declarationIndent, lineDelim));
		TextEdit replace = new ReplaceEdit(expression.getStartPosition(), expression.getLength(), returnValue);
		TextEdit insert = new InsertEdit(StubUtility.getBeginOfLinePosition(buffer, statement), declaration + lineDelim);
		rootEdit.addChild(insert);
		rootEdit.addChild(replace);
		editGroup.addTextEdit(insert);
		editGroup.addTextEdit(replace);
		return replace;
	}

	public boolean isLoggerStatement(ASTNode node) {
		return node instanceof MethodInvocation && isLoggerStatement((MethodInvocation) node);
	}

	/** The key of the position template the call matches (see getPositionKey), or null. */
	public String getTemplateKey(ASTNode node) {
		return node instanceof MethodInvocation ? getPositionKey((MethodInvocation) node) : null;
	}

	/** The name of a new variable for the value the return statement returns, or null. */
	public String getReturnReplacement(ReturnStatement returnStatement, MethodDeclaration method) {
		return de.midelor.log4e.operations.LoggerUtil.createReturnValueName(returnStatement,
				method == null ? null : method.getReturnType());
	}

	/** The returned expression, unless it is a method invocation; null if there is none. */
	public String getReturnValue(ReturnStatement returnStatement) {
		return returnStatement == null ? null : de.midelor.log4e.operations.LoggerUtil.getReturnValueName(returnStatement);
	}

	/** The values of the template variables in the call (see getTemplateMap). */
	public Map parseStatement(MethodInvocation methodInvocation, ExpandTemplate context, String template,
			PositionSettings position, WarningsPool warnings, IResource resource) throws Log4EAppException {
		return getTemplateMap(methodInvocation, context, template, position, warnings, resource);
	}

	/**
	 * The message written in the statement outside the template's variables: its first argument
	 * without a variable, without quotes; null if there is none.
	 */
	public String getMessage(Map map) {
		String message = (String) map.get("novar0");
		return message == null ? null : SourceUtil.chopStartEnd(message, "\"");
	}

	/**
	 * Puts the return value variable in place of the returned method invocation and declares it in
	 * front of the logger statement (see replaceReturn).
	 */
	public TextEdit insertReturnReplacement(ICompilationUnit compilationUnit, MultiTextEdit rootEdit,
			de.midelor.eclipse.jface.preference.Preferences options, ReturnStatement returnStatement, String replacement,
			MethodDeclaration method, int returnOffset, String lineDelimiter, MethodInvocation loggerInvocation,
			int indent) {
		String source;
		try {
			source = compilationUnit.getBuffer().getContents();
		} catch (JavaModelException e) {
			return null;
		}
		return replaceReturn(compilationUnit, rootEdit, 0, returnStatement, replacement,
				method == null ? null : method.getReturnType(), indent, source, loggerInvocation,
				new TextEditGroup(String.valueOf(returnOffset)));
	}

	/** The is-enabled guard of the logger call, or null. */
	public IfStatement getEnclosingIf(final MethodInvocation methodInvocation) {
		return (IfStatement) call(() -> de.midelor.log4e.operations.LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation));
	}
}
