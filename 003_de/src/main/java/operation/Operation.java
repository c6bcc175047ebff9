package operation;

import de.midelor.common.OperationException;
import de.midelor.log4e.model.OperationDescriptor;
import de.midelor.log4e.operations.OperationBase;
import de.midelor.log4e.operations.OperationSettings;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * Applies a MethodModifierVisitor to the settings' root node and keeps the source, changes and
 * messages it produces.
 */
public class Operation extends OperationBase {

	private final static Logger logger = Logger.getLogger(Operation.class);

	public Operation(int operationID, OperationDescriptor operationSettings) {
		super(operationID, operationSettings);
	}

	@Override
	public boolean startOperation(OperationSettings operationSettings)
			throws OperationCanceledException, CoreException, OperationException {
		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - start");
		}

		modifyMethods(operationSettings);

		if (logger.isDebugEnabled()) {
			logger.debug("startOperation(OperationSettings operationSettings) - end");
		}

		// Always true; failures reach the caller as thrown exceptions instead.
		return true;
	}

	protected void modifyMethods(OperationSettings operationSettings) throws OperationException {
		if (logger.isInfoEnabled()) {
			logger.info("modifyMethods(OperationSettings operationSettings) - start");
		}

		MethodModifierVisitor visitor = new MethodModifierVisitor(operationSettings,
				getCompilationUnit(),
				document);
		operationSettings.getRootNode()
				.accept(visitor);
		// Rethrow a failure recorded by the visitor
		if (visitor.getException()
				!= null) {
			throw visitor.getException();
		}
		// Reached only when the visitor recorded no failure, so a failed visit leaves
		// modifiedSource, changes and messages as they were.
		modifiedSource = visitor.getModifiedSource();
		setChanges(visitor.getChanges());
		addMessages(visitor.getMessages());

		if (logger.isInfoEnabled()) {
			logger.info("modifyMethods(OperationSettings operationSettings) - end");
		}
	}
}
