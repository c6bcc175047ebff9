package de.midelor.eclipse.jdt.util;

import de.midelor.log4e.exceptions.Log4EAppException;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jdt.core.formatter.IndentManipulation;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 * Static helpers to format generated source code and to find positions,
 * lengths, indents and line delimiters in an {@link IBuffer}.
 * <p>
 * Positions are offsets into the buffer. Indents are counted in levels
 * (indentation units of the code formatter settings), not in characters.
 */
public class StubUtility {

	/** common logging */
	private static final Log logger = LogFactory.getLog(StubUtility.class);

	/** Used when no tab or indentation size can be read from the options */
	private static final int DEFAULT_TAB_WIDTH = 4;

	/**
	 * Static helper only.
	 */
	private StubUtility() {
		super();
	}

	// ------------------------------------------------------------------------
	// formatting
	// ------------------------------------------------------------------------

	/**
	 * Formats a piece of Java source with the JDT code formatter and the
	 * workspace formatter settings. The piece may be one or more statements,
	 * a member declaration or a whole compilation unit.
	 * Every line, the first one included, is indented by <code>indent</code>
	 * levels. The result has no trailing line delimiter.
	 * If the formatter cannot handle the text, it is returned unformatted,
	 * only indented line by line.
	 * 
	 * @param sourceString the source to format
	 * @param indent the indentation level, e.g. 2 for a statement in a method of a top-level class
	 * @param lineDelim the line delimiter to use, e.g. "\r\n"; null for the system's one
	 * @return the formatted source, "" for a null source
	 */
	public static String codeFormat(String sourceString, int indent, String lineDelim) {
		if (sourceString == null) {
			return ""; //$NON-NLS-1$
		}
		// A negative indent is treated as no indent.
		if (indent < 0) {
			indent = 0;
		}
		if (lineDelim == null) {
			lineDelim = getSystemLineDelimiter();
		}

		Map options = getFormatterOptions();
		String formatted = null;
		try {
			CodeFormatter formatter = ToolFactory.createCodeFormatter(options);
			// K_UNKNOWN lets the formatter work out whether the text is statements, members or a
			// whole unit; format returns null when it cannot parse the text that way.
			TextEdit edit = formatter.format(CodeFormatter.K_UNKNOWN | CodeFormatter.F_INCLUDE_COMMENTS,
				sourceString, 0, sourceString.length(), indent, lineDelim);
			if (edit == null) {
				// without comment formatting, some templates are accepted which are not otherwise
				edit = formatter.format(CodeFormatter.K_UNKNOWN, sourceString, 0, sourceString.length(), indent,
					lineDelim);
			}
			if (edit != null) {
				IDocument document = new Document(sourceString);
				edit.apply(document, TextEdit.NONE);
				formatted = document.get();
			}
		} catch (Exception e) {
			logger.warn("codeFormat(String, int, String) - formatter failed, text is left unformatted", e); //$NON-NLS-1$
			formatted = null;
		}

		if (formatted == null) {
			logger.debug("codeFormat(String, int, String) - cannot format: " + sourceString); //$NON-NLS-1$
			formatted = indentLines(sourceString, indent, lineDelim, options);
		}
		// This also strips trailing line delimiters, so the result never ends in one. Text of only
		// white space becomes "".
		return trimTrailingWhitespace(formatted);
	}

