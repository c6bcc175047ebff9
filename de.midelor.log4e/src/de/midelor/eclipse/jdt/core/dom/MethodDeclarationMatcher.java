package de.midelor.eclipse.jdt.core.dom;

import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;

/**
 * Matches method declarations by their signature only, so a method found in
 * one AST can be recognised in another parse of the same, possibly since
 * edited, source:
 * <code>selected.subtreeMatch(new MethodDeclarationMatcher(), visited)</code>.
 * <p>
 * Two declarations match if both are constructors or both are not, and they
 * have the same name, the same parameter types (a varargs parameter counts
 * as an array, unless one tree is JLS2, which has no varargs) and, if both
 * are part of an AST, the same enclosing types.
 * Return type, modifiers, parameter names, body and positions are ignored.
 * All other node types are matched as by {@link ASTMatcher}.
 */
public class MethodDeclarationMatcher extends ASTMatcher {

	public MethodDeclarationMatcher() {
		super();
	}

	/**
	 * @see org.eclipse.jdt.core.dom.ASTMatcher#match(org.eclipse.jdt.core.dom.MethodDeclaration, java.lang.Object)
	 */
	public boolean match(MethodDeclaration node, Object other) {
		if (!(other instanceof MethodDeclaration)) {
			return false;
		}
		MethodDeclaration o = (MethodDeclaration) other;
		// A node always matches itself, with no further comparison.
		if (node == o) {
			return true;
		}
		if (node.isConstructor() != o.isConstructor()) {
			return false;
		}
		// Only identifiers are compared, and a constructor's name is its class name.
		if (!node.getName().getIdentifier().equals(o.getName().getIdentifier())) {
			return false;
		}
		// JLS2 trees cannot express varargs, so "int..." is compared as "int[]" only between newer trees
		boolean varargs = node.getAST().apiLevel() != AST.JLS2 && o.getAST().apiLevel() != AST.JLS2;
		if (!matchParameters(node.parameters(), o.parameters(), varargs)) {
			return false;
		}
		// the enclosing types can only be compared if both declarations sit in an AST
		if (node.getParent() != null && o.getParent() != null) {
			// Both paths are rebuilt on every match. A declaration outside any AST matches
			// whatever encloses the other one.
			return getEnclosingPath(node).equals(getEnclosingPath(o));
		}
		return true;
	}

	/**
	 * Compares two lists of SingleVariableDeclarations by their types.
	 * 
	 * @param varargs whether a varargs parameter counts as an array; false ignores "..."
	 */
	protected boolean matchParameters(List parameters, List otherParameters, boolean varargs) {
		// Different counts fail before any type string is built.
		if (parameters.size() != otherParameters.size()) {
			return false;
		}
		for (int i = 0; i < parameters.size(); i++) {
			String type = getParameterType((SingleVariableDeclaration) parameters.get(i), varargs);
			String otherType = getParameterType((SingleVariableDeclaration) otherParameters.get(i), varargs);
			if (!type.equals(otherType)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The parameter's type as written, with extra dimensions (and varargs, if
	 * asked for) as array brackets, e.g. "String[]" for <code>String args[]</code>.
	 */
	protected static String getParameterType(SingleVariableDeclaration parameter, boolean varargs) {
		// Whitespace is removed afterwards, so "Map<K, V>" and "Map<K,V>" compare equal.
		StringBuffer buf = new StringBuffer(String.valueOf(parameter.getType()));
		// String args[] and String[] args both give "String[]".
		for (int i = 0; i < parameter.getExtraDimensions(); i++) {
			buf.append("[]"); //$NON-NLS-1$
		}
		if (varargs && parameter.isVarargs()) {
			buf.append("[]"); //$NON-NLS-1$
		}
		return removeWhitespace(buf.toString());
	}

	/**
	 * The names of the enclosing declarations from outermost to innermost,
	 * e.g. "MyClass/Inner/" or "MyClass/run()/new Runnable/".
	 */
	protected static String getEnclosingPath(ASTNode node) {
		StringBuffer path = new StringBuffer();
		ASTNode parent = node.getParent();
		// The walk goes up to the root, and each segment is inserted in front. For a method in
		// Inner inside MyClass, the path is "Inner/" and then "MyClass/Inner/".
		while (parent != null) {
			String segment = null;
			if (parent instanceof AbstractTypeDeclaration) {
				segment = ((AbstractTypeDeclaration) parent).getName().getIdentifier();
			} else if (parent instanceof AnonymousClassDeclaration) {
				segment = getAnonymousName((AnonymousClassDeclaration) parent);
			} else if (parent instanceof MethodDeclaration) {
				// local and anonymous classes of a method
				segment = ((MethodDeclaration) parent).getName().getIdentifier() + "()"; //$NON-NLS-1$
			}
			if (segment != null) {
				path.insert(0, '/').insert(0, segment);
			}
			parent = parent.getParent();
		}
		return path.toString();
	}

	/**
	 * "new " and the instantiated type for an anonymous class, "{}" with the
	 * constant's name for the body of an enum constant.
	 */
	private static String getAnonymousName(AnonymousClassDeclaration anonymous) {
		ASTNode parent = anonymous.getParent();
		if (parent instanceof ClassInstanceCreation) {
			ClassInstanceCreation creation = (ClassInstanceCreation) parent;
			String type;
			// A JLS2 ClassInstanceCreation holds a name, and getType is rejected at that level.
			if (creation.getAST().apiLevel() == AST.JLS2) {
				type = String.valueOf(creation.getName());
			} else {
				type = String.valueOf(creation.getType());
			}
			return "new " + removeWhitespace(type); //$NON-NLS-1$
		}
		if (parent instanceof EnumConstantDeclaration) {
			return ((EnumConstantDeclaration) parent).getName().getIdentifier() + "{}"; //$NON-NLS-1$
		}
		// Any other owner of an anonymous body gives the bare "{}".
		return "{}"; //$NON-NLS-1$
	}

	private static String removeWhitespace(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Character.isWhitespace drops spaces, tabs and line breaks.
			if (!Character.isWhitespace(c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
