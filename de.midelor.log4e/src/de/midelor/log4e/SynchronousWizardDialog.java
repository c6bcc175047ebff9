package de.midelor.log4e;

import app.ui.table.ShellSizing;

import org.apache.log4j.Logger;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 ** Wizard Dialog which is opened synchronously
 ** through the display of a new child shell.
 ** After closing, that shell is forced active and focused.
 ** @see WizardDialog
 */
public class SynchronousWizardDialog extends WizardDialog
{
private static final Logger logger = Logger.getLogger(SynchronousWizardDialog.class);

private SynchronousWizardDialog(final Shell parentShell,
                                final IWizard newWizard)
{
	super(parentShell,newWizard);
	// Adds resize and maximize to the inherited dialog style, leaving its other style bits
	// unchanged.
	setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
}

/**
 ** Open Wizard Dialog synchronized with Gui Thread
 ** @param parentShell parent shell
 ** @param newWizard wizard to display in dialog
 ** @return true if the dialog returned OK, otherwise false
 */
public static boolean openSynch(final Shell parentShell,
                                final IWizard newWizard)
{
	if (logger.isDebugEnabled()) {
		logger.debug("openSynch(Shell parentShell, IWizard newWizard) - start");
	}

	// A one-element array lets the anonymous Runnable write a result the enclosing method can read
	// after syncExec returns; a plain local would have to be final and could not be assigned
	// inside.
	final boolean boolResult[] = new boolean[1]; // use array as final indirection to boolean
	final Shell shell = new Shell(parentShell);
	// syncExec blocks the caller until run() finishes on the UI thread, so boolResult[0] is set
	// before it is read below.
	shell.getDisplay().syncExec(new Runnable() {
		public void run() {
			if (logger.isDebugEnabled()) {
				logger.debug("$Runnable.run() - start");
			}

			final WizardDialog dialog = new SynchronousWizardDialog(shell,newWizard);
			dialog.create();
			// open() blocks until the dialog closes, since the dialog is modal.
			int result = dialog.open();

			shell.forceActive();
			// A failing forceFocus only logs a warning, so the OK result is still recorded.
			try {
				final boolean forceFocus = shell.forceFocus();

				if (logger.isInfoEnabled()) {
					logger.info("$Runnable.run() - boolean isFocusControl="+forceFocus);
				}
			}
			catch (SWTException e) {
				logger.warn("$Runnable.run() - while executing shell.forceFocus(). Exception ignored", e);
			}
			// Any return code other than Window.OK, such as a cancel, yields false.
			boolResult[0] = result == Window.OK;

			if (logger.isDebugEnabled()) {
				logger.debug("$Runnable.run() - end");
			}
		}
	});
	shell.dispose();

	final boolean result = boolResult[0];

	if (logger.isDebugEnabled()) {
		logger.debug("openSynch(Shell parentShell, IWizard newWizard) - end");
	}
	return result;
}

/**
 ** Initial size as adjusted by ShellSizing
 */
protected Point getInitialSize()
{
	final Point p = super.getInitialSize();
	return ShellSizing.computeSize(getShell(),p);
}

/**
 ** Initial location as adjusted by ShellSizing
 */
protected Point getInitialLocation(final Point initialSize)
{
	return ShellSizing.computeCenter(getShell(),initialSize,super.getInitialLocation(initialSize));
}

}
