/*
 * Only accepts is overridden, and the inherited pass removes what it accepts. It checks the
 * declaration's shape, then the run's removed names, then uses in the enclosing node, then the
 * initializer.
 */
package app.cleanup;

import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

/**
 * Repeated pass of the removal: a local variable in the run's scope that only removed statements
 * used, and that nothing uses now, goes when its initializer has no effect of its own (no call,
 * creation, assignment or increment).
 */
public class RemoveUnusedVariablesVisitor extends VariableDeclarationVisitor {

	public RemoveUnusedVariablesVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}

	protected boolean accepts(ASTNode node) {
		// A statement declaring several variables, e.g. int a = 1, b;, is never removed, so only
		// one fragment needs checking.
		if (!(node instanceof VariableDeclarationStatement)
				|| ((VariableDeclarationStatement) node).fragments().size() != 1) {
			return false;
		}
		VariableDeclarationFragment fragment = (VariableDeclarationFragment) ((VariableDeclarationStatement) node)
				.fragments().get(0);
		final String name = fragment.getName().getIdentifier();
		// The names come from the run, filled by the logger-call pass, so a variable that no
		// removed call mentioned stays even when unused.
		if (!context.getRemovedNames().contains(name)) {
			return false;
		}
		final boolean[] used = new boolean[1];
		// Scans the statement's parent, e.g. the enclosing block, and skips the fragment's own
		// name. A SimpleName has no children, so visit returning false loses nothing.
		node.getParent().accept(new ASTVisitor() {
			public boolean visit(SimpleName simpleName) {
				used[0] |= simpleName.getIdentifier().equals(name) && simpleName.getParent() != fragment;
				return false;
			}
		});
		final boolean[] effect = new boolean[1];
		if (fragment.getInitializer() != null) {
			fragment.getInitializer().accept(new ASTVisitor() {
				// preVisit sees every node of the initializer, so x = foo() + 1 is kept for its
				// nested call; a prefix - or ! alone does not count.
				public void preVisit(ASTNode child) {
					effect[0] |= child instanceof MethodInvocation || child instanceof SuperMethodInvocation
							|| child instanceof ClassInstanceCreation || child instanceof Assignment
							|| child instanceof PostfixExpression
							|| (child instanceof PrefixExpression && (((PrefixExpression) child).getOperator() == PrefixExpression.Operator.INCREMENT
									|| ((PrefixExpression) child).getOperator() == PrefixExpression.Operator.DECREMENT));
				}
			});
		}
		return !used[0] && !effect[0];
	}
}
