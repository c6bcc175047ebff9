/*
 * Cleans up logger guard if statements in a compilation unit, using a finder built from the
 * context's profile to recognise them. Each if first goes through the inherited inspect; if it is
 * a guard, it is either marked modified or checked for removal. A removable guard has its removal
 * stored as the cleanup result, while one with an else branch or non-logging body adds a warning
 * instead.
 */
package cleanup;

import app.cleanup.CleanupVisitor;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.ast.LoggerIfStatementFinder;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IfStatement;

public class IfStatementCleanupVisitor extends CleanupVisitor
{

	private static final Logger logger = Logger.getLogger(IfStatementCleanupVisitor.class);
	/**
	 * Field initializers run after the superclass constructor, so this reads compilationUnit as
	 * the superclass left it.
	 */
	private final String unitName = ASTUtil.getName(compilationUnit);
	
    protected LoggerIfStatementFinder runner;
	
	public IfStatementCleanupVisitor(final ICompilationUnit compilationUnit, final int selectedPosition, final Result context)
	{
		super(compilationUnit, selectedPosition, context);
		final de.midelor.log4e.preferences.profile.Profile profile = context.getProfile();
		this.runner = new LoggerIfStatementFinder(profile);
	}

	@Override
	public boolean visit(IfStatement ifStatement)
	{
		boolean result;
		try
		{
			result = inspect(ifStatement);
		}
		catch (Log4EAppException e)
		{
			// The exception is kept for the caller, and returning false stops descent into this
			// if.
			this.exception = e;
			return false;
		}
		
		// Ifs the finder does not recognise as logger guards are skipped and their children still
		// visited.
		if (runner.getLoggerIfStatement(ifStatement) != null)
		{
			if (result == false)
			{
				setModified(true);
				return true;
			}
			else 
			{
				try 
				{
					// A false result marks the unit modified; a true one has already stored the
					// removal in cleanupResult.
					if(isRemovable(ifStatement) == false)
					{
						setModified(true);
					}
				}
				catch (JavaModelException e) 
				{
					// getUnderlyingResource can throw here, so the superclass visit decides
					// whether to descend.
					result = super.visit(ifStatement);
					logger.error("visit(IfStatement ifStatement) - end", e); //$NON-NLS-1$
					return result;
				}
			}
		}
		return true;
	}
	
	private boolean isRemovable(final IfStatement ifStatement) throws JavaModelException
	{
		if (ifStatement == null)
		{
			return false;
		}
		
		if(ifStatement.getElseStatement() != null)
		{
			final String message = ASTUtil.getName(ifStatement);
			this.warningsPool.addWarning(new de.midelor.log4e.model.Warning("warn.operation.removal.elsestatement"
	                       , new String[] {message}
	                       , null
	                       , this.compilationUnit.getUnderlyingResource()
	                       , ifStatement.getElseStatement()));
			
			return false;
		}
		
		if (runner.isLoggingIf(ifStatement) == false)
		{
			final String message = ASTUtil.getName(ifStatement);
			this.warningsPool.addWarning(new de.midelor.log4e.model.Warning("warn.operation.removal.ifstatement"
	                       , new String[] {message}
	                       , null
	                       , this.compilationUnit.getUnderlyingResource()
	                       , ifStatement));
			
			return false;
		}
		
		// The removal is stored only when there is no else branch and the body holds only logging.
		this.cleanupResult = remove(ifStatement);
		return true;
	}	
}
