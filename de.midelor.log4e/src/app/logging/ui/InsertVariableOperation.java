package app.logging.ui;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.operation.Action;
import de.midelor.log4e.wizard.AddPositionWizardModel;

/**
 * Operation inserting variable index of the variables, with the given settings.
 */
public class InsertVariableOperation extends Action {

	private int index;

	private AddPositionWizardModel data;

	private PositionSettings type;

	/**
	 * The three values are kept as given. data is null when the three-argument button constructor
	 * was used.
	 */
	public InsertVariableOperation(int index, AddPositionWizardModel data, PositionSettings type) {
		this.index = index;
		this.data = data;
		this.type = type;
	}
}
