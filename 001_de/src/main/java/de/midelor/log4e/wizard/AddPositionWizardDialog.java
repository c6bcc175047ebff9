package de.midelor.log4e.wizard;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

import common.wizard.BaseWizardDialog;
import de.midelor.log4e.resources.Messages;

public class AddPositionWizardDialog extends BaseWizardDialog {
	private static final Logger LOG = Logger.getLogger(AddPositionWizardDialog.class);

	protected boolean enabled = false;
	protected Rectangle bounds;

	/**
	 * @param shell
	 * @param newWizard
	 */
	private AddPositionWizardDialog(final Shell shell, final IWizard newWizard) {
		super(shell, newWizard);
		setTitle(Messages.getString("wizard.addposition.window_title"));
	}

	/**
	 * Opens the dialog on the display thread and waits for it to close.
	 * 
	 * @param parentShell
	 * @param newWizard
	 * @return true if the dialog was closed with OK
	 */
	public static boolean open(Shell parentShell,final IWizard newWizard) {
		// A one-element array because the anonymous Runnable can only capture final locals; it
		// carries the result out.
		final boolean[] boolResult = new boolean[1];
		// syncExec blocks the calling thread until run() finishes on the display thread, so
		// boolResult[0] is set before it is read below.
		parentShell.getDisplay().syncExec(new Runnable() {
			public void run() {
				WizardDialog dialog = new AddPositionWizardDialog(parentShell,newWizard);
				dialog.create();
				int open = dialog.open();
				// Any close other than OK, including cancel, yields false.
				boolResult[0] = (open == org.eclipse.jface.window.Window.OK);
			}
		});
		return boolResult[0];
	}

	/**
	 * @return Returns the enabled.
	 */
	protected boolean isEnabled() {
		return enabled;
	}

	protected int getMaxLength() {
		return 85;
	}

	protected int getMaxCount() {
		return 85;
	}

	protected void nextPressed() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("nextPressed() - start"); //$NON-NLS-1$
		}

		super.nextPressed();

		// Checked after super.nextPressed(), so it tests the page just shown, not the one left.
		if (getCurrentPage() instanceof AddPositionPage)
			onNextPage();

		if (LOG.isDebugEnabled()) {
			LOG.debug("nextPressed() - end"); //$NON-NLS-1$
		}
	}

	protected void backPressed() {
		if (LOG.isDebugEnabled()) {
			LOG.debug("backPressed() - start"); //$NON-NLS-1$
		}

		// Checked before super.backPressed(), so it tests the page being left.
		if (getCurrentPage() instanceof AddPositionPage)
			onBackPage();

		super.backPressed();

		if (LOG.isDebugEnabled()) {
			LOG.debug("backPressed() - end"); //$NON-NLS-1$
		}
	}
}
