/*
 * Wraps content from an IControlGenerator in a JFace dialog. When the dialog area is built, a
 * padded grid composite is created and the generator builds its control inside it. That control
 * then gets a grab-all grid cell sized to 500 by 300 dialog units.
 */
package de.midelor.eclipse.jface.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * CompositeDialog
 */
public class CompositeDialog extends Dialog {

	IControlGenerator contentComposite;

	public CompositeDialog(Shell parentShell, IControlGenerator contentComposite) {
		super (parentShell);
		this.contentComposite = contentComposite;
	}

	protected Control createDialogArea(Composite parent) {

		Composite controlComposite = new Composite(parent, SWT.NULL);
		GridLayout controlLayout = new GridLayout();
		controlLayout.marginHeight = 11;
		controlLayout.marginWidth = 9;
		controlComposite.setLayout(controlLayout);

		// The generator must make its control a direct child of controlComposite, because the
		// GridData set below is read by that parent's GridLayout.
		Control control = contentComposite.getControl(controlComposite);
		GridData data = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = convertHorizontalDLUsToPixels(500);
		data.heightHint = convertVerticalDLUsToPixels(300);
		control.setLayoutData(data);
		return control;
	}
}
