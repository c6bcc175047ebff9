/*
 * Defines a declaration operation whose start step does no work of its own. startOperation logs
 * its entry, calls endOperation(true) straight away, logs its exit and reports success. The
 * constructor only passes the operation type and settings on to AbstractOperation.
 */
package declaration;

import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.task.Result;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class TaskDeclarationOperation extends AbstractOperation {

  private static final Logger LOG = Logger.getLogger(TaskDeclarationOperation.class);
  
  protected MethodDeclaration methodDeclaration;
  
  public TaskDeclarationOperation(int operationType, Result settings) {
    super(operationType, settings);
  }

  @Override
  public boolean startOperation(Result operationSettings) throws OperationCanceledException, CoreException {
    // The debug guard keeps the logger call from running unless debug output is enabled for this
    // class.
    if (LOG.isDebugEnabled()){LOG.debug("startOperation(OperationSettings operationSettings) - start");}

    // Ends the operation as finished with true before any other step. The operationSettings
    // argument is not read here.
    endOperation(true);
    if (LOG.isDebugEnabled()){LOG.debug("startOperation(OperationSettings operationSettings) - end");}
    return true;

  }

}
