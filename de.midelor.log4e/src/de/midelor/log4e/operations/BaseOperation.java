package de.midelor.log4e.operations;

import de.midelor.log4e.exceptions.WarningsPool;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 *  This class contain the common methods for all operations.
 */
public abstract class BaseOperation {
	
	/** the logger instance (NOT THE APACHE LOG LOGGER) */
	private static final Logger logger = Logger.getLogger(BaseOperation.class);

	/** store warnings */
	protected WarningsPool warningsPool;
	
	/** the selected position after the modification */
	protected int newSelectedPosition;

	/**
	 * Constructor for BaseOperation.
	 */
	public BaseOperation(WarningsPool warningsPool, int selectedPostion) {
		// The starting selection position is kept and replaced after each visitor pass, so later
		// steps begin from the shifted position.
		super();
		this.warningsPool = warningsPool;
		this.newSelectedPosition = selectedPostion;
	}
	
	/**
	 * start the task with the progress bar.
	 * 
	 * @param buffer
	 * @param unit
	 * @param progressmonitor
	 * @param selectedMethodDeclaration
	 * @throws OperationCanceledException
	 * @throws CoreException
	 * @return boolean
	 */
	public abstract boolean startProgress(IBuffer buffer, CompilationUnit unit, IProgressMonitor progressmonitor, MethodDeclaration selectedMethodDeclaration)
		throws OperationCanceledException, CoreException;


	/**
	 * Runs the PrepareVisitor over the compilation unit.
	 */
	protected void prepareSourceCode(
		IBuffer buffer,
		CompilationUnit unit,
		IProgressMonitor progressmonitor,
		MethodDeclaration selectedMethodDeclaration) {

		logger.info("prepareSourceCode(IBuffer, CompilationUnit, IProgressMonitor, MethodDeclaration) - start");

		// The visitor receives the current selection position and is read back afterwards, because
		// edits in the buffer move it.
		PrepareVisitor visitor = new PrepareVisitor(buffer, unit, progressmonitor, selectedMethodDeclaration, getNewSelectedPosition(), warningsPool);
		unit.accept(visitor);
		newSelectedPosition = visitor.getNewSelectedPosition();

		logger.info("prepareSourceCode() - end");
	}
	
	/**
		 * Add imports and field declaration.
		 * 
		 * @param buffer
		 * @param unit
		 * @param progressmonitor
		 * @param doImport -
		 *            do imports
		 * @param doDeclaration -
		 *            do Declaration
		 * @return boolean ( true - successful )
		 */
		public boolean addImportsAndDeclaration(
			IBuffer buffer,
			CompilationUnit unit,
			IProgressMonitor progressmonitor,
			boolean doImport,
			boolean doDeclaration) {
			logger.debug("addImportsAndDeclaration(IBuffer, CompilationUnit, IProgressMonitor, boolean, boolean) - start");
	
			// Imports and declaration share one visitor pass, and the flags pick which parts run;
			// the result tells whether it succeeded.
			DeclareVisitor visitor = new DeclareVisitor(buffer, unit, progressmonitor, getNewSelectedPosition(), doImport, doDeclaration, warningsPool);
			unit.accept(visitor);
			// The selection position is copied back before returning so the caller sees how the
			// inserted text shifted it.
			newSelectedPosition = visitor.getNewSelectedPosition();
			
			boolean returnboolean = visitor.isSuccessOperation();
			logger.debug("addImportsAndDeclaration() - end");
			return returnboolean;
		}
	/**
	 * @return Returns the newSelectedPosition.
	 */
	public int getNewSelectedPosition() {
		return newSelectedPosition;
	}

}
