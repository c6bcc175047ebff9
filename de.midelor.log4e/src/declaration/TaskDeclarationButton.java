/*
 * A toolbar-style button that creates the task declaration operation. The constructor keeps the
 * shell, operation type and settings, and createOperation later hands the type and settings to a
 * new TaskDeclarationOperation. The button is always enabled, and its id is read from the message
 * resources.
 */
package declaration;

import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.operations.OperationButton;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.task.Result;
import org.eclipse.swt.widgets.Shell;

public class TaskDeclarationButton extends OperationButton {

  private Result settings;
  
  private int operationType;
  
  public TaskDeclarationButton(Shell shell, int operationType, Result settings) {
    super(shell);
    this.operationType = operationType;
    this.settings = settings;
  }

  @Override
  public boolean isEnabled() {
    // Enabled in every state, with no check on selection or settings.
    return true;
  }

  @Override
  protected String getId() {
    return Messages.getString("operation.task.declaration");
  }

  @Override
  protected AbstractOperation createOperation() {
    // Each call builds a fresh operation and stores it in the inherited operation field, replacing
    // any earlier one, before returning it.
    operation = new TaskDeclarationOperation(operationType, settings);
    return operation;
  }

}
