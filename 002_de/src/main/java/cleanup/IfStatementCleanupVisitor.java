package cleanup;

import util.NodeNames;
import util.StatementChecks;
import settings.cleanup.CleanupMode;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IfStatement;

public class IfStatementCleanupVisitor extends CleanupVisitor
{

	private static final Logger logger = Logger.getLogger(IfStatementCleanupVisitor.class);
	/**
	 * Instance initializers run after the superclass constructor returns, so this reads
	 * compilationUnit as the superclass left it.
	 */
	private final String unitName = NodeNames.describeUnit(compilationUnit);
	
    protected de.midelor.log4e.core.CleanupRunner runner;
	
	public IfStatementCleanupVisitor(final de.midelor.log4e.core.CleanupOperation operation, final int option, final de.midelor.log4e.model.CleanupContext context)
	{
		super(operation, option, context);
		final de.midelor.log4e.preferences.profile.CleanupProfile profile = context.getProfile();
		this.runner = new de.midelor.log4e.core.CleanupRunner(profile);
	}

	@Override
	public boolean visit(IfStatement ifStatement)
	{
		boolean result;
		try
		{
			result = isApplicable(ifStatement);
		}
		catch (de.midelor.common.CleanupException e)
		{
			// The exception is kept for the caller, and returning false skips this statement's
			// children.
			this.error = e;
			return false;
		}
		
		// Statements the runner has no cleanup runner for are left untouched, and their children
		// are still visited.
		if (runner.getCleanupRunner(ifStatement) != null)
		{
			if (result == false)
			{
				// A statement that is not applicable is flagged for cleanup, and its children are
				// still visited.
				setCleanup(true);
				return true;
			}
			else 
			{
				try 
				{
					if(isRemovable(ifStatement) == false)
					{
						setCleanup(true);
					}
				}
				catch (JavaModelException e) 
				{
					// If the model lookup fails, the superclass decides whether to visit the
					// children.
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
		
		// The else branch is checked before the body, so an if with an else is never removable and
		// the warning points at the else.
		if(ifStatement.getElseStatement() != null)
		{
			final String message = NodeNames.describeNode(ifStatement);
			this.warnings.addWarning(new de.midelor.log4e.model.Warning("warn.operation.removal.elsestatement"
	                       , new String[] {message}
	                       , null
	                       , this.compilationUnit.getUnderlyingResource()
	                       , ifStatement.getElseStatement()));
			
			return false;
		}
		
		if (runner.isEmpty(ifStatement) == false)
		{
			final String message = NodeNames.describeNode(ifStatement);
			this.warnings.addWarning(new de.midelor.log4e.model.Warning("warn.operation.removal.ifstatement"
	                       , new String[] {message}
	                       , null
	                       , this.compilationUnit.getUnderlyingResource()
	                       , ifStatement));
			
			return false;
		}
		
		final CleanupMode mode = CleanupMode.DEFAULT;
		// The check result is stored only when there is no else branch and the body is empty.
		this.cleanupResult = StatementChecks.check(ifStatement, this.compilationUnit, this.context, getCleanupProfile(), this.unitName, this.name, mode);
		return true;
	}	
}
