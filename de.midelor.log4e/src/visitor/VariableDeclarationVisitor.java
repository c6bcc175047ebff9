package visitor;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

import app.cleanup.CleanupVisitor;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

public class VariableDeclarationVisitor extends CleanupVisitor {

	private static final Logger LOG = Logger.getLogger(VariableDeclarationVisitor.class);

	public VariableDeclarationVisitor(ICompilationUnit compilationUnit, int selectedPosition, Result context){
		super(compilationUnit, selectedPosition, context);
	}

	@Override
	public boolean visit(VariableDeclarationStatement variableDeclarationStatement) {
	    if (LOG.isDebugEnabled()){
	        LOG.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - start");
	    }
	    boolean returnboolean;
		try {
			returnboolean = inspect(variableDeclarationStatement);
		} catch (Log4EAppException ex) {
			// keep the failure for the caller and stop descending
			exception = ex;
			return false;
		}

		// Rejected statements skip process and go straight to super.visit.
		if (accepts(variableDeclarationStatement)) {
			// If the visitor accepts it but inspect returned false, the statement is only marked
			// modified; process and super.visit are skipped, and true lets its children be
			// visited.
			if (!returnboolean) {
				setModified(true);
				return true;
			}
			try {
				process(variableDeclarationStatement);
			} catch (JavaModelException e) {
				// A JavaModelException from process is logged, not rethrown, and the result still
				// comes from super.visit.
				boolean visit = super.visit(variableDeclarationStatement);
				LOG.error("visit(VariableDeclarationStatement variableDeclarationStatement) - end", e);
				return visit;
			}
		}

		boolean visit = super.visit(variableDeclarationStatement);
		if (LOG.isDebugEnabled()){
		    LOG.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - end");
		}
		return visit;
	}

}
