package ast.visitor.variables;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

import de.midelor.common.VisitException;
import de.midelor.log4e.core.VisitContext;
import de.midelor.log4e.preferences.Settings;

public class VariableDeclarationVisitor extends BaseVisitor
{
    private static final Logger logger = Logger.getLogger(VariableDeclarationVisitor.class);

    public VariableDeclarationVisitor(VisitContext object, int type, final Settings settings)
    {
        super(object, type, settings);

    }

    @Override
    public boolean visit(VariableDeclarationStatement variableDeclarationStatement)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - start");
        }

        boolean mayVisitChilds;
        try
        {
            mayVisitChilds = canVisitChildren(variableDeclarationStatement);
        }
        catch (VisitException e1)
        {
            // remember the failure for the caller
            visitException = e1;
            // Returning false keeps the visitor out of this statement's children after a
            // VisitException.
            return false;

        }
        // Statements that are not handled skip processing and go straight to super.visit.
        if (statementHandler.isHandled(variableDeclarationStatement))
        {
            // When children may not be visited, the statement is only marked visited, and
            // returning true here skips both processDeclaration and super.visit.
            if (!mayVisitChilds)
            {
                markVisited(true);
                return true;
            }
            try
            {
                processDeclaration(variableDeclarationStatement);
            }
            catch (JavaModelException e)
            {
                // A failed processDeclaration still defers to super.visit, so traversal goes on
                // and the failure is only logged.
                boolean returnValue = super.visit(variableDeclarationStatement);
                logger.error("visit(VariableDeclarationStatement variableDeclarationStatement) - end", e);
                return returnValue;
            }
        }

        boolean returnValue = super.visit(variableDeclarationStatement);
        if (logger.isDebugEnabled())
        {
            logger.debug("visit(VariableDeclarationStatement variableDeclarationStatement) - end");
        }
        return returnValue;
    }

}
