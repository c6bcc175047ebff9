package removal;

import de.midelor.eclipse.jdt.util.ASTUtil;
import model.status.OperationStatus;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jface.text.Document;

/**
 * Operation that removes logger statements and reports a warning where a
 * removal is not possible.
 */
public abstract class RemoveLoggerOperation extends
    de.midelor.log4e.operation.AbstractOperation
{
    /**
     * Cached class whose name is used for this type's logger category; the static block below
     * fills it once.
     */
    static Class loggerClass;

    static
    {
        Class clazz = loggerClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("de.midelor.log4e.oOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO.oOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO.oOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
            } catch (ClassNotFoundException e) {
                // A static initializer cannot throw a checked exception, so a missing class is
                // rethrown as an error and this type fails to initialize.
                throw new NoClassDefFoundError(e.getMessage());
            }
            loggerClass = clazz;
        }
        // Assigns the final logger exactly once, after the class lookup has succeeded.
        logger = Logger.getLogger(
                RemoveLoggerOperation.loggerClass);
    }

    private static final Logger logger;

    private final String name;

    /**
     * Operations start disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    protected de.midelor.log4e.operation.LoggerDetector handler;

    public RemoveLoggerOperation( de.midelor.log4e.task.Result context, int position, de.midelor.log4e.exceptions.WarningsPool report )
    {
        super( context, position, report );
        // compilationUnit is set by the super constructor, so this must follow the super call.
        this.name = ASTUtil.getName(compilationUnit);
        de.midelor.log4e.preferences.profile.Profile profile = context.getProfile();
        // Each operation gets its own handler, configured from the context's profile.
        handler =
                new de.midelor.log4e.operation.LoggerDetector(profile);
    }

    /**
     * Removes the logging statement at the given node. If the removal reports
     * that the statement is the only expression in an if statement, a warning
     * is added instead.
     *
     * @param astNode
     * @throws JavaModelException
     */
    protected void removeLogger( ASTNode astNode )
            throws JavaModelException
    {
        // The guard skips building debug output when debug logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("removeLogger(ASTNode astNode) - start"); //$NON-NLS-1$
        }

        // A fresh status for each call is passed to remove, which may report a special code through it.
        OperationStatus status = new OperationStatus();
        result = ASTUtil.removeStatement(astNode,
                new Document(getSource()),
                rewrite,
                status);

        // A logging statement that is the only expression in an if is reported as a warning,
        // naming the enclosing if, its resource and the node so the user can find it.
        if (status.getCode() == ASTUtil.ONLY_EXPRESSION_IN_IF)
        {
            String simpleName = ASTUtil.getName(ASTUtil.getParentIfStatement(astNode));
            report.addWarning(new de.midelor.log4e.model.Warning("warn.operation.removal.only_expression_in_if_statement",
                    new String[] { simpleName }, null, compilationUnit.getUnderlyingResource(), astNode));
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("removeLogger(ASTNode astNode) - end"); //$NON-NLS-1$
        }
    }

    /**
     * Returns whether this type is enabled or not.
     *
     * @return Returns the enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the enabled state of this type.
     *
     * @param enabled The enabled to set.
     */
    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

}
