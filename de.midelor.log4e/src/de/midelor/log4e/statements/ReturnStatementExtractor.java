/*
 * Rewrites a return statement whose expression is a method invocation so that a declaration built
 * by SourcecodeGenerator holds the call's value, and the return then yields the variable named by
 * returnValue. It also builds a free variable name for such a declaration. extractReturnStatement
 * edits the buffer in two steps. First it swaps the expression for the variable name, then it
 * inserts the declaration above the logger call, its if-enabled guard or the return itself. The
 * caller's selection offset is threaded through both edits.
 */
package de.midelor.log4e.statements;

import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.operations.LoggerUtil;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;

public class ReturnStatementExtractor {
	/**
	 * Used only for debug tracing; each call is guarded by isDebugEnabled, so the message with the
	 * expression text is only built when debug output is on.
	 */
	private static final Logger logger = Logger.getLogger(ReturnStatementExtractor.class);

	/**
	 * Returns the selection offset to use after editing. This is the caller's selectedPosition
	 * when nothing is changed, and otherwise the offset returned by the second buffer edit.
	 */
	public int extractReturnStatement(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions,
	    ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim,
	    MethodInvocation loggerInvocation, int selectedPosition) throws JavaModelException {
		if (logger.isDebugEnabled()) {
			logger
			    .debug("extractReturnStatment(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions, ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim, MethodInvocation loggerInvocation, int selectedPosition) - start"); //$NON-NLS-1$
		}

		Expression expression = returnStatement.getExpression();
		// A bare return has nothing to extract, so the buffer is left untouched.
		if (expression == null) {
			if (logger.isDebugEnabled()) {
				logger
				    .debug("extractReturnStatment(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions, ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim, MethodInvocation loggerInvocation, int selectedPosition) - end"); //$NON-NLS-1$
			}
			return selectedPosition;
		}

		if (logger.isDebugEnabled()) {
			logger
			    .debug(new StringBuffer(
			        "extractReturnStatment(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions, ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim, MethodInvocation loggerInvocation, int selectedPosition) - expression=").append(expression).toString());//$NON-NLS-1$
		}

		// Stays -1 unless the extraction below runs, which makes the method fall back to the
		// caller's selectedPosition.
		int selectedPos = -1;
		// Only an expression that is a method invocation is extracted; any other return expression
		// leaves the buffer unchanged.
		if (!ASTUtil.isNotMethodInvocation(expression)) {

			// When the logger call sits inside an if-enabled guard, the declaration is indented
			// like the guard rather than with the passed-in indent, because it is inserted above
			// the guard.
			IfStatement ifStatement = LoggerUtil.getSurroundingIfEnabledStatement(loggerInvocation);
			if (ifStatement != null)
				indent = StubUtility.getIndentUsed(buffer, ifStatement);
			String methodReturnTypeName = ASTUtil.getName(methodReturnType);
			// The expression's source text is read here, before the first edit changes the buffer,
			// so its start and length still match the buffer content.
			String returnValueDeclaration = SourcecodeGenerator.createReturnInvocation(methodReturnTypeName,
			    returnValue, buffer.getText(expression.getStartPosition(), expression.getLength()), indent, lineDelim);

			// The expression is replaced by the variable name first; the result is the selection
			// offset after that edit, which the insertion below then adjusts again.
			int replacedPosition = ASTUtil.replaceSubstring(buffer, compilationUnit, expression
			    .getStartPosition(), expression.getLength(), returnValue, selectedPosition);

			int pos;
			// With a logger call present, the declaration goes at the start of the guard's line or
			// the call's line, and a line delimiter is appended so that line moves down below the
			// declaration.
			if (loggerInvocation != null) {
				if (ifStatement != null)
					pos = StubUtility.getBeginOfLinePosition(buffer, ifStatement);
				else
					pos = StubUtility.getBeginOfLinePosition(buffer, loggerInvocation);
				returnValueDeclaration = new StringBuffer(String.valueOf(returnValueDeclaration)).append(lineDelim)
				    .toString();
			} else {
				// Without a logger call, the declaration is inserted at the start of the return
				// statement's own line.
				pos = StubUtility.getBeginOfLinePosition(buffer, returnStatement);
			}

			// A replacement of length zero at pos is a pure insertion of the declaration.
			selectedPos = ASTUtil.replaceSubstring(buffer, compilationUnit, pos, 0, returnValueDeclaration,
			    replacedPosition);
		}

		// A negative result from the edits also falls back to the original selectedPosition.
		if (selectedPos >= 0) {
			if (logger.isDebugEnabled()) {
				logger
				    .debug("extractReturnStatment(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions, ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim, MethodInvocation loggerInvocation, int selectedPosition) - end"); //$NON-NLS-1$
			}
			return selectedPos;
		} else {
			if (logger.isDebugEnabled()) {
				logger
				    .debug("extractReturnStatment(IBuffer buffer, CompilationUnit compilationUnit, Map compilerOptions, ReturnStatement returnStatement, String returnValue, Type methodReturnType, int indent, String lineDelim, MethodInvocation loggerInvocation, int selectedPosition) - end"); //$NON-NLS-1$
			}
			return selectedPosition;
		}
	}

	/**
	 * Creates a name for the return variable with increasing number suffix
	 * check.
	 * 
	 * @return the name of the return value, or null if returnStatement is null
	 *         or has no expression
	 */
	public String createReturnValueName(ReturnStatement returnStatement, Type methodReturnType) {
		if (logger.isDebugEnabled()) {
			logger.debug("createReturnValueName(ReturnStatement returnStatement, Type methodReturnType) - start"); //$NON-NLS-1$
		}

		if (returnStatement == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("createReturnValueName(ReturnStatement returnStatement, Type methodReturnType) - end"); //$NON-NLS-1$
			}
			return null;
		}
		if (returnStatement.getExpression() == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("createReturnValueName(ReturnStatement returnStatement, Type methodReturnType) - end"); //$NON-NLS-1$
			}
			return null;
		}
		String name = ASTUtil.getVariableBaseName(methodReturnType);
		// Array return types get an Array suffix, so a base name items becomes itemsArray before
		// the generator adjusts it.
		if (methodReturnType instanceof ArrayType)
			name = new StringBuffer(String.valueOf(name)).append("Array").toString(); //$NON-NLS-1$

		name = SourcecodeGenerator.createReturnValueName(name);
		// The counter starts at 2, so the first suffixed name tried is name2. The loop body is
		// empty because all the work happens in the condition and the update.
		String returnValue = name;
		// Tries the bare name first, then name2, name3 and so on, until no variable of that name
		// is declared at the return statement.
		for (int counter = 2; ASTUtil.isVariableDeclarationExists(returnValue, returnStatement); returnValue = new StringBuffer(
		    String.valueOf(name)).append(counter++).toString()) {
			;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("createReturnValueName(ReturnStatement returnStatement, Type methodReturnType) - end"); //$NON-NLS-1$
		}
		return returnValue;
	}

}
