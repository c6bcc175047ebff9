package de.midelor.log4e.progress;

import de.midelor.log4e.operations.LoggerPrepareOperation;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.task.TaskAction;

import operations.ModifyMethodsOperation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * The exchange in one unit: the logger imports, declarations, calls and is-enabled guards written
 * with the Result's profile are rewritten with its target profile. The change is always shown for
 * confirmation before it is written.
 */
public class ExchangeAction extends TaskAction {

	public ExchangeAction(int selectedPosition, LoggerPrepareOperation operation) {
		super(selectedPosition, operation);
	}

	/**
	 * A new operation is built on every call and given the result's source and target profiles and
	 * warnings pool before it starts on the result's buffer, unit and method.
	 */
	protected boolean process(Result result) throws CoreException {
		ModifyMethodsOperation exchange = new ModifyMethodsOperation(getNewSelectedPosition(),
				PreferencesManager.getPreferences());
		exchange.setSourceProfile(result.getProfile());
		exchange.setTargetProfile(result.getTargetProfile());
		exchange.setWarningsPool(result.getWarningsPool());
		return exchange.startProgress(result.getBuffer(), result.getCompilationUnit(), result.getMonitor(),
				result.getMethodDeclaration());
	}

	/**
	 * The same text is returned whatever method is selected.
	 */
	protected String getCompleteInfo(MethodDeclaration selectedMethodDeclaration) {
		return "info.exchange.complete";
	}

	protected boolean isPreview(MethodDeclaration selectedMethodDeclaration) {
		return true;
	}
}
