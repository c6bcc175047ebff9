/*
 * Rewrites logger statements found while walking a Java syntax tree, queuing text edits that
 * replace them with statements rendered from templates. The source profile decides what counts as
 * a logger statement and supplies the format strings, and the target profile's formatter renders
 * the replacements. Both visit methods first check scope: an out-of-scope node is skipped but its
 * children are still visited. A failed scope check or a missing template is stored in
 * abortException, but only the first such error is kept. Edits accumulate under rootEdit, and the
 * sticky replaced flag, read through isReplaced, records whether anything changed.
 */
package app.exchange;

import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.config.PositionUtil;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.logger.LoggerUtil;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.template.ExpandResult;
import de.midelor.log4e.template.ExpandTemplate;
import de.midelor.log4e.template.TemplateFormatter;
import de.midelor.log4e.template.TemplateStore;
import de.midelor.util.BeanUtilities;

import java.util.Map;

import nls.check.SourcePositions;
import nls.check.StatementEdits;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;

import visitor.BaseVisitor;

/**
 * Replaces log statements in java source code with new, and filled log statements. 
 */
public class LogExpander extends BaseVisitor {

	/**
	 * Tracing logger for this class only; it is unrelated to the profile-defined logger statements
	 * being rewritten.
	 */
	private static final Logger logger = Logger.getLogger(LogExpander.class);
	
	/**
	 * Source profile: used to recognise logger statements, read level, position and key flags, and
	 * look up format strings.
	 */
	private Profile profile;
	/**
	 * Target profile: every TemplateFormatter built here uses it, so it decides the text of the
	 * rendered replacements.
	 */
	private Profile templateProfile;

	/**
	 * Built from the source profile; consulted for a format by level name when an invocation has
	 * no level key.
	 */
	private TemplateStore templateStore;

	/**
	 * Set once any replacement succeeds and never reset, so one success over the whole walk is
	 * enough to report a modification.
	 */
	private boolean replaced = false;

	/**
	 * Creates a new LogExpander object.
	 * 
	 * @param context -
	 *            the context that provides the profiles
	 * @param id -
	 *            the id handed to the base visitor
	 * @param options -
	 *            the options handed to the base visitor
	 */
	public LogExpander(Result context, int id, Preferences options) {
		super(context, id, options);
		profile = context.getProfile();
		// Must follow the profile assignment, since the store is built from that profile.
		templateStore = new TemplateStore(profile);
		templateProfile = context.getTargetProfile();
	}

	// -------------------------------------------------------------------------
	// AST-Visitors
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("hiding")
	@Override
	public boolean visit(IfStatement ifStatement) {
		// A scope check that throws stores its error if none is stored yet, then returns false so
		// nothing under this if statement is visited.
		try {
			// out of scope (another method, another anonymous class depth): left for its pass
			if (!isInScope(ifStatement)) {
				// Returning true still lets the children be visited.
				return true;
			}
		} catch (Log4EAppException e) {
			if (abortException == null) {
				abortException = e;
			}
			return false;
		}
		
		// Only if statements that the source profile recognises as wrapping a logger statement are
		// rewritten.
		if (new LoggerUtil(profile).getLoggerStatement(ifStatement) != null) {
			// The call comes before the OR so it always runs; if replaced is already true and this
			// call returns false, replaced stays true.
			replaced = replaceIfStatement(ifStatement) || replaced;
		}
		// True in all cases past the scope check, so the guarded invocation inside is visited as
		// well.
		return true;
	}

