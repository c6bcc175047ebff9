/*
 * Rewrites existing logging code in a Java source buffer while walking its syntax tree. For each
 * type, fields whose type matches the configured logger type get their method-call initializer
 * regenerated. For each method call, calculateMethodInfo first records the enclosing method's
 * name, return type and parameters in the state fields. If LoggerUtil recognises the call as a
 * logger call, expandLogger rebuilds it from the profile and position settings and may also
 * rewrite the method's return statement. Every buffer edit is passed the current
 * getNewSelectedPosition() and its result is stored back into newSelectedPosition, so edits chain
 * one after another.
 */
package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.config.PositionUtil;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourceDeclaration;
import de.midelor.log4e.sourcecode.SourceUtil;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * This Visitor modifies existing logger statements and logger
 * initializers.
 * 
 * @see de.midelor.log4e.operations.BaseVisitor
 *
 */
public class ModifyVisitor extends BaseVisitor {

	protected static final Log logger = LogFactory
			.getLog(ModifyVisitor.class);

	/*
	 * Used instance variables
	 */
	protected IBuffer fBuffer;

	protected CompilationUnit fCompilationUnit;

	protected IProgressMonitor fProgressmonitor;

	/**
	 * When null, calls in every method are processed; otherwise calculateMethodInfo limits
	 * processing to this declaration and methods it reports as nested inside it.
	 */
	protected MethodDeclaration fSelectedMethodDeclaration;

	/*
	 * State variables
	 */
	protected String fStateMethodName;

	/**
	 * Raw parameter list of the enclosing method, taken directly from the AST and overwritten for
	 * each visited call; expandLogger turns it into parameter type/value strings.
	 */
	protected List fStateMethodParameterList;

	/**
	 * Return type of the enclosing method, used when a return statement is rewritten to declare
	 * and name the returned value.
	 */
	protected Type fMethodReturnType;

	/**
	 * Default constructor
	 * 
	 * @param buffer A IBuffer to be manipulated
	 * @param compilationUnit Containing the compilation unit
	 * @param progressmonitor A IProgressMonitor
	 * @param selectedPosition Contains the current selection
	 * @param warningsPool Contains the WarningsPool
	 */
	public ModifyVisitor(IBuffer buffer, CompilationUnit compilationUnit,
			IProgressMonitor progressmonitor, int selectedPosition,
			WarningsPool warningsPool) {
		// A null selected method means no restriction: every method in the unit is eligible.
		this(buffer, compilationUnit, progressmonitor, null, selectedPosition,
				warningsPool);

	}

	/**
	 * Default constructor for single method support
	 * 
	 * @param buffer A IBuffer to be manipulated
	 * @param compilationUnit Containing the compilation unit
	 * @param progressmonitor A IProgressMonitor
	 * @param selectedMethodDeclaration Current selected method declaration
	 * @param selectedPosition Current selections position
	 * @param warningsPool Current Pool of Warnings
	 */
	public ModifyVisitor(IBuffer buffer, CompilationUnit compilationUnit,
			IProgressMonitor progressmonitor,
			MethodDeclaration selectedMethodDeclaration, int selectedPosition,
			WarningsPool warningsPool) {

		super(warningsPool, selectedPosition);
		fBuffer = buffer;
		fCompilationUnit = compilationUnit;
		fProgressmonitor = progressmonitor;
		fSelectedMethodDeclaration = selectedMethodDeclaration;

	}

	/**
	 * Replaces the initializers of existing logger declarations in the type
	 * 
	 */
	public boolean visit(TypeDeclaration typeDeclaration) {
		super.visit(typeDeclaration);
		
		Profile profile = PreferencesManager.getProfile();
		
		String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS");
		String loggerType = profile.getString("LOGGER_TYPE");
		String delimiter = PreferencesManager.getPreferences().getString(
				"FORMAT_DELIMITER");
		String delimiter_msg = PreferencesManager.getPreferences().getString(
				"FORMAT_DELIMITER_MSG");
		
		// A null result means the type has no matching logger declaration, and nothing is
		// replaced.
		List variableDeclarationFragments = ASTUtil
				.isVariableTypeDeclarationExistsInType(loggerType,
						loggerImports, typeDeclaration);

		if (variableDeclarationFragments != null) {
			Iterator iterator = variableDeclarationFragments.iterator();
			while (iterator.hasNext()) {
				VariableDeclarationFragment variableDeclarationFragment = (VariableDeclarationFragment) iterator
						.next();

				Expression initializer = variableDeclarationFragment
						.getInitializer();
				// Only initializers that are method calls are replaced; a fragment with no
				// initializer, or one initialized some other way, is left untouched.
				if (initializer != null
						&& initializer.getNodeType() == ASTNode.METHOD_INVOCATION) {

					String loggerInitializer = SourceDeclaration
							.createInitializer(fPackageName, fClassName,
									delimiter, delimiter_msg);

					int start = initializer.getStartPosition();
					int len = initializer.getLength();
					newSelectedPosition = ASTUtil
							.replaceSubstring(fBuffer, fCompilationUnit,
									start, len, loggerInitializer,
									getNewSelectedPosition());

				}
			}
			// Both branches return true, so the type's members are always visited, whether or not
			// a logger field was found.
			return true;
		}
		return true;
	}

