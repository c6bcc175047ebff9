package app.logging.ui;

import de.midelor.log4e.wizard.WizardAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Panel of the insertion position dialogs: the position and the insertion it is shown for.
 */
public class InsertionPositionPanel extends Composite {

	private int position;

	private WizardAction context;

	/**
	 * The panel is created with SWT.NONE style. Position and context are only stored.
	 */
	public InsertionPositionPanel(Composite parent, int position, WizardAction context) {
		super(parent, SWT.NONE);
		this.position = position;
		this.context = context;
	}
}