	/**
	 * Replaces the logger statement inside an if statement.
	 * 
	 * @return - indicates whether the statement was replaced or not
	 */
	@SuppressWarnings("hiding")
	protected boolean replaceIfStatement(IfStatement ifStatement) {
		if (logger.isDebugEnabled()) {
			logger.debug("replaceIfStatement(IfStatement ifStatement) - start");
		}

		LoggerUtil loggerUtil = new LoggerUtil(profile);
		MethodInvocation methodInvocation = loggerUtil.getInvocation(ifStatement);
		
		// The replaced span is the wrapped invocation's range, not the whole if statement.
		int start = methodInvocation.getStartPosition();
		int length = methodInvocation.getLength();
		
		String source = SourcePositions.getSource(compilationUnit);
		// Indentation is measured at the if statement, with tabs expanded by tabWidth.
		int indent = SourcePositions.getIndent(compilationUnit, ifStatement, tabWidth);
		
		String position = loggerUtil.getPosition(ifStatement);
		String level = loggerUtil.getLevel(ifStatement);
		TemplateFormatter formatter = new TemplateFormatter(templateProfile);
		
		// A level takes precedence: with a level the level template is used, otherwise the
		// position template.
		String template;
		if (BeanUtilities.isNotNull(level)) {
			template = formatter.getLevelTemplate(level);
			// A level without a template aborts the operation; the message names the class, the
			// method and the level.
			if (BeanUtilities.isNull(template)) {
				if (abortException == null) {
					abortException = new Log4EAppException("The if<Level>Statements in " + getName() + "." + enclosingMethodName
							+ "() couldn't be exchanged because no template statement is defined for the level " + level + ". \n\n"
							+ Messages.getString("info.operation.aborted"));
				}
				return false;
			}
		} else {
			// Neither a level nor a position: the statement is left as it is, and no error is
			// stored.
			if (!BeanUtilities.isNotNull(position)) {
				return false;
			}
			template = formatter.getPositionTemplate(position);
			if (BeanUtilities.isNull(template)) {
				if (abortException == null) {
					abortException = new Log4EAppException("The if<Position>Statements in " + getName() + "." + enclosingMethodName
							+ "() couldn't be exchanged because no template statement is defined for the current position. \n\n"
							+ Messages.getString("info.operation.aborted"));
				}
				return false;
			}
		}

		int line = SourcePositions.getLineNumber(compilationUnit, start);
		// The edit is added under rootEdit with this visitor's edit group; textEdit keeps only the
		// most recent edit.
		textEdit = StatementEdits.replaceStatement(compilationUnit, rootEdit, start, line, length, template, getEditGroup(), indent, source, tabWidth);
		
		if (logger.isDebugEnabled()) {
			logger.debug("replaceIfStatement(IfStatement ifStatement) - end");
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("hiding")
	@Override
	public boolean visit(MethodInvocation methodInvocation) {
		if (logger.isDebugEnabled()) {
			logger.debug("visit(MethodInvocation methodInvocation) - start");
		}

		boolean replace;
		try {
			// Same scope handling as for if statements: the first error is kept and the subtree is
			// skipped.
			replace = isInScope(methodInvocation);
		} catch (Log4EAppException e) {
			if (abortException == null) {
				abortException = e;
			}
			return false;
		}
		
		if (!replace) {
			// Out of scope: children are still visited.
			return true;
		}
		
		if (new LoggerUtil(profile).isLoggerStatement(methodInvocation)) {
			try {
				// expandLogger runs before the OR, so it is evaluated even when replaced is
				// already true.
				replaced = expandLogger(methodInvocation) || replaced;
			} catch (JavaModelException e) {
				// If the source can't be accessed, the error is logged and traversal continues,
				// with replaced unchanged.
				boolean result = super.visit(methodInvocation);
				logger.error("visit(MethodInvocation methodInvocation) - end", e);
				return result;
			}
		}
		
		// The base visitor decides whether the children of the invocation are visited.
		boolean result = super.visit(methodInvocation);
		if (logger.isDebugEnabled()) {
			logger.debug("visit(MethodInvocation methodInvocation) - end");
		}
		return result;
	}

	/**
	 * Replaces a Log4[E]J statement.
	 * 
	 * @param methodInvocation -
	 *            the Log4[E]J statement
	 * @throws JavaModelException -
	 *             if the underlying resource can't be accessed
	 * @return - indicates whether the statement was modified or not
	 */
	@SuppressWarnings("hiding")
	protected boolean expandLogger(MethodInvocation methodInvocation) throws JavaModelException {
		if (logger.isDebugEnabled()) {
			logger.debug("expandLogger(MethodInvocation methodInvocation) - start");
		}
		
		boolean replace = false;
		
		LoggerUtil loggerUtil = new LoggerUtil(profile);
		String levelName = loggerUtil.getLevelName(methodInvocation);

		PositionUtil positionResolver = new PositionUtil();
		String levelKey = loggerUtil.getPositionKey(methodInvocation);
		String position = positionResolver.doGetLoggerPosition(methodInvocation);
		PositionSettings logPosition = PositionSettings.getPositionSettings(position);
		String statementPosition = null;
		// statementPosition is the position only when the invocation carries a level key; otherwise it
		// stays null and is handed on as the result's params.
		if (BeanUtilities.isNotNull(levelKey)) {
			statementPosition = position;
		}
		
		// Variable patterns built from the enclosing method's parameters are passed to the
		// template.
		String[][] patterns = StatementEdits.getVariables(methodParameters);
		String template = null;
		
		String returnTypeName = StatementEdits.getTypeName(returnType);
		// Carries the class, qualified name, signature, method name, parameter patterns and return
		// type; the variables are filled in later from the template map.
		ExpandTemplate expandTemplate = new ExpandTemplate(getName(), getQualifiedName(), methodSignature, enclosingMethodName,
				null, null, null, patterns, null, template, null, null, returnTypeName);
		IResource res = null;
		String format = null;
		// A level key selects a format from the source profile; otherwise a level name selects one
		// from the template store. With neither, format stays null, no template map is built, and
		// only the return rewrite below can still apply.
		if (BeanUtilities.isNotNull(levelKey)) {
			res = compilationUnit.getUnderlyingResource();
			format = profile.getString(levelKey);
		} else if (BeanUtilities.isNotNull(levelName)) {
			res = compilationUnit.getUnderlyingResource();
			format = templateStore.getString(levelName);
		}

		// Template
		Map templateMap = null;
		try {
			if (format != null) {
				templateMap = loggerUtil.getTemplateMap(methodInvocation, expandTemplate, format, logPosition, warnings, res);
			}
		} catch (Log4EAppException e) {
			// The error names the level when one is known, otherwise "current position".
			String tempMsg;
			if (BeanUtilities.isNotNull(levelName)) {
				tempMsg = "level " + levelName;
			} else {
				tempMsg = "current position";
			}
			
			if (abortException == null) {
				abortException = new Log4EAppException("The logger statements in " + getName() + "." + enclosingMethodName
						+ "() couldn't be exchanged because no template statement is defined for the " + tempMsg + ". \n\n"
						+ Messages.getString("info.operation.aborted"));
			}
			return false;
		}
		
		boolean exMsg = false;
		boolean exMsgUser = false;
		
		String msg = null;
		String msgUser = null;

		// Logger-Nachricht
		if (BeanUtilities.isNotNull(templateMap)) {
			String message = (String) templateMap.get("${message}");
			// A one-element array lets expand hand back the rewritten text, which is then read
			// from result[0].
			String[] result = { message };
			exMsg = expand(result, loggerUtil.key("_MSG"), true);
			msg = result[0];
			
			String messageUser = (String) templateMap.get("${message_user}");
			String[] resultUser = { messageUser };
			exMsgUser = expand(resultUser, loggerUtil.key("_MSG_USER"), false);
			msgUser = resultUser[0];
		}
		
		// Also warns when there was no template map, since both flags then stay false.
		if (!exMsg && !exMsgUser) {
			warnings.addWarning("warn.operation.modify.missing_message",
					new String[] { methodInvocation.toString() });
		}
		
		// Variable-Template
		if (BeanUtilities.isNotNull(templateMap)) {
			expandTemplate.setVariables((String) templateMap.get("${variables}"));
		}
		
		// Methodenende
		String returnStr = null;
		// A return replacement is computed only at the method-return position, and only when the
		// profile has the return-replacement key.
		if ("POSTION_METHOD_RETURN".equals(position) && loggerUtil.hasKey("_RETURN_REPLACEMENT")) {
			returnStr = expandTemplate.getReturnReplacement(positionResolver.getReturnStatement(), returnType);
		}
		
		String source = SourcePositions.getSource(compilationUnit);
		
		if (BeanUtilities.isNotNull(templateMap)) {
			String exceptionName = StatementEdits.getExceptionName(StatementEdits.getCatchClause(methodInvocation));
			// Ersetze Rückgabe, wenn vorhanden
			if ("POSTION_METHOD_RETURN".equals(position) && loggerUtil.hasKey("_RETURN_VALUE")) { 
				String returnValue = expandTemplate.getReturnValue(positionResolver.getReturnStatement());
				// The extracted return value is preferred; otherwise the return replacement is
				// used, which may be null.
				if (BeanUtilities.isNotNull(returnValue)) {
					expandTemplate.setString(returnValue);
				} else {
					expandTemplate.setString(returnStr);
				}
			}

			// This length is used as the length of the replaced span below.
			int length = SourcePositions.getInvocationLength(compilationUnit, methodInvocation);
			expandCall(methodInvocation, source, length);
			
			ExpandResult result = new ExpandResult();
			result.setPosition(statementPosition);
			result.setMessage(msg);
			result.setUserMessage(msgUser);
			result.setLevel(levelName);
			result.setExpanded(false);
			result.setException(exceptionName);
			result.setParamTypes(loggerUtil.hasKey("_PARAMTYPES"));
			result.setParamNames(loggerUtil.hasKey("_PARAMNAMES"));
			result.setParamValues(loggerUtil.hasKey("_PARAMVALUES"));
			// Indent 0 here matches the 0 passed to replaceStatement below.
			result.setIndent(0);
			result.setSource(source);
			
			// Log4[E]J-Definition ersetzen
			TemplateFormatter formatter = new TemplateFormatter(templateProfile);
			String replacement;
			try {
				replacement = formatter.getString(expandTemplate, result);
			} catch (Log4EAppException e) {
				String tempMsg;
				if (BeanUtilities.isNotNull(levelName)) {
					tempMsg = "level " + levelName;
				} else {
					tempMsg = "current position";
				}
				
				if (abortException == null) {
					abortException = new Log4EAppException("The logger statements in " + getName() + "." + enclosingMethodName
							+ "() couldn't be exchanged because no template statement is defined for the " + tempMsg + ". \n\n"
							+ Messages.getString("info.operation.aborted"));
				}
				return false;
			}
			
			int start = methodInvocation.getStartPosition();
			int line = SourcePositions.getLineNumber(compilationUnit, start);
			// The span starts at the invocation and covers the length measured above.
			textEdit = StatementEdits.replaceStatement(compilationUnit, rootEdit, start, line, length, replacement, getEditGroup(), 0, source, tabWidth);
			
			replace = true;
			// Records that parameter values were inserted when the rendered statement contains
			// them.
			if (formatter.containsParamValues(expandTemplate.getStatement(), loggerUtil.hasKey("_PARAMVALUES"))) {
				setParamValuesInserted(true);
			}
		}
		
		// Return mit Inhalt ersetzen
		if ("POSTION_METHOD_RETURN".equals(position) && loggerUtil.hasKey("_RETURN_REPLACEMENT")) {
			int indent = SourcePositions.getIndent(compilationUnit, methodInvocation, tabWidth);
			textEdit = loggerUtil.replaceReturn(compilationUnit, rootEdit, tabWidth, positionResolver.getReturnStatement(), returnStr,
					returnType, indent, source, methodInvocation, getEditGroup());
			replace = true;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("expandLogger(MethodInvocation methodInvocation) - end");
		}
		// True when either the logger statement or the return statement was rewritten.
		return replace;
	}

	// -------------------------------------------------------------------------
	// Zugriffsmethoden
	// -------------------------------------------------------------------------

	/**
	 * Returns whether the source code was modified or not.
	 * 
	 * @return -
	 *         <code>true</code> - if the source code was modified<br>
	 *         <code>false</code> - if the source code wasn't modified
	 */
	public boolean isReplaced() {
		return replaced;
	}
}
