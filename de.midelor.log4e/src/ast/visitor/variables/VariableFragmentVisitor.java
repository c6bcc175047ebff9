package ast.visitor.variables;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import app.cleanup.CleanupVisitor;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

/**
 * Visits one VariableDeclarationFragment per call; a Log4EAppException is stored in exception
 * rather than thrown, so callers must check that field after traversal.
 */
public class VariableFragmentVisitor extends CleanupVisitor {
	
	/** Logger for this class. */
	private static final Logger logger =
		Logger.getLogger(VariableFragmentVisitor.class);

	
	public VariableFragmentVisitor(ICompilationUnit compilationUnit,
			int selectedPosition, Result context) {
		super(compilationUnit, selectedPosition, context);
	}

	/**
	 * <p>Visits the given {@link VariableDeclarationFragment}. Fragments
	 * accepted by the visitor are processed before the default
	 * visit.</p>
	 * 
	 * @param variableDeclarationFragment The variable declaration fragment to
	 * 											visit
	 * 
	 * @return Whether the children of the fragment are visited
	 */
	public boolean visit(VariableDeclarationFragment variableDeclarationFragment) {

		// The guard skips building the debug message when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug(
					"visit(VariableDeclarationFragment variableDeclarationFragment) - start");
		}

		boolean visitChildren;
		
		try {
			visitChildren = inspect(variableDeclarationFragment);
		} catch (Log4EAppException e) {
			// Keep the failure for the caller and skip the children.
			exception = e;
			return false;
		}

		if (accepts(variableDeclarationFragment)) {

			// When inspect returns false for an accepted fragment, it is only marked
			// modified and its children are visited, bypassing process and the default
			// visit.
			if (!visitChildren) {
				setModified(true);
				return true;
			}
			
			try {
				process(variableDeclarationFragment);
			} catch (JavaModelException e) {
				// On a JavaModelException the default visit still runs, so traversal continues;
				// the end debug line is not logged.
				visitChildren = super.visit(variableDeclarationFragment);
				logger.error(
						"visit(VariableDeclarationFragment variableDeclarationFragment) - end",
						e);
				
				return visitChildren;
			}
		}

		visitChildren = super.visit(variableDeclarationFragment);

		if (logger.isDebugEnabled()) {
			logger.debug(
					"visit(VariableDeclarationFragment variableDeclarationFragment) - end");
		}
		
		return visitChildren;
	}

}
