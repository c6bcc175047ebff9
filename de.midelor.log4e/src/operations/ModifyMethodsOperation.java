/*
 * Expands logging in a compilation unit's methods by running a LogExpander visitor over it in
 * repeated passes, one per anonymous class depth starting at zero. Each pass sets the depth on the
 * shared Result, visits the unit, rethrows any exception the visitor stored and keeps its result.
 * When the visitor reports more work, the unit is rebuilt from the settings before the next pass.
 * The changed flags are ORed across passes and stored once at the end.
 */
package operations;

import app.exchange.LogExpander;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.Operations;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class ModifyMethodsOperation extends Operations.BaseOperation {

	private static final Logger logger = Logger.getLogger(ModifyMethodsOperation.class);

	public ModifyMethodsOperation(int operationKind, Preferences options) {
		super(operationKind, options);
	}

	@Override
	public boolean startOperation(Result operationSettings)
			throws OperationCanceledException, CoreException, Log4EAppException,
			InterruptedException {
		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - start");
		}

		// startOperation returns true whenever modifyMethods finishes without throwing.
		modifyMethods(operationSettings);
		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - end");
		}
		return true;
	}

	protected void modifyMethods(Result operationSettings) throws Log4EAppException,
			InterruptedException {
		if (logger.isDebugEnabled()) {
			logger.debug("modifyMethods(OperationSettings operationSettings) - start");
		}

		// Caps the passes so that depths 0 to 100 can run, which is at most 101 visits.
		int maxLoopLimit = 100;
		boolean changed = false;
		boolean changedOther = false;
		int supportedAnonymousClassDepth = 0;
		CompilationUnit compilationUnit = operationSettings.getCompilationUnit();
		boolean repeat;
		// Visit the unit once per anonymous class depth, re-creating it while another pass is needed
		do {
			operationSettings.setAnonymousClassDepth(supportedAnonymousClassDepth);
			supportedAnonymousClassDepth++;
			LogExpander v = new LogExpander(operationSettings, getOperationKind(), options);
			compilationUnit.accept(v);
			if (v.getException() != null) {
				throw v.getException();
			}
			// Each pass overwrites this, so only the last pass's result is kept.
			result = v.getResult();

			// ORed so that a change seen in any pass survives later passes that change nothing.
			changed |= v.isChanged();
			changedOther |= v.isChangedOther();
			checkCanceled(operationSettings.getMonitor());
			// Example: after the pass at depth 100 the counter is 101, so repeat is false even if
			// the visitor still has more.
			repeat = v.hasMore() && (supportedAnonymousClassDepth <= maxLoopLimit);
			if (repeat) {
				// Each further pass visits a newly created unit rather than the one just visited.
				compilationUnit = createCompilationUnit(operationSettings);
			}
		} while (repeat);

		if (!repeat) {
			IProgressMonitor monitor = operationSettings.getMonitor();
			if (monitor != null) {
				monitor.worked(1);
			}
		}
		// True only once the pass at depth 100 has run, which is when the cap may have cut the
		// loop short.
		if (supportedAnonymousClassDepth > maxLoopLimit) {
			logger.warn(
					"modifyMethods(OperationSettings operationSettings) - supportedAnonymousClassDepth > maxLoopLimit! Loop didn't terminate normally",
					null);
		}
		setChanged(changed);
		setChangedOther(changedOther);
		if (logger.isDebugEnabled()) {
			logger.debug("modifyMethods(OperationSettings operationSettings) - end");
		}
	}
}
