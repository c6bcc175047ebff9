package app.cleanup;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

import de.midelor.common.VisitorException;
import de.midelor.log4e.config.Settings;
import de.midelor.log4e.core.VisitorContext;

/**
 * Visits each variable declaration fragment: inspects it, and when the fragment filter accepts it,
 * either records a change or processes it before the base visit decides descent.
 */
public class VariableDeclarationVisitor extends BaseVisitor {

    public VariableDeclarationVisitor(final VisitorContext name,
	                                  final int level,
	                                  final Settings s) {
	super(name, level, s);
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
	} catch (final VisitorException e) {
	    // keep the failure for the caller and stop descending
	    lastError = e;
	    return false;
	}

	if (fragmentFilter.accepts(fragment)) {
	    // A false inspection result records a change and returns true without processing or the
	    // base visit.
	    if (!result) {
		recordChange(true);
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
}
