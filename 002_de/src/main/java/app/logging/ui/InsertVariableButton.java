package app.logging.ui;

import core.model.VariableData;
import de.midelor.log4e.editor.EditorOperation;
import de.midelor.log4e.editor.AlleRex;
import de.midelor.log4e.model.VariableType;
import de.midelor.log4e.messages.Messages;
import org.eclipse.swt.widgets.Shell;

public class InsertVariableButton extends AlleRex{

	private int index;
	public InsertVariableButton(Shell parent, int i, VariableType type) {
		// Delegates with null data.
		this(parent, i, null, type);
	}
	
	public InsertVariableButton(Shell parent, int i, VariableData data, VariableType type) {
		super(parent);
		index = i;
		this.data = data;
		this.type = type;
	}
	
	private VariableType type;
	private VariableData data;
	
	
	@Override
	public boolean isEnabled() {
		// Always enabled, whatever the editor state.
		return true;
	}

	@Override
	protected EditorOperation getValue() {
		// the operation field is inherited from AlleRex
		operation = new InsertVariableOperation(index, data, type);
		return operation;
	}

	@Override
	protected String getLabel() {
		return Messages.getString("operation.task.insertion_variable"); //$NON-NLS-1$
	}

}
