package app.cleanup;

import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Pass of the removal of a whole unit: the declaration of the logger field (the profile's
 * LOGGER_TYPE named LOGGER_NAME) goes, when it declares nothing else.
 */
public class RemoveFieldsVisitor extends VariableDeclarationVisitor {

	public RemoveFieldsVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}

	/**
	 * A declaration with one fragment is required, so "Logger a, b;" is kept whole.
	 */
	protected boolean accepts(ASTNode node) {
		return context.getMethodDeclaration() == null && node instanceof VariableDeclarationFragment
				&& detector.isLoggerField((VariableDeclarationFragment) node)
				&& ((FieldDeclaration) node.getParent()).fragments().size() == 1;
	}

	protected void process(ASTNode node) {
		// The whole field declaration goes, not just its fragment.
		remove(node.getParent());
	}
}
