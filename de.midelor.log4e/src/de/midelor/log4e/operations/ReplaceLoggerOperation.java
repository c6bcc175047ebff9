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
 * This Operation replaces an existing logger with another.
 * 
 * 
 */
public class ReplaceLoggerOperation extends BaseOperation {

	/**
	 * The logger is named after this class; PrepareVisitor instead logs under AddLoggerOperation.
	 */
	protected static final Log logger = LogFactory
			.getLog(ReplaceLoggerOperation.class);

	//state variables
	protected MethodDeclaration fSelectedMethodDeclaration;

	/**
	 * Default constructor
	 * 
	 * @param warningsPool An existing WarningsPool
	 * @param selectedPostion The position to be selected
	 */
	public ReplaceLoggerOperation(WarningsPool warningsPool, int selectedPostion) {
		super(warningsPool, selectedPostion);
	}

	/**
	 * Prepairing and configuration of various settings and a visitor are done
	 * here.
	 * 
	 * After initizialization all available methods are traversed.
	 * 
	 * @param buffer
	 *            the IBuffer to be manipulated
	 * @param compilationUnit
	 *            the CompilationUnit
	 * @param progressMonitor
	 *            the ProgressMonitor
	 * @return true if the startProgress ran successfull
	 */
	public boolean startProgress(IBuffer buffer,
			CompilationUnit compilationUnit, IProgressMonitor progressMonitor,
			MethodDeclaration selectedMethodDeclaration)
			throws OperationCanceledException, CoreException {

		logger.debug("startProgress() - start");

		// The selection is stored before the traversal because modifyMethods hands it to the
		// visitor; a null value means all methods are processed.
		fSelectedMethodDeclaration = selectedMethodDeclaration;

		boolean doImport = PreferencesManager.getPreferences()
				.getBoolean("AUTOMATIC_IMPORTS");
		boolean doDeclaration = PreferencesManager.getPreferences()
				.getBoolean("AUTOMATIC_DECLARE");

		// When the import or declaration step fails, no method is modified and false is returned.
		boolean success = addImportsAndDeclaration(buffer, compilationUnit,
				progressMonitor, doImport, doDeclaration);
		if (!success) {
			return false;
		}

		// Traverse methods
		modifyMethods(buffer, compilationUnit, progressMonitor);

		logger.debug("startProgress() - end");

		return true;
	}

	/**
	 * Modify all known methods and initialization inside a class.
	 * 
	 * @param buffer
	 *            the IBuffer to be manipulated
	 * @param compilationUnit
	 *            the CompilationUnit
	 * @param progressMonitor
	 *            the ProgressMonitor
	 */
	protected void modifyMethods(IBuffer buffer,
			CompilationUnit compilationUnit, IProgressMonitor progressMonitor) {
		logger.info("modifyMethods() - start");

		//Analyze source code
		ReplaceVisitor replaceVisitor = new ReplaceVisitor(buffer,
				compilationUnit, progressMonitor, fSelectedMethodDeclaration,
				getNewSelectedPosition(), warningsPool);

		compilationUnit.accept(replaceVisitor);
		// The visitor carries the selection position through its edits, so the operation takes
		// over the position the visitor finished with.
		newSelectedPosition = replaceVisitor.getNewSelectedPosition();

		logger.info("modifyMethods() - end");

	}

}
