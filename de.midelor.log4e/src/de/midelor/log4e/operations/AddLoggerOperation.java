package de.midelor.log4e.operations;

import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * Operation which adds a logger to a Java Compilation Unit.
 * 
 */
public class AddLoggerOperation extends BaseOperation
{

	/** Standard logging */
	private static final Log logger = LogFactory.getLog(AddLoggerOperation.class);

	public AddLoggerOperation(WarningsPool warnings, int newSelectedPosition)
	{
		super(warnings, newSelectedPosition);
	}

	/**
	 * Method startProgress.
	 * @param buffer
	 * @param compilationUnit
	 * @param monitor
	 * @param selectedMethodDeclaration 
	 * @return false if adding imports and declaration failed
	 * @throws OperationCanceledException
	 * @throws CoreException
	 */
	public boolean startProgress(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor monitor, MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException
	{
		logger.debug("startProgress() - start");
		// The two preference flags control whether imports and the logger declaration are added
		// before methods are changed.
		boolean addImports = PreferencesManager.getPreferences().getBoolean("AUTOMATIC_IMPORTS");

		boolean addLoggerDeclare = PreferencesManager.getPreferences().getBoolean("AUTOMATIC_DECLARE");
		boolean success = addImportsAndDeclaration(buffer, compilationUnit, monitor, addImports, addLoggerDeclare);
		// If imports or the declaration could not be added, no method is modified.
		if (!success)
		{
			return false;
		}
		modifyMethods(buffer, compilationUnit, monitor, selectedMethodDeclaration);

		logger.debug("startProgress() - end");
		return true;
	}


	/**
	 * Method modifyMethods.
	 * @param buffer 
	 * @param compilationUnit
	 * @param monitor
	 * @param selectedMethodDeclaration - if not null then is the method declaration to process 
	 */
	protected void modifyMethods(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor monitor, MethodDeclaration selectedMethodDeclaration)
	{
		logger.info("modifyMethods() - start");
		// The visitor starts from this operation's current selected position and adds its warnings
		// to the same pool.
		AddVisitor addVisitor = new AddVisitor(buffer, compilationUnit, monitor, selectedMethodDeclaration, this.getNewSelectedPosition(), this.warningsPool);
		compilationUnit.accept(addVisitor);
		// The position is copied back because the visitor's buffer edits move the selection.
		this.newSelectedPosition = addVisitor.getNewSelectedPosition();
		logger.info("modifyMethods() - end");
	}

}
