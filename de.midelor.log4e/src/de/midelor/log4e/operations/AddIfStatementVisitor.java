package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Type;

/**
 * Adds an if statement surrounding logger invocations which are not 
 * yet surrounded by an enabled check.
 */
public class AddIfStatementVisitor extends BaseVisitor
{

	/** Standard logging */
	protected static final Log logger = LogFactory.getLog(AddIfStatementVisitor.class);

	protected IBuffer fBuffer;
	protected CompilationUnit fCompilationUnit;
	protected IProgressMonitor fProgressmonitor;
	protected MethodDeclaration fSelectedMethodDeclaration;
	// Information of the currently parsed method declaration 
	protected String fStateMethodName;
	protected List fStateMethodParameterList;
	protected Type fMethodReturnType;
	

	/**
	 * With no selected method declaration, invocations in every method are processed.
	 */
	public AddIfStatementVisitor(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor monitor, int newSelectedPosition, WarningsPool warnings)
	{
		this(buffer, compilationUnit, monitor, null, newSelectedPosition, warnings);
	}

	public AddIfStatementVisitor(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor monitor, MethodDeclaration selectedMethodDeclaration, int newSelectedPosition, WarningsPool warnings)
	{
		super(warnings, newSelectedPosition);
		this.fBuffer = buffer;
		this.fCompilationUnit = compilationUnit;
		this.fProgressmonitor = monitor;
		// Set the selected MethodDeclaration to prevent modifying 
		// other methods than this selected. 
		this.fSelectedMethodDeclaration = selectedMethodDeclaration;
	}


	/**
	 * Method visit.
	 * @param node - methodinvocation
	 */
	public boolean visit(MethodInvocation node)
	{
		logger.debug("visit(MethodInvocation) - start");
		// Returning true outside the scope still lets the visitor descend into child nodes.
		boolean executeIt = calculateMethodInfo(node);
		if (!executeIt)
		{
			return true;
		}

		if (LoggerUtil.loggerExists(node))
		{
			// No if statement surrounding present
			if (LoggerUtil.getSurroundingIfEnabledStatement(node) == null)
			{
				// An if statement is added only when a logger exists and the call has no
				// enabled-check around it yet. That keeps repeated runs from nesting checks.
				insertIfStatement(node);
			}
		}
		boolean returnboolean = super.visit(node);
		logger.debug("visit() - end");
		return returnboolean;
	}

	/**
	 * Method insertIfStatement.
	 * Insert surrounding if statement
	 * if (logger.is<position>Enabled()) {
	 * logger.<position>() ...
	 * }
	 * if (logger.isEnabledFor(<level>)) {
	 * logger.level() ...
	 * }
	 * @param node
	 */
	protected void insertIfStatement(MethodInvocation node)
	{
		logger.debug("insertIfStatement(MethodInvocation) - start");
		int expressionPosition = node.getStartPosition();
		int expressionLength = StubUtility.getMethodInvocationLength(fBuffer, node);
		// The logger invocation to surround
		String loggerInvocation = fBuffer.getText(expressionPosition, expressionLength);
		String lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
		int indent = StubUtility.getIndentUsed(fBuffer, node);
		
		String loggerPosition = LoggerUtil.doGetPositionLoggerPosition(node);
		String loggerLevel = LoggerUtil.doGetLoggerLevel(node);
		String statement; // surrounding if statement
		// A position takes priority over a level. If neither is found, the buffer is left
		// unchanged.
		if (BeanUtilities.isNotNull(loggerPosition))
		{
			// map the position to the one used in the is<position>Enabled() check
			String mappedPosition = LoggerUtil.mapPositions(loggerPosition);
			statement = SourcecodeGenerator.createSurroundingIfPositionStatement(loggerInvocation, mappedPosition, indent, lineDelim);
		}
		else if (BeanUtilities.isNotNull(loggerLevel))
		{
			statement = SourcecodeGenerator.createSurroundingIfLevelStatement(loggerInvocation, loggerLevel, indent, lineDelim);
		}
		else
		{
			return;
		}
		// The replaced range runs from the start of the line to the end of the invocation, so the
		// old leading indent is replaced by the statement's own indent. Example: line start 100,
		// invocation at 104, length 20 gives 24 characters replaced from 100.
		int startOfLine = StubUtility.getBeginOfLinePosition(fBuffer, expressionPosition);
		// Replace everything starting from the beginning of a line until the end of the expression
		this.newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, startOfLine, expressionPosition - startOfLine + expressionLength, statement, this.getNewSelectedPosition());
		logger.debug("insertIfStatement() - end");
	}

	/**
	 * Calculate the method information of the given Node.
	 * Returns false if the node is not inside a method declaration or
	 * not inside the selected method declaration.
	 * @param node
	 * @return boolean executeNecessary
	 */
	protected boolean calculateMethodInfo(ASTNode node)
	{
		// Invocations outside any method declaration, such as field initializers, are skipped.
		MethodDeclaration methodDecl = ASTUtil.getParentMethodDeclaration(node);
		if (methodDecl == null)
		{
			return false;
		}
		if (fSelectedMethodDeclaration != null)
		{
			// A node is processed if its method matches the selected one structurally or is
			// related to it by ASTUtil.isParentOf.
			if (!fSelectedMethodDeclaration.subtreeMatch(new MethodDeclarationMatcher(), methodDecl))
			{
				if (!ASTUtil.isParentOf(fSelectedMethodDeclaration, methodDecl))
				{
					// No context of selected method declaration and the parent method 
					// declaration
					// -> do not work on this node.
					return false;
				}
			}
		}
		// The state fields are updated only when true is returned. After a false they still
		// describe the previous method.
		fStateMethodName = ASTUtil.getName(methodDecl);
		fMethodReturnType = methodDecl.getReturnType();
		fStateMethodParameterList = methodDecl.parameters();
		return true;
	}
	
}
