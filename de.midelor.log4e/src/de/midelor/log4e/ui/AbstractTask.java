package de.midelor.log4e.ui;

import de.midelor.log4e.operation.Action;

import org.eclipse.swt.widgets.Shell;

/**
 * A task shown in a shell through the panel the subclass builds.
 */
public abstract class AbstractTask {

	protected Shell shell;

	/** the panel built by the subclass */
	protected Action panel;

	/**
	 * The panel is left null here; subclasses assign it.
	 */
	protected AbstractTask(Shell shell) {
		this.shell = shell;
	}
}
