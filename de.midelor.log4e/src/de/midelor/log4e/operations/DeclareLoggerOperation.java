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
 * This class insert the Logger Declaration.
 */
public class DeclareLoggerOperation extends BaseOperation {

	/** common logging */
	protected static final Log logger =
		LogFactory.getLog(DeclareLoggerOperation.class);

	/**
	 * the selected MethodDeclaration
	 */
	protected MethodDeclaration fSelectedMethodDeclaration;

	/**
	 * Constructor for DeclareLoggerOperation.
	 */
	public DeclareLoggerOperation(
		WarningsPool warningsPool,
		int selectedPostion) {
		super(warningsPool, selectedPostion);
	}

	/**
	 * Starts the modification work on the related CU where the source code belongs to.
	 * 
	 * @param progressmonitor
	 * @param buffer
	 * @throws OperationCanceledException
	 * @throws CoreException
	 */
	public boolean startProgress(
		IBuffer buffer,
		CompilationUnit unit,
		IProgressMonitor progressmonitor,
		MethodDeclaration selectedMethodDeclaration)
		throws OperationCanceledException, CoreException {

		logger.debug("startProgress() - start");
		
		// The selected method is stored but not passed on, because the import and declaration pass
		// covers the whole compilation unit.
		fSelectedMethodDeclaration = selectedMethodDeclaration;

		//check which task is enabled
		boolean doImport =
			PreferencesManager.getPreferences().getBoolean(
				"TASK_IMPORTS");

		boolean doDeclaration =
			PreferencesManager.getPreferences().getBoolean(
				"TASK_DECLARE");

		addImportsAndDeclaration(
			buffer,
			unit,
			progressmonitor,
			doImport,
			doDeclaration);

		logger.debug("startProgress() - end");

		// True is returned whatever addImportsAndDeclaration reports; the success flag is dropped
		// here.
		return true;
	}

	

}
