package textutil;

import de.midelor.log4e.StringScanner;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.text.edits.ReplaceEdit;

/**
 * Edits of single lines of source text.
 */
public class TextSupport {

	private static final Log logger = LogFactory.getLog(TextSupport.class);

	/**
	 * Findings on a line of source, each with the edit that mends it.
	 */
	public static class Issues {

		/**
		 * The edit that gives a line one //$NON-NLS-n$ marker per token of the kind on it (its
		 * string literals), numbered from number + 1. The whole line is replaced by its indent, the
		 * text and the markers, so markers that stood on the line are dropped.
		 * 
		 * @param document the buffer holding the line
		 * @param file the unit parsed from the buffer, for its project's options; may be null
		 * @param offset the start of the line
		 * @param length its length without the line delimiter
		 * @param text the line's code without indent and markers
		 * @param kind the kind of token that gets a marker
		 * @param number the number of markers before the first one
		 * @param data the string the line was checked for
		 * @param options the JavaCore options to read the line with; null for the project's
		 * @return the edit, or null if the line holds no token of the kind
		 */
		public static ReplaceEdit create(IBuffer document, CompilationUnit file, int offset, int length, String text,
				int kind, int number, String data, Map options) {
			int count = StringScanner.count(text, kind, StringScanner.getOptions(file, options));
			// No edit at all when the line holds nothing to mark, so callers must handle null.
			if (count == 0) {
				return null;
			}
			// length excludes the delimiter, so the edit leaves the line break in place.
			String line = document.getText(offset, length);
			int indent = 0;
			// The leading whitespace is kept as indent; a line of only whitespace keeps all of it.
			while (indent < line.length() && Character.isWhitespace(line.charAt(indent))) {
				indent++;
			}
			StringBuffer buf = new StringBuffer(line.substring(0, indent)).append(text);
			for (int i = 1; i <= count; i++) {
				// With number 2 and count 2 this appends //$NON-NLS-3$ and //$NON-NLS-4$.
				buf.append(" //$NON-NLS-").append(number + i).append('$');
			}
			if (logger.isDebugEnabled()) {
				logger.debug("create() - " + count + " markers for \"" + data + "\" at " + offset);
			}
			return new ReplaceEdit(offset, length, buf.toString());
		}
	}
}