	/**
	 * Makes formatted content a line of its own when it is inserted into the
	 * buffer at <code>position</code>. The content is expected to carry its own
	 * indentation (see {@link #codeFormat(String, int, String)}).
	 * <ul>
	 * <li>If there is only white space between the start of the line and the position,
	 * the content is returned as is. Callers replace that white space, or insert at the
	 * start of the line.</li>
	 * <li>Otherwise a line delimiter is put in front, e.g. for a position right after
	 * an opening brace.</li>
	 * <li>If code follows on the same line, a line delimiter and the indent of the line
	 * are appended, so that code starts a new line, e.g. a closing brace.</li>
	 * </ul>
	 * 
	 * @param buffer the buffer the content is inserted into
	 * @param position the insert position
	 * @param content the formatted content
	 * @param lineDelim the line delimiter; null for the one used in the buffer
	 * @return the content to insert at position
	 */
	public static String codeFormatNewLine(IBuffer buffer, int position, String content, String lineDelim) {
		if (content == null) {
			content = ""; //$NON-NLS-1$
		}
		if (lineDelim == null) {
			lineDelim = getLineDelimiterUsed(buffer);
		}
		// The caller's trailing delimiters are dropped because this method decides itself whether
		// a delimiter follows the content.
		content = trimTrailingLineDelimiters(content);
		// An empty buffer has no line around the position, so the content goes in without any
		// delimiter.
		if (buffer == null || buffer.getLength() == 0) {
			return content;
		}
		int length = buffer.getLength();
		// The position is clamped so the getText calls below stay within the buffer.
		position = Math.max(0, Math.min(position, length));

		int lineStart = getLineStart(buffer, position);
		int lineEnd = getLineEnd(buffer, position);
		String before = buffer.getText(lineStart, position - lineStart);
		String after = buffer.getText(position, lineEnd - position);
		String lineIndent = getLeadingWhitespace(buffer.getText(lineStart, lineEnd - lineStart));

		StringBuffer buf = new StringBuffer();
		// An empty before also counts as blank, so inserting at the very start of a line adds no
		// leading delimiter.
		boolean atLineStart = isBlank(before);
		if (!atLineStart) {
			buf.append(lineDelim);
		}
		buf.append(content);
		if (!isBlank(after)) {
			buf.append(lineDelim);
			// at the start of the line the white space in front is replaced or stays in front
			buf.append(atLineStart ? before : lineIndent);
		}
		return buf.toString();
	}

	// ------------------------------------------------------------------------
	// positions
	// ------------------------------------------------------------------------

	/**
	 * Returns the start of the line containing <code>position</code> if only
	 * white space stands between the line start and the position, otherwise
	 * the position itself. So text in front of the position on the same line,
	 * e.g. "if (a)" of an unbraced if, is never replaced or preceded.
	 * 
	 * @param buffer the source buffer
	 * @param position an offset in the buffer
	 * @return the begin of the line or position
	 */
	public static int getBeginOfLinePosition(IBuffer buffer, int position) {
		// Positions at or below 0 give 0; a null buffer returns the position unchanged if
		// positive.
		if (buffer == null || position <= 0) {
			return Math.max(position, 0);
		}
		position = Math.min(position, buffer.getLength());
		int lineStart = getLineStart(buffer, position);
		// A single non-blank character in front of the position keeps the position, so preceding
		// code stays on its line.
		for (int i = lineStart; i < position; i++) {
			if (!isSpaceOrTab(buffer.getChar(i))) {
				return position;
			}
		}
		return lineStart;
	}

	/**
	 * Returns the begin of the line the node starts on.
	 * 
	 * @see #getBeginOfLinePosition(IBuffer, int)
	 */
	public static int getBeginOfLinePosition(IBuffer buffer, ASTNode node) {
		if (node == null) {
			return 0;
		}
		return getBeginOfLinePosition(buffer, node.getStartPosition());
	}

	/**
	 * Returns the indentation level of the line on which the node starts,
	 * e.g. 1 for a method declaration of a top-level class.
	 * Tab and indentation size come from the formatter settings.
	 * 
	 * @param buffer the source buffer
	 * @param node a node of the AST of the buffer's source
	 * @return the number of indentation units, 0 if none can be found
	 */
	public static int getIndentUsed(IBuffer buffer, ASTNode node) {
		return getIndentUsed(buffer, node, null);
	}

	/**
	 * Like getIndentUsed(IBuffer, ASTNode), with the tab and indentation size of the given
	 * options, e.g. a Java project's; the formatter settings when options is null.
	 */
	public static int getIndentUsed(IBuffer buffer, ASTNode node, Map options) {
		if (buffer == null || node == null || buffer.getLength() == 0) {
			return 0;
		}
		// The node's start is clamped into the buffer before its line is looked up.
		int position = Math.max(0, Math.min(node.getStartPosition(), buffer.getLength()));
		int lineStart = getLineStart(buffer, position);
		int lineEnd = getLineEnd(buffer, position);
		String line = buffer.getText(lineStart, lineEnd - lineStart);

		if (options == null) {
			options = getFormatterOptions();
		}
		// Counts indentation units rather than characters. With tab and indent width 4, both
		// "\t\tfoo" and eight spaces before "foo" give 2.
		return IndentManipulation.measureIndentUnits(line, getTabWidth(options), getIndentWidth(options));
	}

