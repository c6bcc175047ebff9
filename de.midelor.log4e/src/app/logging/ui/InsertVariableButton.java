/*
 * Supplies an always-enabled editor button whose action inserts a variable: the constructor fixes
 * an index, an optional wizard model and position settings, and createOperation later hands those
 * to a new InsertVariableOperation.
 */
package app.logging.ui;

import de.midelor.log4e.wizard.AddPositionWizardModel;
import de.midelor.log4e.operation.Action;
import de.midelor.log4e.editor.EditorOperationButton;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.messages.Messages;
import org.eclipse.swt.widgets.Shell;

public class InsertVariableButton extends EditorOperationButton{

	private int index;
	/**
	 * Delegates with a null wizard model, so the operation receives null for its data.
	 */
	public InsertVariableButton(Shell parent, int i, PositionSettings type) {
		this(parent, i, null, type);
	}
	
	public InsertVariableButton(Shell parent, int i, AddPositionWizardModel data, PositionSettings type) {
		super(parent);
		index = i;
		this.data = data;
		this.type = type;
	}
	
	private PositionSettings type;
	private AddPositionWizardModel data;
	
	
	/**
	 * Reports the button enabled whatever the editor or wizard state.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Each call builds a new operation from the constructor values, stores it in the inherited
	 * field and returns that same object.
	 */
	@Override
	protected Action createOperation() {
		// the operation field is inherited from EditorOperationButton
		operation = new InsertVariableOperation(index, data, type);
		return operation;
	}

	@Override
	protected String getLabel() {
		return Messages.getString("operation.task.insertion_variable"); //$NON-NLS-1$
	}

}
