package de.midelor.eclipse.compare;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The previewer shown while there is nothing to compare: an empty control, a child of the parent
 * given to the constructor.
 */
public class NullPreviewer {

	protected Label fLabel;

	/**
	 * Creates the empty control as a child of parent, e.g. a page book.
	 */
	public NullPreviewer(Composite parent) {
		// An empty centered label is the blank page, and getControl always returns this same
		// label.
		fLabel = new Label(parent, SWT.CENTER | SWT.FLAT);
		fLabel.setText(""); //$NON-NLS-1$
	}

	/**
	 * Returns the empty control, for showing it in a page book.
	 */
	public Control getControl() {
		return fLabel;
	}
}
