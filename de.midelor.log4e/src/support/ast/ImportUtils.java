package support.ast;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;

import model.edit.ImportEdit;

import org.eclipse.jdt.core.dom.ImportDeclaration;

/**
 * Reads and rewrites import declarations.
 */
public class ImportUtils {

	/** The imported name, e.g. org.apache.log4j.Logger or org.apache.log4j.* */
	public static String getImportName(ImportDeclaration node) {
		String name = node.getName().getFullyQualifiedName();
		// For import org.apache.log4j.*; the name is org.apache.log4j, so .* is added back to
		// compare with the LOGGER_IMPORTS entries.
		return node.isOnDemand() ? name + ".*" : name;
	}

	/**
	 * Rewrites a logger import of the unit in the context's buffer to the logger imports
	 * (LOGGER_IMPORTS) of the profile type: the import declaration is replaced by those of them the
	 * unit does not import yet (ImportEdit.DEFAULT), or they are added behind it when keep is set or
	 * the new profile uses that import as well.
	 * The logger name and kind of operation do not change imports.
	 */
	public static void rewriteImport(ImportDeclaration node, Result context, Profile type, int index,
			String loggerName, Preferences config, ImportEdit importEdit, boolean keep) {
		String lineDelim = StubUtility.getLineDelimiterUsed(context.getBuffer());
		String[] imports = type.getStringArray("LOGGER_IMPORTS");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < imports.length; i++) {
			if (!ASTUtil.isImportDeclarationInCompilationUnit(context.getCompilationUnit(), imports[i])) {
				// Delimiters go only between entries, so the text never starts or ends with one.
				if (text.length() > 0) {
					text.append(lineDelim);
				}
				text.append(SourceDeclaration.createLoggerImport(imports[i], 0, null));
			}
		}
		int start = node.getStartPosition();
		int length = node.getLength();
		// an import the new profile uses as well stays
		keep = keep || java.util.Arrays.asList(imports).contains(getImportName(node));
		if (keep) {
			if (text.length() == 0) {
				return;
			}
			// Inserted with zero length right after the kept import, so the new imports start on a
			// line of their own.
			text.insert(0, lineDelim);
			start = start + length;
			length = 0;
		} else if (text.length() == 0) {
			// all new imports are there already: the old one goes with its line
			int end = start + length;
			String source = context.getBuffer().getContents();
			// The delimiter after the import goes with it, so no empty line is left; at the end of
			// the buffer there is none to take.
			if (source.startsWith(lineDelim, end)) {
				length += lineDelim.length();
			}
		}
		ASTUtil.replaceSubstring(context.getBuffer(), context.getCompilationUnit(), start, length, text.toString(), -1);
	}
}
