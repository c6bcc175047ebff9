package ast.visitor.variables;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import de.midelor.log4e.listener.VisitorListener;
import de.midelor.util.VisitorException;

/**
 * Visits one VariableDeclarationFragment per call; a VisitorException is stored in visitException
 * rather than thrown, so callers must check that field after traversal.
 */
public class VariableFragmentVisitor extends BaseDeclarationVisitor {
	
	/** Logger for this class. */
	private static final Logger logger =
		Logger.getLogger(VariableFragmentVisitor.class);

	
	public VariableFragmentVisitor(VisitorOwner owner,
			int depth, VisitorListener listener) {
		super(owner, depth, listener);
	}

	/**
	 * <p>Visits the given {@link VariableDeclarationFragment}. Fragments
	 * accepted by the fragment filter are processed before the default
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

		boolean sBuffer;
		
		try {
			sBuffer = visitDeclaration(variableDeclarationFragment);
		} catch (VisitorException e) {
			// Keep the failure for the caller and skip the children.
			visitException = e;
			return false;
		}

		if (fragmentFilter.accepts(variableDeclarationFragment)) {

			// When visitDeclaration returns false for an accepted fragment, it is only marked
			// matched and its children are visited, bypassing processFragment and the default
			// visit.
			if (!sBuffer) {
				setMatched(true);
				return true;
			}
			
			try {
				processFragment(variableDeclarationFragment);
			} catch (JavaModelException e) {
				// On a JavaModelException the default visit still runs, so traversal continues;
				// the end debug line is not logged.
				sBuffer = super.visit(variableDeclarationFragment);
				logger.error(
						"visit(VariableDeclarationFragment variableDeclarationFragment) - end",
						e);
				
				return sBuffer;
			}
		}

		sBuffer = super.visit(variableDeclarationFragment);

		if (logger.isDebugEnabled()) {
			logger.debug(
					"visit(VariableDeclarationFragment variableDeclarationFragment) - end");
		}
		
		return sBuffer;
	}

}
