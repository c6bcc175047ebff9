package nls.check;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;

import java.util.List;

import de.midelor.eclipse.jface.preference.Preferences;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditGroup;

/**
 * Edits and pieces of the rewritten logger statements.
 */
public class StatementEdits {

	/**
	 * Replaces length characters from start (on the given line) by the text, indented to the
	 * indentation level when that is above 0, and adds the edit to the root edit and the group.
	 */
	public static TextEdit replaceStatement(ICompilationUnit compilationUnit, MultiTextEdit rootEdit, int start, int line,
			int length, String text, TextEditGroup group, int indent, String source, int tabWidth) {
		// Single-line text, or text at indent 0, is inserted exactly as given.
		if (indent > 0 && text.indexOf('\n') >= 0) {
			// Any "\r\n" anywhere in source selects "\r\n"; source must not be null on this path.
			String lineDelim = source.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
			// the first line starts where the old text started, behind its indentation
			text = StubUtility.codeFormat(text, indent, lineDelim).trim();
		}
		TextEdit edit = new ReplaceEdit(start, length, text);
		// addChild throws MalformedTreeException if this range overlaps an edit already in
		// rootEdit.
		rootEdit.addChild(edit);
		// The group only refers to the edit; rootEdit stays its parent.
		group.addTextEdit(edit);
		return edit;
	}

	/** Rows of {type, name} of the method parameters. */
	public static String[][] getVariables(List parameters) {
		return ASTUtil.identifyParameters(parameters, true, true);
	}

	/** The name of the return type, null for a constructor. */
	public static String getTypeName(Type returnType) {
		return returnType == null ? null : ASTUtil.getName(returnType);
	}

	/** The catch clause the call stands in, or null. */
	public static CatchClause getCatchClause(MethodInvocation methodInvocation) {
		return ASTUtil.getParentCatchClause(methodInvocation);
	}

	/** The exception variable of the catch clause, null without one. */
	public static String getExceptionName(CatchClause catchClause) {
		return catchClause == null ? null : ASTUtil.getException(catchClause);
	}

	/** Replaces length characters from start by the text, as an edit added to the root edit. */
	public static TextEdit replaceText(ICompilationUnit compilationUnit, MultiTextEdit rootEdit, int start, int length,
			String text, int indent, int offset, String lineDelimiter, Preferences options) {
		// offset moves start only, not length. Start 40 with offset 5 replaces length characters
		// from 45.
		TextEdit edit = new ReplaceEdit(start + offset, length, text);
		rootEdit.addChild(edit);
		return edit;
	}

	/**
	 * Replaces the text from the start of the line (lineStart) to start + length by the text
	 * formatted to the indentation level, as an edit added to the root edit.
	 */
	public static TextEdit replaceRange(ICompilationUnit compilationUnit, MultiTextEdit rootEdit, int start,
			int lineStart, int length, String text, int indent, int offset, String lineDelimiter, Preferences options) {
		// The length runs from lineStart to the old end. For lineStart 100, start 108 and length
		// 12, 20 characters are replaced. lineStart must not exceed start.
		TextEdit edit = new ReplaceEdit(lineStart + offset, start + length - lineStart,
				StubUtility.codeFormat(text, indent, lineDelimiter));
		rootEdit.addChild(edit);
		return edit;
	}

	/** The field declaration the text declares, null if it declares none. */
	public static FieldDeclaration parseFieldDeclaration(String text) {
		// The wrapper class lets a field declaration parse as a member. Syntax errors do not
		// throw; the parser recovers.
		CompilationUnit unit = AST.parseCompilationUnit(("class X {" + text + "}").toCharArray());
		if (unit.types().isEmpty()) {
			return null;
		}
		FieldDeclaration[] fields = ((TypeDeclaration) unit.types().get(0)).getFields();
		return fields.length == 0 ? null : fields[0];
	}

	/** The first field of the type whose type is the given one (see ASTUtil), or null. */
	public static FieldDeclaration findFieldDeclarationByType(String type, String[] imports, TypeDeclaration declaration) {
		List fragments = ASTUtil.isVariableTypeDeclarationExistsInType(type, imports, declaration);
		// A non-null list must hold at least one fragment, and the first fragment's parent is the
		// field declaration.
		return fragments == null ? null : (FieldDeclaration) ((ASTNode) fragments.get(0)).getParent();
	}
}
