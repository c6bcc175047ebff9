/*
 * Dialog that shows an InsertionPositionPanel for a given position and WizardAction, with a fixed
 * size and a localized title.
 */
package app.logging.ui;

import de.midelor.log4e.dialogs.OperationDialog;
import org.eclipse.swt.widgets.Composite;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.wizard.WizardAction;
import org.eclipse.swt.widgets.Shell;

public class InsertionPositionDialog extends OperationDialog {

	private WizardAction context;
	private int position;
	
	/**
	 * Only stores both values; they reach the panel when panel() builds it inside parentComposite.
	 */
	public InsertionPositionDialog(Shell parentShell, int position, WizardAction context) {
		
		super(parentShell);
		
		this.position = position;
		this.context = context;
	}

	public boolean isResizable() {
		
		return false;
	}

	@Override
	protected Composite panel() {
		
		// the created panel is kept in the inherited field
		contentPanel = new InsertionPositionPanel(
				parentComposite,
				position,
				context);
		
		return contentPanel;
	}
	
	@Override
	protected String getTitle() {
		
		// The title is looked up by key in Messages.
		return Messages.getString("operation.task.insertion_position");
	}
}