	/**
	 * Returns the position right after the opening brace of the block.
	 * 
	 * @param buffer the source buffer
	 * @param block a block, e.g. a method body
	 * @return the position after "{"
	 * @throws Log4EAppException if there is no opening brace
	 */
	public static int getInnerBlockStartPosition(IBuffer buffer, Block block) throws Log4EAppException {
		if (buffer == null || block == null) {
			throw new Log4EAppException("getInnerBlockStartPosition(IBuffer, Block) - no buffer or block"); //$NON-NLS-1$
		}
		int start = block.getStartPosition();
		// Fast path for when the AST offsets match the buffer exactly.
		if (start >= 0 && start < buffer.getLength() && buffer.getChar(start) == '{') {
			return start + 1;
		}
		// positions do not fit the buffer (exactly): look for the next brace
		int brace = findToken(buffer, start, ITerminalSymbols.TokenNameLBRACE);
		if (brace < 0) {
			throw new Log4EAppException("getInnerBlockStartPosition(IBuffer, Block) - no '{' found at " + start); //$NON-NLS-1$
		}
		return brace + 1;
	}

	/**
	 * Returns the position right after the opening brace of the type's body,
	 * i.e. where the first member may be inserted.
	 * 
	 * @param buffer the source buffer
	 * @param typeDeclaration a class or interface
	 * @return the position after "{"
	 * @throws Log4EAppException if there is no opening brace
	 */
	public static int getInnerBlockStartPosition(IBuffer buffer, TypeDeclaration typeDeclaration)
		throws Log4EAppException {
		if (buffer == null || typeDeclaration == null) {
			throw new Log4EAppException("getInnerBlockStartPosition(IBuffer, TypeDeclaration) - no buffer or type"); //$NON-NLS-1$
		}
		// start behind the name, so braces in the Javadoc (e.g. {@link}) are not found
		int start = typeDeclaration.getStartPosition();
		SimpleName name = typeDeclaration.getName();
		// A start position below 0 means the name has no source range, so the search starts at the
		// type's start.
		if (name != null && name.getStartPosition() >= 0) {
			start = name.getStartPosition() + name.getLength();
		}
		int brace = findToken(buffer, start, ITerminalSymbols.TokenNameLBRACE);
		if (brace < 0) {
			throw new Log4EAppException("getInnerBlockStartPosition(IBuffer, TypeDeclaration) - no '{' found for " //$NON-NLS-1$
				+ name);
		}
		return brace + 1;
	}

	/**
	 * Returns the position of the closing brace of the block, i.e. where
	 * a last statement may be inserted.
	 * 
	 * @param buffer the source buffer
	 * @param block a block, e.g. a method body
	 * @return the position of "}", or the end of the block if it has no closing brace
	 */
	public static int getInnerBlockEndPosition(IBuffer buffer, Block block) {
		// The end is exclusive, so the closing brace, if present, is the last character before it.
		int end = block.getStartPosition() + block.getLength();
		if (buffer == null) {
			return Math.max(end - 1, 0);
		}
		end = Math.min(end, buffer.getLength());
		// skip white space in front of the block's end
		int i = end - 1;
		// The scan stops at the block start, so it never reads text in front of the block.
		while (i > block.getStartPosition() && Character.isWhitespace(buffer.getChar(i))) {
			i--;
		}
		if (i >= 0 && buffer.getChar(i) == '}') {
			return i;
		}
		logger.debug("getInnerBlockEndPosition(IBuffer, Block) - no closing brace at " + end); //$NON-NLS-1$
		// This is the exclusive end, not end - 1, when no brace is found.
		return end;
	}

