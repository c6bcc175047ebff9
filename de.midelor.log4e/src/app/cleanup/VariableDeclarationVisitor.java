package app.cleanup;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

/**
 * Visits each variable declaration fragment and each variable declaration statement: inspects it,
 * and when the visitor accepts it, either records a change or processes it before the base visit
 * decides descent.
 */
public class VariableDeclarationVisitor extends CleanupVisitor {

    public VariableDeclarationVisitor(final ICompilationUnit compilationUnit,
	                                  final int selectedPosition,
	                                  final Result context) {
	super(compilationUnit, selectedPosition, context);
    }

    private static final Logger LOG = Logger
	    .getLogger(VariableDeclarationVisitor.class);

    @Override
    public boolean visit(final VariableDeclarationFragment fragment) {
	if (LOG.isDebugEnabled()) {
	    LOG.debug("visit(VariableDeclarationFragment variableDeclarationFragment) - start");
	}

	boolean result;
	try {
	    result = inspect(fragment);
	} catch (final Log4EAppException e) {
	    // keep the failure for the caller and stop descending
	    exception = e;
	    return false;
	}

	if (accepts(fragment)) {
	    // A false inspection result records a change and returns true without processing or the
	    // base visit.
	    if (!result) {
		setModified(true);
		return true;
	    }

	    try {
		process(fragment);
	    } catch (final JavaModelException e) {
		// On a model failure the error is logged and the base visit still decides whether children
		// are visited.
		final boolean visit = super.visit(fragment);
		LOG.error(
			"visit(VariableDeclarationFragment variableDeclarationFragment) - end",
			e); //$NON-NLS-1$
		return visit;
	    }
	}
	final boolean visit = super.visit(fragment);
	if (LOG.isDebugEnabled()) {
	    LOG.debug("visit(VariableDeclarationFragment variableDeclarationFragment) - end");
	}
	return visit;
    }

    @Override
    public boolean visit(VariableDeclarationStatement variableDeclarationStatement) {
	
        if (LOG.isDebugEnabled()) {
            LOG.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - start");
        }
        boolean retval;
        try {
            retval = inspect(variableDeclarationStatement);
        } catch (Log4EAppException e) {
            // The exception is kept in exception instead of rethrown; returning false skips this
            // statement's children.
            exception = e;
            return false;
        }
        
        if (accepts(variableDeclarationStatement)) {
            // A statement failing inspect is only marked changed; children are still
            // visited and super.visit is skipped.
            if (!retval) {
                setModified(true);
                return true;
            }
            try {
				process(variableDeclarationStatement);
			} catch (
				JavaModelException e) {
				// If process throws, super.visit's result is returned and the end debug line
				// is skipped.
				retval= super.visit(variableDeclarationStatement); 
				LOG.error("visit(VariableDeclarationStatement variableDeclarationStatement) - end", e);
				return retval;
			}
        } 
        
        retval= super.visit(variableDeclarationStatement);
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - end");
        }
        return retval;
    }
}
