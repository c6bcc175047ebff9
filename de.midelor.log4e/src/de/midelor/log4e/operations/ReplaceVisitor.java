package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionCatchSettings;
import de.midelor.log4e.config.PositionOtherSettings;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * This class visits System.out.print-statements.
 */
public class ReplaceVisitor extends BaseVisitor {

	protected static final Log logger = LogFactory.getLog(ReplaceVisitor.class);

	protected IBuffer fBuffer;

	protected CompilationUnit fCompilationUnit;

	protected IProgressMonitor fProgressmonitor;

	protected MethodDeclaration fSelectedMethodDeclaration;

	protected String fStateMethodName;

	protected List fStateMethodParameterList;

	public ReplaceVisitor(IBuffer ibuffer, CompilationUnit compilationunit, IProgressMonitor iprogressmonitor,
			                    int selectedPosition, WarningsPool warningsPool) {
		this(ibuffer, compilationunit, iprogressmonitor, null, selectedPosition, warningsPool);
	}

	public ReplaceVisitor(IBuffer ibuffer, CompilationUnit compilationunit, IProgressMonitor iprogressmonitor,
			MethodDeclaration selectedMethodDeclaration, int selectedPosition, WarningsPool warningsPool) {
		super(warningsPool, selectedPosition);
		fBuffer = ibuffer;
		fCompilationUnit = compilationunit;
		fProgressmonitor = iprogressmonitor;
		fSelectedMethodDeclaration = selectedMethodDeclaration;
	}

	public boolean visit(MethodInvocation node) {
		// The receiver text comes from the node's string form, so only an unqualified receiver
		// such as "System.out" matches; a null receiver yields "null.name" and matches nothing.
		String invocation = new StringBuffer().append(node.getExpression()).append(".").append(node.getName()).toString();

		// refresh the state-variables to miss unwanted replacings
		boolean success = calculateMethodInfo(node);
		// Outside any method, or outside the selected one, the node is left untouched but its
		// children are still visited.
		if (!success) {
			return true;
		}
		CatchClause clause = ASTUtil.getParentCatchClause(node);
		String exception = null;
		// Inside a catch block the caught variable's name is passed on so the generated log call
		// can include the exception; elsewhere it stays null.
		if (clause != null) {
			exception = clause.getException().getName().getIdentifier();
		}

		if (("System.out.println".equals(invocation)) || ("System.out.print".equals(invocation))) {
			if (PreferencesManager.getPreferences().getBoolean("REPLACE_SOUT_ENABLED")) {
				replaceMethodInvocation(node, PreferencesManager.getPreferences().getString(
						"REPLACE_SOUT_LEVEL"), exception);
			}
		} else if (("System.err.print".equals(invocation)) || ("System.err.println".equals(invocation))) {
			if (PreferencesManager.getPreferences().getBoolean("REPLACE_SERR_ENABLED")) {
				replaceMethodInvocation(node, PreferencesManager.getPreferences().getString(
						"REPLACE_SERR_LEVEL"), exception);
			}
		} else if (ASTUtil.getName(node).equals("printStackTrace")) {
			if (PreferencesManager.getPreferences().getBoolean("REPLACE_STACK_TRACE_ENABLED")) {
				replacePrintStackTrace(node);
			}
		}
		return super.visit(node);
	}
	
