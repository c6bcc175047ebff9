/*
 * Rewrites the methods of a compilation unit by walking its syntax tree with a
 * MethodModifierVisitor. startOperation calls modifyMethods, which then copies the visitor's
 * rewritten source, change flag and messages into state inherited from AbstractOperation.
 */
package operation;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.task.Result;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;

public class Operation extends AbstractOperation {

	private final static Logger logger = Logger.getLogger(Operation.class);

	public Operation(int operationID, Result operationSettings) {
		super(operationID, operationSettings);
	}

	@Override
	public boolean startOperation(Result operationSettings)
			throws OperationCanceledException, CoreException, Log4EAppException {
		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - start");
		}

		// startOperation returns true whenever modifyMethods returns; any exception it raises
		// propagates to the caller.
		modifyMethods(operationSettings);

		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - end");
		}

		return true;
	}

	protected void modifyMethods(Result operationSettings) throws Log4EAppException {
		if (logger.isInfoEnabled()) {
			logger.info("modifyMethods(OperationSettings operationSettings) - start");
		}

		// The visitor gets the inherited compilation unit and document, but it walks the unit held
		// by the settings.
		MethodModifierVisitor visitor = new MethodModifierVisitor(operationSettings,
				getCompilationUnit(),
				document);
		operationSettings.getCompilationUnit()
				.accept(visitor);
		// Rethrow a failure recorded by the visitor
		if (visitor.getException()
				!= null) {
			// Throwing here, before the source is assigned below, leaves the inherited source,
			// change flag and messages untouched after a failed visit.
			throw visitor.getException();
		}
		source = visitor.getModifiedSource();
		// The inherited modified state comes from whatever getChanges returns.
		setModified(visitor.getChanges());
		addMessages(visitor.getMessages());

		if (logger.isInfoEnabled()) {
			logger.info("modifyMethods(OperationSettings operationSettings) - end");
		}
	}
}
