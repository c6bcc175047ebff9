package app.logging.ui;

import de.midelor.log4e.config.Configuration;
import de.midelor.log4e.dialogs.AbstractOperationDialog;
import de.midelor.log4e.dialogs.OperationArea;
import de.midelor.log4e.messages.Messages;
import org.eclipse.swt.widgets.Shell;

public class OperationInsertionDialog extends AbstractOperationDialog {
   private Configuration config;
   private int type;

   public OperationInsertionDialog(Shell shell, int type, Configuration config) {
      super(shell);
      this.type = type;
      this.config = config;
   }

   public boolean isResizable() {
      return true;
   }

   protected OperationArea createDialogArea() {
      // Each call builds a fresh area from the stored type and configuration.
      OperationArea area = new InsertionArea(this.type, this.config);
      return area;
   }

   protected String getTitle() {
      return Messages.getString("operation.task.insertion");
   }

   /**
    * Always returns 1, whatever type the constructor received; that value only reaches the
    * InsertionArea.
    */
   protected int getType() {
      return 1;
   }
}
