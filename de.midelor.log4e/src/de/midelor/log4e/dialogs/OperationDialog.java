package de.midelor.log4e.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog whose area shows one panel built by the subclass in parentComposite; the shell shows the
 * subclass's title. Subclasses name the hooks panel()/getTitle() or createPanel()/getTitleKey().
 */
public abstract class OperationDialog extends Dialog {

	/** the dialog area, set before the panel is built */
	protected Composite parentComposite;

	/** the panel built by panel() */
	protected Composite contentPanel;

	/** the panel built by createPanel() */
	protected Composite panel;

	protected OperationDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * A dialog that is not modal leaves its parent shell usable and open() returns at once.
	 */
	public boolean isModal() {
		return true;
	}

	public void create() {
		if (!isModal()) {
			// & binds before |, so this clears APPLICATION_MODAL and then adds MODELESS. It must
			// run before super.create, which builds the shell with this style.
			setShellStyle(getShellStyle() & ~SWT.APPLICATION_MODAL | SWT.MODELESS);
			setBlockOnOpen(false);
		}
		super.create();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		String title = getTitle();
		// A null title leaves the shell text as JFace set it.
		if (title != null) {
			shell.setText(title);
		}
	}

	protected Control createDialogArea(Composite parent) {
		// parentComposite must be stored before panel() runs, because subclasses build their panel
		// inside it.
		parentComposite = (Composite) super.createDialogArea(parent);
		// The composite returned by panel() is not used here.
		panel();
		return parentComposite;
	}

	protected Composite panel() {
		return createPanel();
	}

	/**
	 * @return null where the subclass builds its panel in panel()
	 */
	protected Composite createPanel() {
		return null;
	}

	/**
	 * @return the (already localized) title
	 */
	protected String getTitle() {
		return getTitleKey();
	}

	/**
	 * @return null where the subclass answers getTitle()
	 */
	protected String getTitleKey() {
		return null;
	}
}
