/*
 * Removes a logger statement from the source of a compilation unit and stores the outcome in the
 * inherited result field. It raises a warning when the removed statement was the only expression
 * of an if statement. The constructor builds a LoggerDetector from the context's profile for
 * subclasses to use. The removed flag is kept apart from the removal and changes only through its
 * setter.
 */
package app.cleanup;

import de.midelor.eclipse.jdt.util.ASTUtil;
import model.status.OperationStatus;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.Document;

import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.operation.LoggerDetector;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.model.Warning;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.task.Result;

/**
 * Base operation for removing logger statements.
 */
public abstract class RemoveLoggerOperation extends AbstractOperation {

    private static final Logger logger = Logger.getLogger(RemoveLoggerOperation.class);

    private final String key;

    private boolean removed = false;

    protected LoggerDetector detector;

    public RemoveLoggerOperation(Result context, int selectedPosition, WarningsPool report) {
        super(context, selectedPosition, report);
        // compilationUnit is read here, so the super constructor must already have set it.
        this.key = ASTUtil.getName(compilationUnit);
        Profile profile = context.getProfile();
        detector = new LoggerDetector(profile);
    }

    protected void removeLogger(ASTNode astNode) throws JavaModelException {
        if (logger.isDebugEnabled()) {
            logger.debug("removeLogger(ASTNode astNode) - start");
        }

        OperationStatus findings = new OperationStatus();
        // The removal edits a new Document over the current source through the shared rewrite.
        // ASTUtil reports special cases in findings rather than by throwing.
        result = ASTUtil.removeStatement(astNode, new Document(getSource()), rewrite, findings);
        // the logger call was the only expression of an if statement
        if (findings.getCode() == ASTUtil.ONLY_EXPRESSION_IN_IF) {
            // The warning's argument is the name of the if statement that encloses the removed
            // node. The warning is attached to the unit's resource and to that node.
            String code = ASTUtil.getName(ASTUtil.getParentIfStatement(astNode));
            report.addWarning(new Warning("warn.operation.removal.only_expression_in_if_statement", new String[] { code }, //$NON-NLS-1$
                    null, compilationUnit.getUnderlyingResource(), astNode));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("removeLogger(ASTNode astNode) - end");
        }
    }

    /**
     * removeLogger never sets this flag, so it reflects only what callers pass to setRemoved.
     */
    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

}