  /**
   * Replaces a print call with a logger call at the configured level, using the first argument's
   * text as the message.
   */
  protected void replaceMethodInvocation(MethodInvocation node, String level, String exception) {
    int start = node.getStartPosition();
		// This length is taken from the buffer, not the AST node, so it can cover more than the
		// bare invocation.
		int length = StubUtility.getMethodInvocationLength(fBuffer, node);
    // get the parameter
		Expression parameterExpression = (Expression)BeanUtilities.firstElement(node.arguments());
		String message = ASTUtil.getName(parameterExpression);
		String lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
    // compute the indent of the method invocation
		int indent = StubUtility.getIndentUsed(fBuffer, node.getParent());

		// create parameters text
		{
			// use other configuration to get the parameters flags
			PositionSettings positionSettings = new PositionOtherSettings();
			String[][] parameters = ASTUtil.identifyParameters(this.fStateMethodParameterList, positionSettings
		      .getBoolean("PARAMTYPES"), positionSettings.getBoolean("PARAMVALUES"));
		  // construct new expression
		  MethodInfoBean methodInfo = new MethodInfoBean(this.fClassName, this.fPackageName, this.fStateMethodName,
		      null, null, parameters, null, null);
		  String expression = SourcecodeGenerator.createReplacement(methodInfo, message, level,
			      exception, indent, lineDelim);
	    // replace the expression
			start = StubUtility.getBeginOfLinePosition(fBuffer, start);
			// The selection position is carried through each replacement so it stays on the same
			// code as the buffer shifts.
			this.newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, start,
			    length + (node.getStartPosition() - start), expression, getNewSelectedPosition());
			this.newSelectedPosition = LoggerUtil.addNonNls(fBuffer, fCompilationUnit, start, expression,
			    getNewSelectedPosition());
		}

	}

  /**
   * Replaces exception.printStackTrace() with a logger call built from the catch settings, using
   * the receiver's name as the exception.
   */
  protected void replacePrintStackTrace(MethodInvocation node) {
		// replace only, if no arguments are given
		if (!BeanUtilities.isNull(node.arguments())) {
			return;
		}
		// an unqualified printStackTrace() has no receiver: it is called on this
		Expression receiver = node.getExpression();
		String exception = receiver == null ? "this" : ASTUtil.getName(receiver);
		int start = node.getStartPosition();
		int length = node.getLength();
		// a printStackTrace-statement without the semicolon
		// maybe the semicolon is missed
		int semicolonPosition = StubUtility.getSemicolonAfter(fBuffer, start + length);
		if (semicolonPosition > -1) {
			// add the semicolon
			length = semicolonPosition - start + 1;
		}
		String lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
		// compute the indent of the method invocation
		int indent = StubUtility.getIndentUsed(fBuffer, node.getParent());

		// create parameters text
		{
			// use the catch configuration to get the parameters flags
			PositionSettings positionSettings = new PositionCatchSettings();
			String[][] parameters = ASTUtil.identifyParameters(this.fStateMethodParameterList, positionSettings
		      .getBoolean("PARAMTYPES"), positionSettings.getBoolean("PARAMVALUES"));
		  // construct new expression
		  MethodInfoBean methodInfo = new MethodInfoBean(this.fClassName, this.fPackageName, this.fStateMethodName,
		      null, null, parameters, null, null);
		  String loggerMessage = SourcecodeGenerator.createLoggerMethod(positionSettings, methodInfo,
			      exception, indent, lineDelim);
	    // replace the expression
			start = StubUtility.getBeginOfLinePosition(fBuffer, start);
			this.newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, start, length
			    + (node.getStartPosition() - start), loggerMessage, getNewSelectedPosition());
			this.newSelectedPosition = LoggerUtil.addNonNls(fBuffer, fCompilationUnit, start, loggerMessage,
			    getNewSelectedPosition());
		}
	}

	/**
	 * Refresh the state variables.
	 * 
	 * @param node
	 * @return <i>true</i>, if the node and the selected method-declaration are analyzed.
	 */
	protected boolean calculateMethodInfo(ASTNode node) {
		MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(node);
		if (methodDeclaration == null) {
			return false;
		}
		if (this.fSelectedMethodDeclaration != null) {
			// check, if the selected method and the node are the same
			// ==> the relevant method is the selected
			// 1. the navigation from the selected method-declaration is the same as from the node
			if ((!this.fSelectedMethodDeclaration.subtreeMatch(new MethodDeclarationMatcher(), methodDeclaration))
			    // 2. the method-declaration is a parent of the selected method-declaration
			    && (!ASTUtil.isParentOf(this.fSelectedMethodDeclaration, methodDeclaration))) {
				return false;
			}
		}
		// refresh the variables
		this.fStateMethodName = ASTUtil.getName(methodDeclaration);
		// This is the live parameter list of the declaration, not a copy.
		this.fStateMethodParameterList = methodDeclaration.parameters();
		return true;
	}

}
