/*
 * Applies a logger modification to one compilation unit in two passes over the same buffer: a
 * ModifyVisitor rewrites logging statements, then the buffer is reparsed and an
 * AddIfStatementVisitor adds if-statements where needed. The selected position returned by the
 * first pass is handed to the second, so the final newSelectedPosition accounts for both edits.
 */
package de.midelor.log4e.operations;

import de.midelor.log4e.exceptions.WarningsPool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class ModifyLoggerOperation extends BaseOperation {

	private static Log logger = LogFactory.getLog(ModifyLoggerOperation.class);
	
	/**
	 * @param warningsPool
	 * @param selectedPostion
	 */
	public ModifyLoggerOperation(WarningsPool warningsPool, int selectedPostion) {
		super(warningsPool, selectedPostion);
		}

	public boolean startProgress(IBuffer buffer, CompilationUnit unit, IProgressMonitor monitor,
		MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException {
		logger.debug("startProgress() - start"); //$NON-NLS-1$
		
		modifyMethods(buffer, unit, monitor, selectedMethodDeclaration);

		logger.debug("startProgress() - end"); //$NON-NLS-1$
		// Returns true whenever modifyMethods finishes, and exceptions from it propagate to the
		// caller.
		return true;
		}

	/**
	 * Modifies the logging statements with a ModifyVisitor,
	 * then reparses the buffer and adds if-statements with an AddIfStatementVisitor.
	 */
	protected void modifyMethods(IBuffer buffer,
		CompilationUnit unit, IProgressMonitor monitor, MethodDeclaration selectedMethodDeclaration) {
		logger.info("modifyMethods() - start"); //$NON-NLS-1$
		
		ModifyVisitor modifyVisitor = new ModifyVisitor(buffer, unit, monitor,
			selectedMethodDeclaration, getNewSelectedPosition(), warningsPool);
		unit.accept(modifyVisitor);
		// Stored before the second pass, because getNewSelectedPosition() feeds this value into
		// the AddIfStatementVisitor.
		newSelectedPosition = modifyVisitor.getNewSelectedPosition();

		// add if-statements where necessary
		unit = AST.parseCompilationUnit(buffer.getCharacters());
		// The unit was just reparsed from the buffer's current characters, since the first pass
		// changed the text and left the old tree's offsets out of date.
		AddIfStatementVisitor addIfStatementVisitor =
			new AddIfStatementVisitor(buffer, unit, monitor,
				selectedMethodDeclaration, getNewSelectedPosition(), warningsPool);
		unit.accept(addIfStatementVisitor);
		newSelectedPosition = addIfStatementVisitor.getNewSelectedPosition();
		
		logger.info("modifyMethods() - end"); //$NON-NLS-1$
		}

}
