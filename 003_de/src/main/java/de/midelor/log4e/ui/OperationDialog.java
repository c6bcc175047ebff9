package de.midelor.log4e.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog whose area shows the content built by the subclass in parentComposite, under the
 * subclass's label.
 */
public abstract class OperationDialog extends Dialog {

	/** the dialog area, set before the content is built */
	protected Composite parentComposite;

	/** the content built by createContent() */
	protected Composite model;

	protected OperationDialog(Shell parentShell) {
		super(parentShell);
	}

	public abstract boolean canClose();

	protected abstract Composite createContent();

	protected abstract String getLabel();

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(getLabel());
	}

	protected Control createDialogArea(Composite parent) {
		parentComposite = (Composite) super.createDialogArea(parent);
		createContent();
		return parentComposite;
	}
}