	/**
	 * Returns the position of the semicolon following <code>position</code>,
	 * with only white space or comments in between.
	 * 
	 * @param buffer the source buffer
	 * @param position the position to start at, e.g. the end of an invocation
	 * @return the position of ";" or -1 if the next token is something else
	 */
	public static int getSemicolonAfter(IBuffer buffer, int position) {
		if (buffer == null || position < 0 || position >= buffer.getLength()) {
			return -1;
		}
		char[] source = buffer.getCharacters();
		if (source == null) {
			return -1;
		}
		// Whitespace and comments are not returned as tokens, so the first token read is the next
		// real one.
		IScanner scanner = ToolFactory.createScanner(false, false, false, false);
		scanner.setSource(source);
		// resetTo takes an inclusive end offset, hence length - 1.
		scanner.resetTo(position, source.length - 1);
		try {
			int token = scanner.getNextToken();
			if (token == ITerminalSymbols.TokenNameSEMICOLON) {
				return scanner.getCurrentTokenStartPosition();
			}
		} catch (InvalidInputException e) {
			logger.debug("getSemicolonAfter(IBuffer, int) - " + e.getMessage()); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * Returns the length of the invocation in the buffer. If the invocation
	 * is an expression statement, e.g. <code>logger.debug("x");</code>, the
	 * length reaches up to and includes the semicolon.
	 * 
	 * @param buffer the source buffer
	 * @param methodInvocation the invocation
	 * @return the length from the invocation's start position
	 */
	public static int getMethodInvocationLength(IBuffer buffer, MethodInvocation methodInvocation) {
		int start = methodInvocation.getStartPosition();
		int length = methodInvocation.getLength();
		ASTNode parent = methodInvocation.getParent();
		if (parent instanceof ExpressionStatement
			&& ((ExpressionStatement) parent).getExpression() == methodInvocation) {
			int semicolon = getSemicolonAfter(buffer, start + length);
			if (semicolon >= 0) {
				length = semicolon - start + 1;
			}
		}
		return length;
	}

	/**
	 * Returns the length of the statement in the buffer, including its
	 * terminating semicolon even if the AST leaves it out.
	 * 
	 * @param buffer the source buffer
	 * @param statement the statement, e.g. a return statement
	 * @return the length from the statement's start position
	 */
	public static int getStatementLength(IBuffer buffer, Statement statement) {
		int start = statement.getStartPosition();
		int length = statement.getLength();
		// When the positions do not fit the buffer, the AST length is returned unchanged.
		if (buffer == null || length <= 0 || start + length > buffer.getLength()) {
			return length;
		}
		char last = buffer.getChar(start + length - 1);
		// A statement ending in "}" (e.g. a braced if) has no semicolon to add.
		if (last == ';' || last == '}') {
			return length;
		}
		int semicolon = getSemicolonAfter(buffer, start + length);
		if (semicolon >= 0) {
			length = semicolon - start + 1;
		}
		return length;
	}

	/**
	 * Returns the first line delimiter found in the buffer,
	 * or the system's line delimiter if the buffer has only one line.
	 * 
	 * @param buffer the source buffer
	 * @return "\r\n", "\n" or "\r"
	 */
	public static String getLineDelimiterUsed(IBuffer buffer) {
		if (buffer == null) {
			return getSystemLineDelimiter();
		}
		char[] source = buffer.getCharacters();
		if (source == null) {
			return getSystemLineDelimiter();
		}
		for (int i = 0; i < source.length; i++) {
			char c = source[i];
			if (c == '\r') {
				// "\r\n" is tested before a lone "\r" so it is not reported as "\r".
				if (i + 1 < source.length && source[i + 1] == '\n') {
					return "\r\n"; //$NON-NLS-1$
				}
				return "\r"; //$NON-NLS-1$
			}
			if (c == '\n') {
				return "\n"; //$NON-NLS-1$
			}
		}
		return getSystemLineDelimiter();
	}

	/**
	 * Returns the line that holds <code>position</code>, without its line delimiter.
	 * 
	 * @param buffer the source buffer
	 * @param position an offset in the buffer
	 * @return {start, length} of the line; {-1, 0} if the position is not in the buffer
	 */
	public static int[] findLine(IBuffer buffer, int position) {
		if (buffer == null || position < 0 || position > buffer.getLength()) {
			// position == length is accepted: the end of the buffer lies on the last line.
			return new int[] { -1, 0 };
		}
		int lineStart = getLineStart(buffer, position);
		return new int[] { lineStart, getLineEnd(buffer, position) - lineStart };
	}

	// ------------------------------------------------------------------------
	// helpers
	// ------------------------------------------------------------------------

	/**
	 * The workspace's Java options, or the formatter's defaults if the
	 * Java core is not running.
	 */
	protected static Map getFormatterOptions() {
		Map options = null;
		try {
			options = JavaCore.getOptions();
		} catch (RuntimeException e) {
			logger.debug("getFormatterOptions() - no JavaCore options: " + e); //$NON-NLS-1$
		}
		// An empty map is treated like a missing one, so later lookups always find formatter keys.
		if (options == null || options.isEmpty()) {
			options = DefaultCodeFormatterConstants.getEclipseDefaultSettings();
		}
		return options;
	}

	/**
	 * The visual width of a tab; with spaces only, the indentation size.
	 */
	protected static int getTabWidth(Map options) {
		String key;
		// When only spaces are used for indentation, the indentation size serves as the tab width.
		if (JavaCore.SPACE.equals(options.get(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR))) {
			key = DefaultCodeFormatterConstants.FORMATTER_INDENTATION_SIZE;
		} else {
			key = DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE;
		}
		return getIntOption(options, key);
	}

	/**
	 * The width of one indentation level in spaces.
	 */
	protected static int getIndentWidth(Map options) {
		String key;
		if (DefaultCodeFormatterConstants.MIXED.equals(options.get(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR))) {
			key = DefaultCodeFormatterConstants.FORMATTER_INDENTATION_SIZE;
		} else {
			key = DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE;
		}
		return getIntOption(options, key);
	}

	private static int getIntOption(Map options, String key) {
		Object value = options.get(key);
		if (value != null) {
			try {
				int width = Integer.parseInt(value.toString().trim());
				// Zero, negative and non-numeric values fall back to DEFAULT_TAB_WIDTH, so the
				// widths passed to measureIndentUnits are always positive.
				if (width > 0) {
					return width;
				}
			} catch (NumberFormatException e) {
				// use the default
			}
		}
		return DEFAULT_TAB_WIDTH;
	}

	/**
	 * Indents every line of an unformattable text and unifies its line delimiters.
	 */
	private static String indentLines(String source, int indent, String lineDelim, Map options) {
		String indentString = ""; //$NON-NLS-1$
		if (indent > 0) {
			try {
				// The formatter builds the indentation from its tab/space settings. If that
				// throws, one tab per level is used.
				indentString = ToolFactory.createCodeFormatter(options).createIndentationString(indent);
			} catch (RuntimeException e) {
				StringBuffer tabs = new StringBuffer();
				for (int i = 0; i < indent; i++) {
					tabs.append('\t');
				}
				indentString = tabs.toString();
			}
		}
		// The limit -1 keeps trailing empty strings, so trailing blank lines survive. Each \r\n,
		// \r or \n becomes lineDelim.
		String[] lines = source.split("\\r\\n|\\r|\\n", -1); //$NON-NLS-1$
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				buf.append(lineDelim);
			}
			// Blank lines get no indent, so they carry no trailing white space.
			if (lines[i].trim().length() > 0) {
				buf.append(indentString);
			}
			buf.append(lines[i]);
		}
		return buf.toString();
	}

