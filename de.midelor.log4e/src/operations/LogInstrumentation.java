package operations;

import de.midelor.log4e.features.FeatureManager;

import app.exchange.LogExpander;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.Operations;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.messages.Messages;

import support.SourceInfo;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs the method modifier visitor over the compilation unit of the given settings and stores its
 * result and selection on this operation.
 */
public class LogInstrumentation extends Operations.BaseOperation {

	public LogInstrumentation(int flags, Preferences settings) {
		super(flags, settings);
	}

	private static final Logger LOG = Logger.getLogger(LogInstrumentation.class);

	/**
	 * Starts the operation.
	 * 
	 * @param operationSettings
	 *            The used settings.
	 * @return true once the operation has run.
	 */
	@Override
	public boolean startOperation(final Result operationSettings)
			throws OperationCanceledException, CoreException, InterruptedException, Log4EAppException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("startOperation(OperationSettings operationSettings) - start");
		}
		// the operation is only available when its feature is enabled
		if (!FeatureManager.getInstance().isEnabled("message.ui.warning21")) {
			// Thrown before any source info is set, so a disabled feature leaves the settings
			// untouched.
			throw new Log4EAppException(Messages.getString("feature.not_enabled.feature_general"));
		}
		final SourceInfo sourceInfo = new SourceInfo(getSource(), document);
		operationSettings.setSourceInfo(sourceInfo);
		// Source info must be attached and prepared before the visit, since the visitor works on
		// the compilation unit taken from these settings.
		operationSettings.prepare(sourceInfo);
		setResult(modifyMethods(operationSettings));
		// This replaces the selection set inside modifyMethods, so the settings' selection is the
		// one that stays.
		setSelection(operationSettings.getSelection());
		if (LOG.isDebugEnabled()) {
			LOG.debug("startOperation(OperationSettings operationSettings) - end");
		}
		// Returns true even when no method was modified; the modified flag goes to setResult
		// instead.
		return true;
	}

	/**
	 * Visits the compilation unit of the settings and modifies its methods.
	 * 
	 * @param operationSettings
	 *            The used settings.
	 * @return true, iff the visitor modified the source.
	 */
	protected boolean modifyMethods(final Result operationSettings) throws Log4EAppException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("modifyMethods(OperationSettings operationSettings) - start");
		}

		final CompilationUnit unit = operationSettings.getCompilationUnit();
		final LogExpander visitor = new LogExpander(operationSettings,
				getOperationKind(), options);
		unit.accept(visitor);

		// a failure recorded while visiting is passed on to the caller
		if (visitor.getException() != null) {
			// The visitor records a failure instead of throwing, so it surfaces only after the
			// whole unit has been visited.
			throw visitor.getException();
		}

		result = visitor.getResult();
		setSelection(visitor.getNewSelectedPosition());
		final boolean modified = visitor.isChanged();

		if (LOG.isDebugEnabled()) {
			LOG.debug("modifyMethods(OperationSettings operationSettings) - end");
		}
		return modified;
	}

}
