/*
 * Configures a resizable dialog, titled from the message bundle, whose area is a task-insertion
 * action built from the constructor's type and position settings.
 */
package app.logging.ui;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.dialogs.OperationDialog;
import de.midelor.log4e.operation.Action;
import de.midelor.log4e.messages.Messages;
import org.eclipse.swt.widgets.Shell;

public class OperationInsertionDialog extends OperationDialog {
   private PositionSettings config;
   private int type;

   public OperationInsertionDialog(Shell shell, int type, PositionSettings config) {
      super(shell);
      this.type = type;
      this.config = config;
   }

   public boolean isResizable() {
      return true;
   }

   /**
    * Each call builds a new action from the stored fields.
    */
   protected Action createDialogArea() {
      return new TaskInsertionAction(this.type, this.config);
   }

   protected String getTitle() {
      return Messages.getString("operation.task.insertion");
   }

   /**
    * Returns the constant 1, independent of the type field.
    */
   protected int getType() {
      return 1;
   }
}
