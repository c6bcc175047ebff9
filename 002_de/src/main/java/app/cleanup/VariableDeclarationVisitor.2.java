package app.cleanup;

import de.midelor.common.CleanUpException;
import de.midelor.log4e.options.Options;
import de.midelor.log4e.settings.Settings;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class VariableDeclarationVisitor extends CleanUpVisitor {

    private static final Logger LOG = Logger.getLogger(VariableDeclarationVisitor.class);

    public VariableDeclarationVisitor(Settings settings, int returnType, Options options) {
        super(settings, returnType, options);
    }

    @Override
    public boolean visit(VariableDeclarationStatement variableDeclarationStatement) {
	
        if (LOG.isDebugEnabled()) {
            LOG.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - start");
        }
        boolean retval;
        try {
            retval = checkStatement(variableDeclarationStatement);
        } catch (CleanUpException e) {
            // The exception is kept in failed instead of rethrown; returning false skips this
            // statement's children.
            failed = e;
            return false;
        }
        
        if (helper.isNew(variableDeclarationStatement)) {
            // A new statement failing checkStatement is only marked changed; children are still
            // visited and super.visit is skipped.
            if (!retval) {
                changed(true);
                return true;
            }
            try {
				returnValue(variableDeclarationStatement);
			} catch (
				JavaModelException e) {
				// If returnValue throws, super.visit's result is returned and the end debug line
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
