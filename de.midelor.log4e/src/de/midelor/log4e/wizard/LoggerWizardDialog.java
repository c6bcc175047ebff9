/*
 * A resizable wizard dialog sized to a fixed share of the display's width and height and centered
 * on the display. It falls back to the JFace defaults when no shell or display is available.
 */
package de.midelor.log4e.wizard;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LoggerWizardDialog extends WizardDialog {

	private static final Logger logger = Logger.getLogger(LoggerWizardDialog.class);

	/**
	 * Share of the display taken in each direction, applied as size * percent / 100.
	 */
	protected static final int WIDTH_PERCENT = 85;
	protected static final int HEIGHT_PERCENT = 85;


	public LoggerWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setShellStyle(getShellStyle() | SWT.RESIZE);

	}

	protected Point getInitialSize() {

		Shell shell = getShell();
		if (shell != null){
			Display display = shell.getDisplay();
			if (display != null){
				logger.debug("getInitialSize() - display.getBounds()=" + display.getBounds());

				// The multiplication comes before the integer division: a 1920-pixel width gives
				// 1920 * 85 / 100 = 1632.
				int width = display.getBounds().width * WIDTH_PERCENT / 100;
				int height = display.getBounds().height * HEIGHT_PERCENT / 100;
				return new Point(width, height);
			}
		}

		return super.getInitialSize();
	}

	/**
	 * Centers the dialog in the middle of the parent or main Display.
	 * 
	 * @return Die neue Position des Fensters
	 */
	protected Point getInitialLocation(Point initialSize) {
	
		 Shell shell = getShell();
	     if (shell != null) {
	         Display display = shell.getDisplay();
	         if (display != null) {
	             // Centers on the full display bounds. With a 1920-pixel-wide display and a
	             // 1632-pixel-wide dialog, x = (1920 - 1632) / 2 = 144; the same holds for y with
	             // the heights.
	             int x = (display.getBounds().width - initialSize.x) / 2;
	             int y = (display.getBounds().height - initialSize.y) / 2;
	             return new Point(x, y);
	         }
	     }

		 return super.getInitialLocation(initialSize);
	}

}
