package de.midelor.eclipse.widgets;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WidgetUtil {
    private static final Logger logger = Logger.getLogger(WidgetUtil.class);

    /**
     * Creates bounds from a location and a size.
     * 
     * @param location
     *                the upper left corner
     * 
     * @param size
     *                the width and height
     * 
     * @return the resulting bounds
     */
    public static Rectangle computeBounds(final Point location, final Point size) {
	return new Rectangle(location.x, location.y, size.x, size.y);
    }

    /**
     * The bounds of the shell's display, the area a dialog of that shell is sized and centered in.
     * Returns null when the shell or its display is null.
     */
    public static Rectangle getBounds(final Shell shell) {
	if (shell != null) {
	    final Display display = shell.getDisplay();
	    if (display != null) {
		return display.getBounds();
	    }
	}
	return null;
    }

    /**
     * Centers the size on the display. On a 1280-wide display an 800-wide size gives x = 240. If
     * size is larger than the display, x or y is negative. Returns null when the shell or its
     * display is null.
     */
    public static Point computeLocation(final Shell shell, final Point size) {
	if (shell != null) {
	    final Display display = shell.getDisplay();
	    if (display != null) {
		logger.debug("calculateSize() - display.getBounds()=" + display.getBounds());
		int x;
		x = (display.getBounds().width - size.x) / 2;
		int y;
		y = (display.getBounds().height - size.y) / 2;
		return new Point(x, y);
	    }
	}
	return null;
    }

    /**
     * Computes size of shell in percent.
     * 
     * @param shell
     *                the shell
     * @param widthPercent
     *                the percent to take from screen width
     * @param heightPercent
     *                the percent to take from screen height
     * @return The resulting Point with x,y size or null, if shell or its
     *         display is <code>null</code>
     */
    public static Point computeSize(final Shell shell, final int widthPercent, final int heightPercent) {
	if (shell != null) {
	    final Display display = shell.getDisplay();
	    if (display != null) {
		// Multiplying before dividing keeps the exact share: 1366 * 50 / 100 gives 683.
		final int width = display.getBounds().width * widthPercent / 100;
		final int height = display.getBounds().height * heightPercent / 100;
		return new Point(width, height);
	    }
	}
	return null;
    }

    /**
     * The size the shell's contents need, at least the given size in each direction.
     */
    public static Point computeSize(final Shell shell, final Point minimum) {
	final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	return new Point(Math.max(size.x, minimum.x), Math.max(size.y, minimum.y));
    }

}
