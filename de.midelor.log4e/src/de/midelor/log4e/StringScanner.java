package de.midelor.log4e;

import de.midelor.eclipse.jdt.util.ASTUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.text.edits.ReplaceEdit;

/**
 * Finds the string literals of source code and hands them to a checker.
 */
public class StringScanner {

	/**
	 * The buffer that generated code is written to, and the unit parsed from it whose source
	 * ranges are kept in step with the buffer (null if none is).
	 */
	public static class Context {

		protected IBuffer buffer;

		protected CompilationUnit unit;

		public Context(IBuffer buffer, CompilationUnit unit) {
			this.buffer = buffer;
			this.unit = unit;
		}
	}

	/**
	 * Base of the checkers: checkNode looks at one string literal of code written into the
	 * document and may leave an edit of the literal's line in finding.
	 */
	public abstract static class StringsChecker {

		protected IBuffer document;

		protected CompilationUnit file;

		/** the JavaCore options the code is read with; null for those of the file's project */
		protected Map options;

		/** the kind of token counted on a line, e.g. ITerminalSymbols.TokenNameStringLiteral */
		protected int kind;

		/** the edit of the last checked node's line, or null */
		protected ReplaceEdit finding;

		public StringsChecker(Context context, int kind, Map options) {
			this.document = context.buffer;
			this.file = context.unit;
			this.kind = kind;
			this.options = options;
		}

		protected int getKind() {
			return kind;
		}

		/**
		 * Looks at one string literal; this base makes no finding.
		 * 
		 * @param node a string literal
		 * @param data its value
		 * @param shift the offset of the node's source in the document
		 */
		protected void checkNode(ASTNode node, String data, int shift) {
		}

		/**
		 * Checks the string literals of text, which stands in the document at position. They are
		 * checked from the last to the first, so an edit of a line never moves a literal that is
		 * still to be checked. Each edit is written through ASTUtil.replaceSubstring.
		 * 
		 * @return the selection, moved by the edits
		 */
		public int checkStrings(String text, int position, int selection) {
			ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
			// The text is parsed as a sequence of statements, not a whole unit. Node offsets count
			// from the start of text, so position is passed to checkNode as the shift.
			parser.setKind(ASTParser.K_STATEMENTS);
			// The options decide the source level the text is parsed at.
			parser.setCompilerOptions(getOptions(file, options));
			parser.setSource(text.toCharArray());
			final List literals = new ArrayList();
			parser.createAST(null).accept(new ASTVisitor() {
				public boolean visit(StringLiteral node) {
					literals.add(node);
					return false;
				}
			});
			for (int i = literals.size() - 1; i >= 0; i--) {
				StringLiteral literal = (StringLiteral) literals.get(i);
				// Reset for each literal so an earlier literal's edit is not applied again.
				finding = null;
				checkNode(literal, literal.getLiteralValue(), position);
				if (finding != null) {
					// The selection is passed through each edit in turn, so it ends up moved by
					// all of them.
					selection = ASTUtil.replaceSubstring(document, file, finding.getOffset(), finding.getLength(),
							finding.getText(), selection);
				}
			}
			return selection;
		}
	}

	/**
	 * The options given, or else those of the unit's project, or else the workspace's.
	 */
	public static Map getOptions(CompilationUnit unit, Map options) {
		// Given options win, even an empty map.
		if (options != null) {
			return options;
		}
		// A unit parsed from plain source has no Java element, so the workspace options are used.
		IJavaElement element = unit == null ? null : unit.getJavaElement();
		if (element != null && element.getJavaProject() != null) {
			// true includes the values the project inherits from the workspace.
			return element.getJavaProject().getOptions(true);
		}
		return JavaCore.getOptions();
	}

	/**
	 * Counts the tokens of the kind in text, e.g. its string literals, up to the end of the text
	 * or the first token that cannot be read.
	 */
	public static int count(String text, int kind, Map options) {
		// options must not be null. Comments and whitespace are not returned as tokens, so they
		// are never counted.
		IScanner scanner = ToolFactory.createScanner(false, false, false,
				(String) options.get(JavaCore.COMPILER_SOURCE), (String) options.get(JavaCore.COMPILER_COMPLIANCE));
		scanner.setSource(text.toCharArray());
		int count = 0;
		try {
			// For a("x", "y") and TokenNameStringLiteral the count is 2.
			for (int token = scanner.getNextToken(); token != ITerminalSymbols.TokenNameEOF; token = scanner
					.getNextToken()) {
				if (token == kind) {
					count++;
				}
			}
		} catch (InvalidInputException e) {
			// an unterminated string or comment: the tokens before it are counted
		}
		return count;
	}
}
