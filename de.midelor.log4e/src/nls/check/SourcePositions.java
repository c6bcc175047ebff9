package nls.check;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.eclipse.jface.preference.Preferences;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Positions in the text of a working copy (its buffer), for statements that are rewritten.
 */
public class SourcePositions {

	/**
	 * A JavaModelException becomes null; only getSource checks for it, and the other methods hand
	 * the null to StubUtility as it is.
	 */
	private static IBuffer getBuffer(ICompilationUnit compilationUnit) {
		try {
			return compilationUnit.getBuffer();
		} catch (JavaModelException e) {
			return null;
		}
	}

	/** The text of the unit, "" if its buffer cannot be opened. */
	public static String getSource(ICompilationUnit compilationUnit) {
		IBuffer buffer = getBuffer(compilationUnit);
		return buffer == null ? "" : buffer.getContents();
	}

	/** The indentation level of the line the node starts on. */
	public static int getIndent(ICompilationUnit compilationUnit, ASTNode node, int tabWidth) {
		return StubUtility.getIndentUsed(getBuffer(compilationUnit), node);
	}

	/** The line (from 1) of the offset. */
	public static int getLineNumber(ICompilationUnit compilationUnit, int offset) {
		String source = getSource(compilationUnit);
		int line = 1;
		for (int i = 0; i < offset && i < source.length(); i++) {
			if (source.charAt(i) == '\n') {
				line++;
			}
		}
		return line;
	}

	/** The length of the call's text, with the semicolon of its statement. */
	public static int getInvocationLength(ICompilationUnit compilationUnit, MethodInvocation methodInvocation) {
		return StubUtility.getMethodInvocationLength(getBuffer(compilationUnit), methodInvocation);
	}

	/** The line delimiter the unit uses. */
	public static String getLineDelimiter(ICompilationUnit compilationUnit) {
		return StubUtility.getLineDelimiterUsed(getBuffer(compilationUnit));
	}

	/** The length of the node's text. */
	public static int getNodeLength(ICompilationUnit compilationUnit, ASTNode node) {
		return node.getLength();
	}

	/** The start of the line the offset is on. */
	public static int getLineStart(ICompilationUnit compilationUnit, int offset) {
		String source = getSource(compilationUnit);
		// For "ab\ncd", offset 4 gives 3, while offset 0 and an empty source give 0. A '\n'
		// belongs to the line it ends.
		return source.lastIndexOf('\n', Math.min(offset, source.length()) - 1) + 1;
	}

	/** The length of the call's statement, with its semicolon. */
	public static int getStatementLength(ICompilationUnit compilationUnit, MethodInvocation methodInvocation) {
		return getInvocationLength(compilationUnit, methodInvocation);
	}

	/**
	 * Where a declaration goes that must precede the logger call: the start of the line of its
	 * is-enabled guard, or of the call.
	 */
	public static int getReturnOffset(ICompilationUnit compilationUnit, MethodInvocation methodInvocation,
			Preferences options) {
		// The guard wins when present, so the declaration lands above the whole if rather than
		// inside it.
		ASTNode statement = de.midelor.log4e.operations.LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation);
		return StubUtility.getBeginOfLinePosition(getBuffer(compilationUnit),
				statement != null ? statement : methodInvocation);
	}
}
