package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionReturnSettings;
import de.midelor.log4e.exceptions.WarningsPool;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;

/**
 * This Visitor prepares the Code for the ModifyOperation:
 * each return which is inside a statement and without a block
 * is wrapped with a block.
 * 
 * @see de.midelor.log4e.operations.BaseVisitor
 *
 */
public class PrepareVisitor extends BaseVisitor {
	
	protected static final Log logger = LogFactory
			.getLog(AddLoggerOperation.class);

	/*
	 * Used instance variables
	 */
	protected IBuffer fBuffer;

	protected CompilationUnit fCompilationUnit;

	protected IProgressMonitor fProgressmonitor;

	protected MethodDeclaration fSelectedMethodDeclaration;

	/*
	 * State variables
	 */
	protected String fClassName;

	protected String fStateMethodName;

	protected Type fMethodReturnType;

	protected List fStateMethodParameterList;

	protected boolean fStateIsConstructor = false;

	protected boolean fStateReturnStatement = false;

	/**
	 * Default constructor
	 * 
	 * @param buffer A IBuffer to be manipulated
	 * @param compilationUnit Containing the compilation unit
	 * @param progressmonitor A IProgressMonitor
	 * @param selectedPosition Contains the current selection
	 * @param warningsPool Contains the WarningsPool
	 */
	public PrepareVisitor(IBuffer buffer, CompilationUnit compilationUnit,
			IProgressMonitor progressmonitor, int selectedPosition,
			WarningsPool warningsPool) {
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
	public PrepareVisitor(IBuffer buffer, CompilationUnit compilationUnit,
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
	 * Manipulation of MethodDeclarations
	 * 
	 */
	public boolean visit(MethodDeclaration methodDeclaration) {

		Block body = methodDeclaration.getBody();
		if (body != null) {

			// Only methods with a body are checked against the selection, so abstract and
			// interface methods are always visited and update the state fields.
			if (fSelectedMethodDeclaration != null
					&& !fSelectedMethodDeclaration.subtreeMatch(
							new MethodDeclarationMatcher(), methodDeclaration)) {
				return false;
			}
		}

		fStateMethodName = ASTUtil.getName(methodDeclaration);
		fMethodReturnType = methodDeclaration.getReturnType();
		fStateIsConstructor = methodDeclaration.isConstructor();
		
		fStateMethodParameterList = methodDeclaration.parameters();		
		
		return super.visit(methodDeclaration);
	}

	/**
	 * Checks and manipulates (if nessecary) the ReturnStatement
	 * 
	 * @param returnStatement the current ReturnStatement
	 */
	public boolean visit(ReturnStatement returnStatement) {
		logger.debug("visit(ReturnStatement) - start");

		// Anaylse return statement
		PositionReturnSettings positionReturnSettings = new PositionReturnSettings();
		// The return settings are read again for every return statement, so a change in
		// preferences applies to the next statement visited.
		if (positionReturnSettings
				.getBoolean("DISABLE_ADD_LOGGING")) {
			// skip this type
			boolean result = super.visit(returnStatement);
			logger.debug("visit() - end");
			return result;
		}

		// Check if return should be enabled
		if (fStateIsConstructor
				&& positionReturnSettings
						.getBoolean("DIS_CONSTRUCTOR")) {
			// skip this type
			fStateReturnStatement = false;
			boolean result = super.visit(returnStatement);
			logger.debug("visit() - end");
			return result;
		}

		// Calculate line delimiter
		String lineDelim = calculateLineDelim();

		// A return whose parent is not a block gets wrapped with a block
		ASTNode parent = returnStatement.getParent();		
		
		int parentType = parent.getNodeType();
		// A return that is the direct body of an if, loop or similar statement is wrapped in
		// braces, so a logger statement can later be placed next to it.
		if (parentType != ASTNode.BLOCK) {
			// calculate vars
			// get statement begin position position, not first not whitespace
			// sign
			int ifStart = StubUtility.getBeginOfLinePosition(fBuffer, parent);
			int returnStart = returnStatement.getStartPosition();
			int ifLen = returnStart - ifStart;
			int returnLength = StubUtility.getStatementLength(fBuffer,
					returnStatement);
			// completeLen spans from the line start to the end of the return, including its
			// terminator. Example: ifStart 100, returnStart 112 and returnLength 10 give 22.
			int completeLen = returnStart + returnLength - ifStart;

			String sourceCode = fBuffer.getText(ifStart, ifLen) + "{";
			sourceCode += fBuffer.getText(returnStart, returnLength);

			sourceCode += "}";

			// Format code
			int indent = calculateIndent(parent);
			sourceCode = StubUtility.codeFormat(sourceCode, indent, lineDelim);
			newSelectedPosition = ASTUtil.replaceSubstring(fBuffer,
					fCompilationUnit, ifStart, completeLen, sourceCode,
					getNewSelectedPosition());
		}


		boolean result = super.visit(returnStatement);
		logger.debug("visit() - end");
		return result;
	}
	
	/**
	 * detect line delimiter, on exception default value is used
	 * (windows style)
	 * 
	 * @return linedelimiter to be used
	 */
	protected String calculateLineDelim() {
		// This default is used only when detecting the buffer's line delimiter throws.
		String lineDelim = "\r\n"; //default value (windows style)
		try {
			lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
		} catch (Exception e) {
			logger.error("calculateLineDelim(Block) - ", e);
		}
		return lineDelim;
	}

	/**
	 * calculate indention of Thenstatements
	 * 
	 * @param node ASTNode from which indentation depth the Thenstatements
	 * should be automatically calculated.
	 * 
	 * @return the indentation depth of the Thenstatement
	 */
	protected int calculateIndent(ASTNode node) {
		int indent = StubUtility.getIndentUsed(fBuffer, node);
		return indent;
	}

}
