package app.cleanup;

import cleanup.ImportRemovingVisitor;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;

/**
 * Pass of the removal of a whole unit: the logger import of the profile (LOGGER_IMPORTS) goes.
 */
public class RemoveImportsVisitor extends ImportRemovingVisitor {

	public RemoveImportsVisitor(Result operationSettings, String source, ICompilationUnit compilationUnit) {
		super(compilationUnit, -1, operationSettings);
		setSource(source);
	}

	public boolean visit(ImportDeclaration node) {
		// a method's removal keeps the imports
		if (context.getMethodDeclaration() != null) {
			// Returning false also skips the children of the import.
			return false;
		}
		return super.visit(node);
	}
}
