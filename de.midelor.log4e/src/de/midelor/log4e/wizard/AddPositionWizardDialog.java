package de.midelor.log4e.wizard;

import de.midelor.eclipse.widgets.WidgetUtil;
import de.midelor.log4e.messages.Messages;

import org.apache.log4j.Logger;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 DE: Bei diesem speziellen Wizard-Dialog werden bestimmte Eigenschaften gesetzt, die
 beim Umschalten zur Sourcecode-Vorschau und wieder zurück ein akzeptables Verhalten
 des Dialogs ermöglichen. Dabei wird im Hintergrund die ursprüngliche Größe des
 Formulars verwaltet.
 */


public class AddPositionWizardDialog extends WizardDialog {

	private static final Logger logger = Logger.getLogger(AddPositionWizardDialog.class);

	protected static final int WIDTH_PERCENT = 85;
	protected static final int HEIGHT_PERCENT = 85;

	/**
	 * Only when this is true does the initial size use the 85 percent screen share; otherwise
	 * JFace's default is used.
	 */
	protected boolean resize = false;
	/**
	 * Shell bounds saved just before switching to the preview, so Back can return to the form's
	 * size. The value is overwritten on every switch.
	 */
	protected Rectangle originalBounds;
	
	private AddPositionWizard wizard;

	protected boolean enabled = false;


	public AddPositionWizardDialog(Shell parentShell, AddPositionWizard newWizard) {
		super(parentShell, newWizard);
		wizard = newWizard;
		// Adds SWT.RESIZE so the user can resize the dialog and the comparison view.
		setShellStyle(getShellStyle() | SWT.RESIZE);

		// Fenstertitel über Message setzen: "Hinzufügen einer Logger-Position"
		setTitle(Messages.getString("wizard.addposition.window_title"));
	}

	/**
	 * Opens the dialog on the display thread and waits for it to close.
	 * 
	 * @param parentShell
	 * @param newWizard
	 * @return true if the dialog was closed with OK
	 */
	public static boolean open(final Shell parentShell, final AddPositionWizard newWizard) {
		// A one-element array because the anonymous Runnable can only capture final locals; it
		// carries the result out.
		final boolean[] boolResult = new boolean[1];
		// syncExec blocks the calling thread until run() finishes on the display thread, so
		// boolResult[0] is set before it is read below.
		parentShell.getDisplay().syncExec(new Runnable() {
			public void run() {
				WizardDialog dialog = new AddPositionWizardDialog(parentShell, newWizard);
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

	protected void nextPressed() {
		logger.debug("nextPressed() - start");
		
	    // The page check must come after the switch, because only then is the current page the
	    // preview.
	    super.nextPressed();

		// Wenn vom Standart- auf Preview-Page umgeschaltet wird, wird die Größe neu berechnet
	    if (this.getCurrentPage() instanceof PreviewWizardPage){
	    	resizePreview();
	    }
	    
	    logger.debug("nextPressed() - end");
	}

	protected void backPressed() {
		logger.debug("backPressed() - start");
		
		// Wenn von Preview- auf Standart-Page umgeschaltet wird, wird die ursprüngliche Größe wiederhergestellt
		if (this.getCurrentPage() instanceof PreviewWizardPage){
			restoreWizardBounds();
		}

		super.backPressed();

		logger.debug("backPressed() - end");
	}

	protected Point getInitialSize() {
		if (resize) {

			// A null result falls back to the default size.
			Point point = WidgetUtil.computeSize(getShell(), WIDTH_PERCENT, HEIGHT_PERCENT);

	    	if (point != null){
	    		return point;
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
		// A null result falls back to JFace's default placement.
		Point point = WidgetUtil.computeLocation(getShell(), initialSize);

		if (point != null){
			return point;
		}
		 
		 return super.getInitialLocation(initialSize);
	}
	
	/**
	 * Commands the wizard dialog to be resized
	 */
	protected void resizePreview(){

	    Shell shell = this.getShell();
    	if (shell != null){
    		// Saved before resizing, so restoreWizardBounds can undo it. If the size or location
    		// cannot be computed, the shell is left unchanged.
    		originalBounds = shell.getBounds();

		    Point newSize = WidgetUtil.computeSize(getShell(), WIDTH_PERCENT, HEIGHT_PERCENT);

		    if (newSize != null){
		    	Point newLocation = WidgetUtil.computeLocation(getShell(), newSize);
		    	if (newLocation != null){
		    		Rectangle newBounds = new Rectangle(newLocation.x, newLocation.y, newSize.x, newSize.y);
		    		shell.setBounds(newBounds);
		    	}
		    }

    	}
	}

	/**
	 * Restores the wizard dialog to it's original size
	 */
	protected void restoreWizardBounds(){
	    Shell shell = this.getShell();
    	// originalBounds is null until the preview has been shown once; then there is nothing to
    	// restore.
    	if (shell != null && originalBounds != null){
    		shell.setBounds(originalBounds);
    	}
	}
	
}
