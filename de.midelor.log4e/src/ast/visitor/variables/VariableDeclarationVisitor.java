package ast.visitor.variables;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

import app.cleanup.CleanupVisitor;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

public class VariableDeclarationVisitor extends CleanupVisitor
{
    private static final Logger logger = Logger.getLogger(VariableDeclarationVisitor.class);

    public VariableDeclarationVisitor(ICompilationUnit compilationUnit, int selectedPosition, final Result context)
    {
        super(compilationUnit, selectedPosition, context);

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
            mayVisitChilds = inspect(variableDeclarationStatement);
        }
        catch (Log4EAppException e1)
        {
            // remember the failure for the caller
            exception = e1;
            // Returning false keeps the visitor out of this statement's children after a
            // VisitException.
            return false;

        }
        // Statements that are not accepted skip processing and go straight to super.visit.
        if (accepts(variableDeclarationStatement))
        {
            // When children may not be visited, the statement is only marked modified, and
            // returning true here skips both process and super.visit.
            if (!mayVisitChilds)
            {
                setModified(true);
                return true;
            }
            try
            {
                process(variableDeclarationStatement);
            }
            catch (JavaModelException e)
            {
                // A failed process still defers to super.visit, so traversal goes on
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