	/**
	 * Operations on MethodInvocations
	 * 
	 */
	public boolean visit(MethodInvocation methodInvocation) {
		logger.debug("visit(MethodInvocation) - start");

		// A false result means there is no enclosing method or the call lies outside the selected
		// method; traversal continues without editing.
		boolean success = calculateMethodInfo(methodInvocation);
		if (!success) {
			return true;
		}

		if (LoggerUtil.loggerExists(methodInvocation)) {

			try {
				expandLogger(methodInvocation);

			} catch (JavaModelException e) {
				logger.error("visit(MethodInvocation)", e);
				
				// On failure the error is logged and traversal continues, but the remaining steps
				// of this visit, including the end debug log, are skipped.
				return super.visit(methodInvocation);
			}
		}
		boolean result = super.visit(methodInvocation);
		logger.debug("visit() - end");

		return result;
	}

	/**
	 * Manipulate the logger inside a method
	 * 
	 * @param methodInvocation
	 *            the logger to be manipulated
	 */
	protected void expandLogger(MethodInvocation methodInvocation)
			throws JavaModelException {
		logger.debug("expandLogger(MethodInvocation) - start");

		Profile profile = PreferencesManager.getProfile();

		String level = LoggerUtil.doGetLoggerLevel(methodInvocation);

		// ##### Handle Position of logger
		PositionUtil positionUtil = new PositionUtil();
		// A non-null result means the call matched one of the position templates; that position
		// then drives argument parsing and is passed on to the generator.
		String positionLoggerPosition = LoggerUtil
				.doGetPositionLoggerPosition(methodInvocation);
		String methodPosition = positionUtil
				.doGetLoggerPosition(methodInvocation);
		PositionSettings positionSettings = PositionSettings
				.getPositionSettings(methodPosition);

		// Stays null when no position template matched, so createModification receives no position
		// and relies on the level alone.
		String theMethodPosition = null;
		if (BeanUtilities.isNotNull(positionLoggerPosition)) {
			theMethodPosition = methodPosition;
		}

		Map argumentsMap = null;
		if (BeanUtilities.isNotNull(positionLoggerPosition)) {
			argumentsMap = LoggerUtil.identifyVariablePositions(
					methodInvocation, profile
							.getString(positionLoggerPosition));
		} else if (BeanUtilities.isNotNull(level)) {
			// Without a position, the call is parsed against the plain statement template for its
			// level; if neither a position nor a level is known, argumentsMap stays null and no
			// rewrite happens.
			argumentsMap = LoggerUtil.identifyVariablePositions(
					methodInvocation, SourceUtil.getLoggerLevelStatement(level));
		}

		boolean messageAvailable = false;
		String message = null;
		// ##### Handle Message of logger
		if (BeanUtilities.isNotNull(argumentsMap)) {
			// Normalises the existing message argument. Example: the source text "\"start\""
			// becomes start after the quotes are chopped; the literal null is replaced by the
			// position's configured MSG; an empty string literal counts as no message.
			message = ((String) argumentsMap.get("${message}"));
			if (BeanUtilities.isNotNull(message)
					&& !"\"\"".equals(message)) {
				if ("null".equals(message)) {
					message = positionSettings
							.getString("MSG");
				} else {
					message = SourceUtil.chopStartEnd(message,
							"\"");
				}
				messageAvailable = true;
			}
		}
		if (!messageAvailable) {
			// A missing message falls back to the configured default, and a confirmation warning
			// quoting the original call text is recorded.
			message = positionSettings.getString("MSG");
			warningsPool
					.setConfirmNeededMessage(Messages
							.getString("warn.operation.modify.missing_message", new Object[] {fBuffer.getText(methodInvocation.getStartPosition(), methodInvocation.getLength())}));
		}

		String returnValueName = null;
		// ##### Handle return value
		if (PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)
				&& positionSettings
						.getBoolean("RETURN_REPLACEMENT")) {

			// A name for the returned value is generated only for method-return positions with
			// RETURN_REPLACEMENT enabled; otherwise it stays null.
			returnValueName = LoggerUtil.createReturnValueName(positionUtil
					.getReturnStatement(), fMethodReturnType);
		}

