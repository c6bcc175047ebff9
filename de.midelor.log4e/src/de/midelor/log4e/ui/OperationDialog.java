package de.midelor.log4e.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The operation dialog of de.midelor.log4e.dialogs, for subclasses that name its hooks
 * createContent() (the content, built in parentComposite) and getLabel() (the title).
 */
public abstract class OperationDialog extends de.midelor.log4e.dialogs.OperationDialog {

	/** the content built by createContent() */
	protected Composite model;

	protected OperationDialog(Shell parentShell) {
		super(parentShell);
	}

	protected abstract Composite createContent();

	protected abstract String getLabel();

	protected Composite panel() {
		// Builds new content on every call; the result is not stored in model here.
		return createContent();
	}

	protected String getTitle() {
		// The title is whatever getLabel returns at the time of the call.
		return getLabel();
	}
}