	/**
	 * Finds the first token of the given kind from position on, skipping comments and strings.
	 * 
	 * @return the token's start position, or -1
	 */
	private static int findToken(IBuffer buffer, int position, int tokenKind) {
		char[] source = buffer.getCharacters();
		if (source == null || position < 0 || position >= source.length) {
			return -1;
		}
		IScanner scanner = ToolFactory.createScanner(false, false, false, false);
		scanner.setSource(source);
		scanner.resetTo(position, source.length - 1);
		try {
			int token = scanner.getNextToken();
			// The scan ends at EOF. Invalid input, e.g. an unterminated string, ends it with -1.
			while (token != ITerminalSymbols.TokenNameEOF) {
				if (token == tokenKind) {
					return scanner.getCurrentTokenStartPosition();
				}
				token = scanner.getNextToken();
			}
		} catch (InvalidInputException e) {
			logger.debug("findToken(IBuffer, int, int) - " + e.getMessage()); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * The offset after the line delimiter in front of position, or 0.
	 */
	private static int getLineStart(IBuffer buffer, int position) {
		// Stops after either '\n' or '\r', so the start is right after a "\r\n" pair as well.
		int i = Math.min(position, buffer.getLength());
		while (i > 0) {
			char c = buffer.getChar(i - 1);
			if (c == '\n' || c == '\r') {
				break;
			}
			i--;
		}
		return i;
	}

	/**
	 * The offset of the line delimiter after position, or the buffer's length.
	 */
	private static int getLineEnd(IBuffer buffer, int position) {
		int length = buffer.getLength();
		int i = Math.max(position, 0);
		while (i < length) {
			char c = buffer.getChar(i);
			// The line end excludes the delimiter, so text taken up to it never contains one.
			if (c == '\n' || c == '\r') {
				break;
			}
			i++;
		}
		return i;
	}

	private static String getLeadingWhitespace(String line) {
		int i = 0;
		while (i < line.length() && isSpaceOrTab(line.charAt(i))) {
			i++;
		}
		return line.substring(0, i);
	}

	private static boolean isSpaceOrTab(char c) {
		return c == ' ' || c == '\t';
	}

	private static boolean isBlank(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private static String trimTrailingWhitespace(String text) {
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(0, end);
	}

	private static String trimTrailingLineDelimiters(String text) {
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
			end--;
		}
		return text.substring(0, end);
	}

	private static String getSystemLineDelimiter() {
		// Falls back to "\n" when the property is not set.
		return System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
