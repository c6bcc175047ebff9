package de.midelor.eclipse.jdt.util;

import de.midelor.log4e.exceptions.Log4EAppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Comment;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.WildcardType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

import model.status.OperationStatus;

/**
 * Static helpers for the JDT DOM used by the logger operations. The DOM is parsed without
 * bindings (JLS2), so all names are taken from the AST nodes themselves.
 */
public class ASTUtil {

	/** common logging */
	private static final Log logger = LogFactory.getLog(ASTUtil.class);

	private ASTUtil() {
		super();
	}

	// ------------------------------------------------------------------------------------------
	// Names
	// ------------------------------------------------------------------------------------------

	/**
	 * The bare name of the invoked method, e.g. "debug" for <code>logger.debug("x")</code>.
	 */
	public static String getName(MethodInvocation methodInvocation) {
		if (methodInvocation == null) {
			return null;
		}
		return methodInvocation.getName().getIdentifier();
	}

	/**
	 * The text of the expression, e.g. "this.logger" or "logger.isDebugEnabled()", or null for
	 * null. The text is rebuilt from the AST, so spacing follows the standard Java style.
	 */
	public static String getName(Expression expression) {
		if (expression == null) {
			return null;
		}
		return expression.toString();
	}

	/**
	 * The type as written: "int", "String", "java.util.List", "String[][]".
	 */
	public static String getName(Type type) {
		if (type == null) {
			return null;
		}
		if (type.isPrimitiveType()) {
			// The code's toString is the keyword, e.g. "int".
			return ((PrimitiveType) type).getPrimitiveTypeCode().toString();
		}
		if (type.isSimpleType()) {
			return ((SimpleType) type).getName().getFullyQualifiedName();
		}
		if (type.isArrayType()) {
			ArrayType arrayType = (ArrayType) type;
			// Each dimension adds "[]" to the element type's name, so int[][] gives "int" followed
			// by "[][]".
			StringBuffer buf = new StringBuffer(String.valueOf(getName(arrayType.getElementType())));
			for (int i = 0; i < arrayType.getDimensions(); i++) {
				buf.append("[]");
			}
			return buf.toString();
		}
		if (type.isQualifiedType()) {
			QualifiedType qualifiedType = (QualifiedType) type;
			return new StringBuffer(String.valueOf(getName(qualifiedType.getQualifier()))).append(".")
					.append(qualifiedType.getName().getIdentifier()).toString();
		}
		if (type.isParameterizedType()) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			StringBuffer buf = new StringBuffer(String.valueOf(getName(parameterizedType.getType())));
			buf.append("<");
			// Type arguments are joined by ", ", e.g. "Map<String, List<Integer>>".
			for (Iterator iter = parameterizedType.typeArguments().iterator(); iter.hasNext();) {
				buf.append(getName((Type) iter.next()));
				if (iter.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(">");
			return buf.toString();
		}
		if (type.isWildcardType()) {
			WildcardType wildcardType = (WildcardType) type;
			// An unbounded wildcard gives "?", and a bounded one gives "? extends X" or "? super
			// X".
			if (wildcardType.getBound() == null) {
				return "?";
			}
			return new StringBuffer("? ").append(wildcardType.isUpperBound() ? "extends " : "super ")
					.append(getName(wildcardType.getBound())).toString();
		}
		// other kinds do not occur in a JLS2 tree
		return type.toString();
	}

	/**
	 * The type name a variable of that type is named after: the element type's name for an
	 * array ("int" for int[][]), else the type as written.
	 */
	public static String getVariableBaseName(Type type) {
		if (type != null && type.isArrayType()) {
			return getName(((ArrayType) type).getElementType());
		}
		return getName(type);
	}

	/**
	 * The simple name of the method, e.g. "toString"; constructors give the class name.
	 */
	public static String getName(MethodDeclaration methodDeclaration) {
		if (methodDeclaration == null) {
			return null;
		}
		return methodDeclaration.getName().getIdentifier();
	}

	/**
	 * The simple name of the type.
	 */
	public static String getName(TypeDeclaration typeDeclaration) {
		if (typeDeclaration == null) {
			return null;
		}
		return typeDeclaration.getName().getIdentifier();
	}

	/**
	 * The full package name, e.g. "de.midelor.log4e".
	 */
	public static String getName(PackageDeclaration packageDeclaration) {
		if (packageDeclaration == null) {
			return null;
		}
		return packageDeclaration.getName().getFullyQualifiedName();
	}

	/**
	 * The variable name of the catch clause's exception, or null for null.
	 */
	public static String getException(CatchClause catchClause) {
		if (catchClause == null) {
			return null;
		}
		return catchClause.getException().getName().getIdentifier();
	}

	/**
	 * The variable name of the exception of the catch clause that encloses the block, or null if
	 * the block is not inside a catch clause.
	 */
	public static String getException(Block block) {
		return getException(getParentCatchClause(block));
	}

	/**
	 * Rows of {type, name} for the method parameters. A column that is not wanted stays null; if
	 * neither is wanted, or there are no parameters, the array is empty.
	 */
	public static String[][] identifyParameters(List parameters, boolean types, boolean values) {
		// An empty array rather than null, so callers can iterate without a check.
		if (parameters == null || parameters.isEmpty() || (!types && !values)) {
			return new String[0][2];
		}
		// There is one row per parameter, in declaration order.
		String[][] result = new String[parameters.size()][2];
		int i = 0;
		for (Iterator iter = parameters.iterator(); iter.hasNext(); i++) {
			SingleVariableDeclaration parameter = (SingleVariableDeclaration) iter.next();
			if (types) {
				StringBuffer buf = new StringBuffer(String.valueOf(getName(parameter.getType())));
				// "String args[]" is the type String[]
				for (int d = 0; d < parameter.getExtraDimensions(); d++) {
					buf.append("[]");
				}
				// isVarargs is only asked of JLS3 and later trees, and the result is written as
				// "String..." for String... args.
				if (parameter.getAST().apiLevel() >= AST.JLS3 && parameter.isVarargs()) {
					buf.append("...");
				}
				result[i][0] = buf.toString();
			}
			if (values) {
				result[i][1] = parameter.getName().getIdentifier();
			}
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// Parents
	// ------------------------------------------------------------------------------------------

	/**
	 * The nearest block above the node (the node itself is not considered), or null.
	 */
	public static Block getParentBlock(ASTNode node) {
		return (Block) getParent(node, Block.class);
	}

	/**
	 * The nearest catch clause above the node, or null.
	 */
	public static CatchClause getParentCatchClause(ASTNode node) {
		return (CatchClause) getParent(node, CatchClause.class);
	}

	/**
	 * The nearest if statement above the node (the node itself is not considered), or null.
	 */
	public static IfStatement getParentIfStatement(ASTNode node) {
		return (IfStatement) getParent(node, IfStatement.class);
	}

	/**
	 * The nearest method declaration above the node, or null.
	 */
	public static MethodDeclaration getParentMethodDeclaration(ASTNode node) {
		return (MethodDeclaration) getParent(node, MethodDeclaration.class);
	}

	/**
	 * Walks up from the parent of node to the first instance of the class.
	 */
	protected static ASTNode getParent(ASTNode node, Class parentClass) {
		if (node == null) {
			return null;
		}
		ASTNode parent = node.getParent();
		// The search starts at the parent, so getParentBlock of a Block gives the enclosing block,
		// never the block itself.
		while (parent != null && !parentClass.isInstance(parent)) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * True if inner lies inside outer or is the same method. The two may come from different
	 * parses of the same source, so methods are compared by their signature and the names of
	 * the enclosing types and methods, not by identity or offsets.
	 */
	public static boolean isParentOf(MethodDeclaration outer, MethodDeclaration inner) {
		if (outer == null || inner == null) {
			return false;
		}
		// outer's key is built once. inner and each method enclosing it are compared against that
		// key.
		String outerKey = getMethodKey(outer);
		MethodDeclaration method = inner;
		while (method != null) {
			// The identity check is a quick match when both methods come from one AST.
			if (method == outer || outerKey.equals(getMethodKey(method))) {
				return true;
			}
			// Goes outward through methods that hold local or anonymous classes.
			method = getParentMethodDeclaration(method);
		}
		return false;
	}

	/**
	 * A key such as "A/B/run(int,String[])/{}/call()" naming the method by its enclosing
	 * types, enclosing methods and its parameter types.
	 */
	protected static String getMethodKey(MethodDeclaration methodDeclaration) {
		StringBuffer buf = new StringBuffer();
		ASTNode node = methodDeclaration;
		// The walk goes from the method up to the root, putting each part and a "/" in front.
		// call() in an anonymous class inside A.B.run(int, String[]) gives
		// "/A/B/run(int,String[])/{}/call()".
		while (node != null) {
			String part = null;
			if (node instanceof MethodDeclaration) {
				MethodDeclaration method = (MethodDeclaration) node;
				StringBuffer signature = new StringBuffer(getName(method));
				signature.append("(");
				String[][] parameters = identifyParameters(method.parameters(), true, false);
				for (int i = 0; i < parameters.length; i++) {
					if (i > 0) {
						signature.append(",");
					}
					signature.append(parameters[i][0]);
				}
				signature.append(")");
				part = signature.toString();
			} else if (node instanceof AbstractTypeDeclaration) {
				part = ((AbstractTypeDeclaration) node).getName().getIdentifier();
			} else if (node instanceof AnonymousClassDeclaration) {
				// Anonymous classes have no name, so every one of them gives "{}".
				part = "{}";
			}
			if (part != null) {
				buf.insert(0, part);
				buf.insert(0, "/");
			}
			node = node.getParent();
		}
		return buf.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Statements and expressions
	// ------------------------------------------------------------------------------------------

	/**
	 * True if the statement is the node itself, or an expression statement whose expression is
	 * the node (e.g. the statement of a logger method invocation).
	 */
	public static boolean equals(Statement statement, ASTNode node) {
		if (statement == null || node == null) {
			return false;
		}
		if (statement == node) {
			return true;
		}
		if (statement instanceof ExpressionStatement) {
			// Compares by identity, not by structure.
			return ((ExpressionStatement) statement).getExpression() == node;
		}
		return false;
	}

	/**
	 * The method invocation of an expression statement like <code>logger.debug("x");</code>, or
	 * null for any other statement.
	 */
	public static MethodInvocation getMethodInvocationFrom(Statement statement) {
		if (statement instanceof ExpressionStatement) {
			Expression expression = ((ExpressionStatement) statement).getExpression();
			if (expression instanceof MethodInvocation) {
				return (MethodInvocation) expression;
			}
		}
		return null;
	}

	/**
	 * True for a <code>this(...)</code> or <code>super(...)</code> call; false for null.
	 */
	public static boolean isConstructorInvocation(Statement statement) {
		return statement instanceof ConstructorInvocation || statement instanceof SuperConstructorInvocation;
	}

	/**
	 * True if the type is <code>void</code>; false for null.
	 */
	public static boolean isVoidType(Type type) {
		return type != null && type.isPrimitiveType()
				&& ((PrimitiveType) type).getPrimitiveTypeCode() == PrimitiveType.VOID;
	}

	/**
	 * True if one of the block's own statements is a return statement. Returns nested in inner
	 * statements are not counted.
	 */
	public static boolean isReturnStatementInBlock(Block block) {
		if (block == null) {
			return false;
		}
		for (Iterator iter = block.statements().iterator(); iter.hasNext();) {
			if (((ASTNode) iter.next()).getNodeType() == ASTNode.RETURN_STATEMENT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if evaluating the expression a second time is harmless: it contains no method or
	 * constructor invocation and no assignment, ++ or --. False for such expressions, which have
	 * to be stored in a variable before they can be logged.
	 */
	public static boolean isNotMethodInvocation(Expression expression) {
		if (expression == null) {
			// A null expression counts as harmless.
			return true;
		}
		// The flag is a one-element array so that the anonymous visitor can set it.
		final boolean[] found = new boolean[] { false };
		expression.accept(new ASTVisitor() {
			public boolean preVisit2(ASTNode node) {
				// Once a side effect is found, no further node is entered.
				if (found[0]) {
					return false;
				}
				if (node instanceof MethodInvocation || node instanceof SuperMethodInvocation
						|| node instanceof ClassInstanceCreation || node instanceof Assignment) {
					found[0] = true;
				} else if (node instanceof PostfixExpression) {
					// Every postfix operator is ++ or --, so any postfix expression counts.
					found[0] = true;
				} else if (node instanceof PrefixExpression) {
					// Prefix +, -, ! and ~ have no side effect, so only ++ and -- count.
					PrefixExpression.Operator operator = ((PrefixExpression) node).getOperator();
					if (operator == PrefixExpression.Operator.INCREMENT || operator == PrefixExpression.Operator.DECREMENT) {
						found[0] = true;
					}
				} else if (node instanceof AnonymousClassDeclaration) {
					// its body is not evaluated here
					return false;
				}
				return !found[0];
			}
		});
		return !found[0];
	}

	/**
	 * True if a variable or parameter of that name is declared anywhere in the method (or other
	 * member) containing the return statement, so a new local of that name could clash.
	 */
	public static boolean isVariableDeclarationExists(final String name, ReturnStatement returnStatement) {
		if (name == null || returnStatement == null) {
			return false;
		}
		// The search covers the whole enclosing member, not just the scope visible at the return,
		// so a declaration in a sibling block or later code also counts. Without a member, the
		// whole tree is searched.
		ASTNode scope = getParent(returnStatement, BodyDeclaration.class);
		if (scope == null) {
			scope = returnStatement.getRoot();
		}
		final boolean[] found = new boolean[] { false };
		scope.accept(new ASTVisitor() {
			// This covers locals, for-loop variables and fields of local classes. Parameters and
			// catch variables come through the SingleVariableDeclaration visit.
			public boolean visit(VariableDeclarationFragment node) {
				if (name.equals(node.getName().getIdentifier())) {
					found[0] = true;
				}
				// Returning false stops descending below this node. Later siblings are still
				// visited but cannot clear the flag.
				return !found[0];
			}

			public boolean visit(SingleVariableDeclaration node) {
				if (name.equals(node.getName().getIdentifier())) {
					found[0] = true;
				}
				return !found[0];
			}
		});
		return found[0];
	}

	/**
	 * True if the type itself declares a field of that name.
	 */
	public static boolean isVariableDeclarationExistsInType(String name, TypeDeclaration typeDeclaration) {
		if (name == null || typeDeclaration == null) {
			return false;
		}
		// Only the type's own fields are checked, not those of nested or super types.
		FieldDeclaration[] fields = typeDeclaration.getFields();
		for (int i = 0; i < fields.length; i++) {
			// One declaration may name several fields, e.g. "Logger a, b;".
			for (Iterator iter = fields[i].fragments().iterator(); iter.hasNext();) {
				VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();
				if (name.equals(fragment.getName().getIdentifier())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The fragments (VariableDeclarationFragment) of all fields of the type whose type is the
	 * logger type, or null if there is none. The type matches by its written name, or by the
	 * qualified name of one of the logger imports, e.g. "Logger" and "org.apache.log4j.Logger".
	 */
	public static List isVariableTypeDeclarationExistsInType(String type, String[] imports,
			TypeDeclaration typeDeclaration) {
		if (type == null || typeDeclaration == null) {
			return null;
		}
		List result = new ArrayList();
		FieldDeclaration[] fields = typeDeclaration.getFields();
		for (int i = 0; i < fields.length; i++) {
			if (isSameType(getName(fields[i].getType()), type, imports)) {
				// Every fragment of a matching declaration is added, so "Logger a, b;" adds both.
				result.addAll(fields[i].fragments());
			}
		}
		if (result.isEmpty()) {
			// Returns null, not an empty list, when no field matches.
			return null;
		}
		return result;
	}

	/**
	 * Compares two type names, one of them maybe qualified, with the help of the imports.
	 */
	protected static boolean isSameType(String typeName, String otherTypeName, String[] imports) {
		if (typeName == null || otherTypeName == null) {
			return false;
		}
		typeName = typeName.trim();
		otherTypeName = otherTypeName.trim();
		// Equal names match without imports. Otherwise the simple names must agree and exactly one
		// name must be qualified, and that name must then be imported. For example, "Logger" and
		// "org.apache.log4j.Logger" match with the import "org.apache.log4j.Logger" or
		// "org.apache.log4j.*".
		if (typeName.equals(otherTypeName)) {
			return true;
		}
		if (!getSimpleName(typeName).equals(getSimpleName(otherTypeName))) {
			return false;
		}
		boolean qualified = typeName.indexOf('.') >= 0;
		boolean otherQualified = otherTypeName.indexOf('.') >= 0;
		if (qualified == otherQualified) {
			// two different qualified names, or the same simple name already compared
			return false;
		}
		String qualifiedName = qualified ? typeName : otherTypeName;
		return isImported(qualifiedName, imports);
	}

	/**
	 * True if the qualified type name is one of the imports, or in a package imported on demand.
	 */
	protected static boolean isImported(String qualifiedName, String[] imports) {
		if (imports == null) {
			return false;
		}
		for (int i = 0; i < imports.length; i++) {
			// An entry may be a whole statement like "import a.b.C;", and empty entries are
			// skipped.
			String importName = normalizeImport(imports[i]);
			if (importName == null) {
				continue;
			}
			if (importName.equals(qualifiedName)) {
				return true;
			}
			// Only the direct qualifier is compared, so "a.b.*" covers "a.b.C" but not "a.b.c.D".
			if (importName.endsWith(".*")
					&& importName.substring(0, importName.length() - 2).equals(getQualifier(qualifiedName))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if the unit imports the name, e.g. "org.apache.log4j.Logger", either by exactly that
	 * import or by an on-demand import of its package ("org.apache.log4j.*").
	 */
	public static boolean isImportDeclarationInCompilationUnit(CompilationUnit compilationUnit, String importName) {
		// The name is normalized first, so "import x;" also works. A null or empty name gives
		// false.
		importName = normalizeImport(importName);
		if (compilationUnit == null || importName == null) {
			return false;
		}
		// When "p.*" is asked for, only an on-demand import of p counts, and single-type imports
		// of p's members do not.
		boolean onDemand = importName.endsWith(".*");
		String name = onDemand ? importName.substring(0, importName.length() - 2) : importName;
		for (Iterator iter = compilationUnit.imports().iterator(); iter.hasNext();) {
			ImportDeclaration importDeclaration = (ImportDeclaration) iter.next();
			String declared = importDeclaration.getName().getFullyQualifiedName();
			if (importDeclaration.isOnDemand()) {
				// An on-demand import matches a request with the same name, and a single-type
				// request whose qualifier it is.
				if (declared.equals(name) || (!onDemand && declared.equals(getQualifier(name)))) {
					return true;
				}
			} else if (!onDemand && declared.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "import a.b.C;" or " a.b.C " gives "a.b.C"; empty gives null.
	 */
	protected static String normalizeImport(String importName) {
		if (importName == null) {
			return null;
		}
		String name = importName.trim();
		if (name.startsWith("import ")) {
			name = name.substring("import ".length()).trim();
		}
		if (name.endsWith(";")) {
			name = name.substring(0, name.length() - 1).trim();
		}
		if (name.length() == 0) {
			return null;
		}
		return name;
	}

	protected static String getSimpleName(String name) {
		int index = name.lastIndexOf('.');
		return index < 0 ? name : name.substring(index + 1);
	}

	protected static String getQualifier(String name) {
		int index = name.lastIndexOf('.');
		// A name without a dot has an empty qualifier.
		return index < 0 ? "" : name.substring(0, index);
	}

	// ------------------------------------------------------------------------------------------
	// Positions
	// ------------------------------------------------------------------------------------------

	/**
	 * The innermost if statement whose source range holds the position (strictly inside it), or
	 * null.
	 */
	public static IfStatement surroundingIfStatement(CompilationUnit compilationUnit, final int position) {
		if (compilationUnit == null) {
			return null;
		}
		final IfStatement[] found = new IfStatement[1];
		compilationUnit.accept(new ASTVisitor() {
			public boolean preVisit2(ASTNode node) {
				// Only the root and the nodes strictly around the position are entered, so visit
				// sees exactly the if statements on the path down to it.
				return node.getParent() == null || containsStrictly(node, position);
			}

			public boolean visit(IfStatement node) {
				// nested if statements are visited after the outer ones
				found[0] = node;
				return true;
			}
		});
		return found[0];
	}

	/**
	 * The innermost method declaration that holds the selection in the current source of the
	 * unit, or null. The method comes from a new parse, so it belongs to its own AST.
	 */
	public static MethodDeclaration findSelectedMethod(ICompilationUnit compilationUnit, final int offset,
			final int length) {
		char[] source = getSource(compilationUnit);
		// A selection outside the current text gives null without parsing.
		if (source == null || offset < 0 || length < 0 || offset + length > source.length) {
			return null;
		}
		// The unit is parsed afresh from the current text, so no nodes are shared with any other
		// AST.
		CompilationUnit unit = AST.parseCompilationUnit(source);
		final MethodDeclaration[] found = new MethodDeclaration[1];
		unit.accept(new ASTVisitor() {
			public boolean preVisit2(ASTNode node) {
				// The ends are included, so a selection touching a method's first or last
				// character still finds it.
				return node.getParent() == null || contains(node, offset, length);
			}

			public boolean visit(MethodDeclaration node) {
				// Deeper declarations, e.g. in an anonymous class, overwrite outer ones, which
				// leaves the innermost.
				found[0] = node;
				return true;
			}
		});
		return found[0];
	}

	/**
	 * True if a statement can be inserted at the end of the selection in the current source of
	 * the unit: inside the braces of a block of a method and not within one of the block's
	 * statements. The block is the innermost one holding the position, its braces included (as
	 * the insert operation finds it), so a position right before "{" or after "}" of an inner
	 * block is not valid.
	 */
	public static boolean isValidInsertPosition(ICompilationUnit compilationUnit, int offset, int length) {
		char[] source = getSource(compilationUnit);
		// Only the end of the selection is used as the insert position.
		final int position = offset + length;
		if (source == null || offset < 0 || length < 0 || position > source.length) {
			return false;
		}
		CompilationUnit unit = AST.parseCompilationUnit(source);
		final Block[] found = new Block[1];
		unit.accept(new ASTVisitor() {
			public boolean preVisit2(ASTNode node) {
				// With length 0, a node holds the position when the position is on or between its
				// borders, braces included.
				return node.getParent() == null || contains(node, position, 0);
			}

			public boolean visit(Block node) {
				// nested blocks are visited after the outer ones
				found[0] = node;
				return true;
			}
		});
		Block block = found[0];
		if (block == null || !containsStrictly(block, position)) {
			return false;
		}
		// Static and instance initializer blocks are rejected. A method of an anonymous or local
		// class is accepted.
		if (!(getParent(block, BodyDeclaration.class) instanceof MethodDeclaration)) {
			return false;
		}
		for (Iterator iter = block.statements().iterator(); iter.hasNext();) {
			// A position on a statement's border is not strictly inside it. So the spot right
			// after a ";" or before the first statement is valid.
			if (containsStrictly((ASTNode) iter.next(), position)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Parses the source as a compilation unit of the project (its options; none when project is
	 * null).
	 * 
	 * @throws Log4EAppException if the parser cannot parse the source
	 */
	public static CompilationUnit parse(char[] source, IJavaProject project) throws Log4EAppException {
		// The parser uses the newest language level that the JDT in use supports.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setSource(source);
		if (project != null) {
			// The project supplies its compiler options, such as the source level.
			parser.setProject(project);
		}
		try {
			// No progress monitor is passed. The parser's IllegalStateException is rethrown as the
			// checked Log4EAppException.
			return (CompilationUnit) parser.createAST(null);
		} catch (IllegalStateException e) {
			throw new Log4EAppException(e.getMessage(), e);
		}
	}

	/**
	 * Replaces length characters at start in the buffer by the text and moves the source ranges
	 * of all nodes of the unit to match the new text: nodes after the replaced part move, nodes
	 * around it grow or shrink. A node that starts where text is inserted moves behind it; one
	 * that ends there stays. Returns the selection moved the same way: unchanged before the
	 * replaced part, moved when at or after its end, -1 stays -1.
	 */
	public static int replaceSubstring(IBuffer buffer, CompilationUnit compilationUnit, final int start,
			final int length, String text, int selection) {
		if (text == null) {
			// A null text is a pure deletion.
			text = "";
		}
		final int textLength = text.length();
		if (logger.isDebugEnabled()) {
			logger.debug("replaceSubstring() - start=" + start + ", length=" + length + ", text=" + text);
		}
		// The buffer changes first, and the tree's ranges then follow the new text.
		buffer.replace(start, length, text);
		// Equal lengths shift nothing, so the tree is left as it is. A null unit only changes the
		// buffer.
		if (compilationUnit != null && textLength != length) {
			updateSourceRanges(compilationUnit, start, length, textLength);
		}
		if (selection < 0) {
			// A negative selection means there is none and is returned as it is.
			return selection;
		}
		// For example, with start 10, length 2 and a 5-char text, a selection at 20 becomes 23 and
		// one at 8 stays 8.
		return moveStart(selection, start, length, textLength);
	}

	/**
	 * Moves the source ranges of all nodes of the unit, comments included.
	 */
	protected static void updateSourceRanges(final CompilationUnit compilationUnit, final int start, final int length,
			final int textLength) {
		// true makes the visitor enter Javadoc comments too, so their tags move with the text.
		compilationUnit.accept(new ASTVisitor(true) {
			public boolean preVisit2(ASTNode node) {
				// Each node is mapped from its own offsets, independently of its parent.
				moveNode(node, node == compilationUnit, start, length, textLength);
				return true;
			}
		});
		// Line and block comments are not in the tree, so they are moved from the comment list.
		List comments = compilationUnit.getCommentList();
		if (comments != null) {
			for (Iterator iter = comments.iterator(); iter.hasNext();) {
				Comment comment = (Comment) iter.next();
				// attached Javadoc comments were moved with the tree
				if (comment.getParent() == null) {
					moveNode(comment, false, start, length, textLength);
				}
			}
		}
	}

	protected static void moveNode(ASTNode node, boolean root, int start, int length, int textLength) {
		int nodeStart = node.getStartPosition();
		// A negative start marks a node without a source range, and such a node is left alone.
		if (nodeStart < 0) {
			return;
		}
		int nodeEnd = nodeStart + node.getLength();
		int newStart;
		int newEnd;
		if (root) {
			// the root always keeps its start and holds the whole text
			newStart = nodeStart <= start ? nodeStart : moveStart(nodeStart, start, length, textLength);
			newEnd = nodeEnd >= start + length ? nodeEnd + textLength - length : moveEnd(nodeEnd, start, length,
					textLength);
		} else {
			// For example, inserting 2 chars at 40 turns a node 40..50 into 42..52, keeps 30..40,
			// and grows 30..50 into 30..52.
			newStart = moveStart(nodeStart, start, length, textLength);
			newEnd = moveEnd(nodeEnd, start, length, textLength);
		}
		if (newEnd < newStart) {
			// A zero-length node at the insertion point gets start 42 but keeps end 40, so it is
			// clamped to 42..42. A node wholly inside deleted text also ends with zero length.
			newEnd = newStart;
		}
		if (newStart != nodeStart || newEnd != nodeEnd) {
			node.setSourceRange(newStart, newEnd - newStart);
		}
	}

	/**
	 * Maps an offset where something starts: at or after the replaced part it moves, before it it
	 * stays, inside it it stays but not past the new text.
	 */
	protected static int moveStart(int position, int start, int length, int textLength) {
		// This is tested before position <= start so that with length 0, a start at the insertion
		// point moves behind the new text.
		if (position >= start + length) {
			return position + textLength - length;
		}
		if (position <= start) {
			return position;
		}
		// For example, replacing 10..20 with 3 chars maps 15 to 13 and keeps 12 at 12.
		return Math.min(position, start + textLength);
	}

	/**
	 * Maps an offset where something ends: up to the start of the replaced part it stays, from
	 * its end on it moves, inside it it stays but not past the new text.
	 */
	protected static int moveEnd(int position, int start, int length, int textLength) {
		// This is tested first so that an end at the insertion point stays in front of the new
		// text.
		if (position <= start) {
			return position;
		}
		if (position >= start + length) {
			return position + textLength - length;
		}
		return Math.min(position, start + textLength);
	}

	/**
	 * True if the node's range holds [offset, offset + length], its ends included.
	 */
	protected static boolean contains(ASTNode node, int offset, int length) {
		int nodeStart = node.getStartPosition();
		// A node without a range (negative start) contains nothing.
		return nodeStart >= 0 && nodeStart <= offset && offset + length <= nodeStart + node.getLength();
	}

	/**
	 * True if the position lies strictly between the node's first and last character borders.
	 */
	protected static boolean containsStrictly(ASTNode node, int position) {
		int nodeStart = node.getStartPosition();
		// For example, for a node at 10..20, positions 11 to 19 are inside and 10 and 20 are not.
		return nodeStart >= 0 && nodeStart < position && position < nodeStart + node.getLength();
	}

	/**
	 * The current text of the unit: its buffer if open, else its source. Null on failure.
	 */
	protected static char[] getSource(ICompilationUnit compilationUnit) {
		if (compilationUnit == null) {
			return null;
		}
		try {
			IBuffer buffer = compilationUnit.getBuffer();
			// The open buffer holds unsaved edits, and those are what the offsets refer to.
			if (buffer != null && buffer.getCharacters() != null) {
				return buffer.getCharacters();
			}
			String source = compilationUnit.getSource();
			return source == null ? null : source.toCharArray();
		} catch (JavaModelException e) {
			// A failure is logged and becomes null, which the callers turn into null or false.
			logger.error("getSource(ICompilationUnit)", e);
			return null;
		}
	}

	/** Status code of removeStatement: the statement was the then or else part of an if statement. */
	public static final int ONLY_EXPRESSION_IN_IF = 1;

	/**
	 * The name of the unit's file, e.g. "Two.java", or null for null.
	 */
	public static String getName(ICompilationUnit compilationUnit) {
		if (compilationUnit == null) {
			return null;
		}
		return compilationUnit.getElementName();
	}

	/**
	 * The condition of the if statement as in the source, e.g. "logger.isDebugEnabled()".
	 */
	public static String getName(IfStatement ifStatement) {
		if (ifStatement == null) {
			return null;
		}
		return getName(ifStatement.getExpression());
	}

	/**
	 * The imported name, e.g. "org.apache.log4j.Logger" or "java.util" for "java.util.*".
	 */
	public static String getName(ImportDeclaration importDeclaration) {
		if (importDeclaration == null) {
			return null;
		}
		return importDeclaration.getName().getFullyQualifiedName();
	}

	/**
	 * Adds to edits the removal of the node from the document's text: the node with its lines when
	 * nothing else stands on them, else only the node. A statement that is the then or else part of
	 * an if statement is replaced with ";" instead, and the status gets ONLY_EXPRESSION_IN_IF.
	 * 
	 * @return the edit added
	 */
	public static TextEdit removeStatement(ASTNode node, IDocument document, MultiTextEdit edits,
			OperationStatus status) {
		int start = node.getStartPosition();
		int end = start + node.getLength();
		TextEdit edit;
		// A then or else part cannot just vanish, so ";" leaves an empty statement and the if
		// stays valid Java.
		if (node.getParent() instanceof IfStatement && node instanceof Statement) {
			status.setCode(ONLY_EXPRESSION_IN_IF);
			edit = new ReplaceEdit(start, end - start, ";"); //$NON-NLS-1$
		} else {
			String text = document.get();
			int lineStart = start;
			// Only spaces and tabs are widened over. Any other neighbour means the node shares its
			// line.
			while (lineStart > 0 && (text.charAt(lineStart - 1) == ' ' || text.charAt(lineStart - 1) == '\t')) {
				lineStart--;
			}
			int lineEnd = end;
			while (lineEnd < text.length() && (text.charAt(lineEnd) == ' ' || text.charAt(lineEnd) == '\t')) {
				lineEnd++;
			}
			// The lines go as a whole only when both sides reach a line break or the edge of the
			// text.
			boolean wholeLines = (lineStart == 0 || text.charAt(lineStart - 1) == '\n' || text.charAt(lineStart - 1) == '\r')
					&& (lineEnd == text.length() || text.charAt(lineEnd) == '\n' || text.charAt(lineEnd) == '\r');
			if (wholeLines) {
				start = lineStart;
				end = lineEnd;
				// One line break after the node goes too: "\r\n" as a pair, otherwise the single
				// "\n" or "\r".
				if (text.startsWith("\r\n", end)) { //$NON-NLS-1$
					end += 2;
				} else if (end < text.length()) {
					end++;
				}
			}
			edit = new DeleteEdit(start, end - start);
		}
		// A MultiTextEdit rejects overlapping children, so removals added together must not
		// overlap, including the whitespace they take.
		edits.addChild(edit);
		return edit;
	}
}