		String lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);

		// #### Handle logger
		if (BeanUtilities.isNotNull(argumentsMap)) {

			// If the call sits inside a catch clause, the caught exception is taken from it so the
			// generated statement can pass it along.
			CatchClause catchClause = ASTUtil
					.getParentCatchClause(methodInvocation);
			String exception = ASTUtil.getException(catchClause);

			String[][] parameters = ASTUtil.identifyParameters(
					fStateMethodParameterList, positionSettings
							.getBoolean("PARAMTYPES"),
					positionSettings
							.getBoolean("PARAMVALUES"));

			// The statement is generated with indent 0, because it replaces text that starts at
			// the call's own start position.
			int indent = 0;
			MethodInfoBean methodInfoBean = new MethodInfoBean(fClassName,
					fPackageName, fStateMethodName, null, null, parameters,
					null, null);

			if (PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)
					&& positionSettings
							.getBoolean("POS_RETURN_VALUE")) {
				String returnValueNameLiteral = LoggerUtil
						.getReturnValueName(positionUtil.getReturnStatement());
				// A name read from the existing return statement takes precedence; otherwise the
				// generated name is used, which is null when RETURN_REPLACEMENT is off.
				if (BeanUtilities.isNotNull(returnValueNameLiteral)) {
					methodInfoBean.setReturnValue(returnValueNameLiteral);
				} else {
					methodInfoBean.setReturnValue(returnValueName);
				}
			}
			String loggerMessage = SourcecodeGenerator.createModification(
					methodInfoBean, theMethodPosition, message, level, false,
					exception, indent, lineDelim);

			// The replaced length is measured in the buffer by StubUtility rather than taken from
			// the AST node's getLength().
			int methodInvocationLength = StubUtility
					.getMethodInvocationLength(fBuffer, methodInvocation);

			newSelectedPosition = ASTUtil.replaceSubstring(fBuffer,
					fCompilationUnit, methodInvocation.getStartPosition(),
					methodInvocationLength, loggerMessage,
					getNewSelectedPosition());
		}

		// Handle return replacement
		if (PositionSettings.POSTION_METHOD_RETURN.equals(methodPosition)
				&& positionSettings
						.getBoolean("RETURN_REPLACEMENT")) {

			// This runs even when argumentsMap is null, so the return statement can be rewritten
			// although the call itself was not regenerated.
			int indent = StubUtility
					.getIndentUsed(fBuffer, methodInvocation);

			newSelectedPosition = LoggerUtil.extractReturnStatment(fBuffer,
					fCompilationUnit, positionUtil.getReturnStatement(),
					returnValueName, fMethodReturnType, indent, lineDelim,
					methodInvocation, getNewSelectedPosition());
		}

		logger.debug("expandLogger() - end");

	}

	/**
	 * Search for the method which should be modified and 
	 * gets all information from the MethodDeclaration.
	 * Following information are collected: method name,
	 * return type and the method parameters
	 * 
	 * @param node Current AST (Node child)
	 * 
	 * @return <code>true</code> if the Method processed one should 
	 * be found and manipulated, <code>false</code> otherwise
	 */
	protected boolean calculateMethodInfo(ASTNode node) {
		MethodDeclaration methodDeclaration = ASTUtil
				.getParentMethodDeclaration(node);

		// Calls outside any method, such as in field initializers, are not processed.
		if (methodDeclaration == null) {
			return false;
		}

		// With a selection, a method is accepted when it structurally matches the selected
		// declaration or ASTUtil.isParentOf reports the selected declaration as enclosing it;
		// otherwise it is rejected.
		if (fSelectedMethodDeclaration != null
				&& !fSelectedMethodDeclaration.subtreeMatch(
						new MethodDeclarationMatcher(), methodDeclaration)
				&& !ASTUtil.isParentOf(fSelectedMethodDeclaration,
						methodDeclaration)) {
			return false;
		}

		// These state fields are read by expandLogger for the same call, so they must be set
		// before it runs.
		fStateMethodName = ASTUtil.getName(methodDeclaration);
		fMethodReturnType = methodDeclaration.getReturnType();

		fStateMethodParameterList = methodDeclaration.parameters();
		
		return true;
	}

}
