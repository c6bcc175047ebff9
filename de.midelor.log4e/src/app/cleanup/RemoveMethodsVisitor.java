package app.cleanup;

import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * First pass of the removal: the logger calls in the run's scope go with their statements. A call
 * that is all of an is-enabled check without else goes with the check; the names the calls use
 * are kept in the run for the unused variables pass.
 */
public class RemoveMethodsVisitor extends MethodInvocationVisitor {

	public RemoveMethodsVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		// removal does not move the cursor
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}

	/**
	 * Precondition: node is a MethodInvocation, or the cast fails. Only a call that is a whole
	 * expression statement qualifies, so a logger call used as a value inside another expression
	 * stays.
	 */
	protected boolean accepts(ASTNode node) {
		return node.getParent() instanceof ExpressionStatement
				&& detector.isLoggerInvocation((MethodInvocation) node);
	}

	/**
	 * Every simple name under the call is added before removal, including the logger and method
	 * names. Only these names can become candidates in the unused-variables pass.
	 */
	protected void process(ASTNode node) {
		node.accept(new ASTVisitor() {
			public boolean visit(SimpleName name) {
				context.getRemovedNames().add(name.getIdentifier());
				return true;
			}
		});
		ASTNode statement = node.getParent();
		ASTNode parent = statement.getParent();
		// The whole if goes only when the statement is its direct then branch and there is no
		// else. Inside a braced then block, only the statement itself goes.
		if (statement.getLocationInParent() == IfStatement.THEN_STATEMENT_PROPERTY
				&& ((IfStatement) parent).getElseStatement() == null
				&& detector.getLoggerIfStatement((IfStatement) parent) != null) {
			remove(parent);
		} else {
			remove(statement);
		}
	}
}
