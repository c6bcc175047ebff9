package app.ui.table;

import de.midelor.eclipse.widgets.WidgetUtil;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper functions for computing various size related stuff
 * in conjunction with shells, widgets and size.
 *
 */
public class ShellSizing {
    /**
     * Helper constant defining the default width scaling dimension.
     */
    public static final int WIDTH_PERCENT = 85;
    /**
     * Helper constant defining the default height scaling dimension.
     */
    public static final int HEIGHT_PERCENT = 85;

    /**
     * Helper method for computing a dialogs size.
     * @param shell the parent of the dialog
     * @param alternative the size to use if the shell bounds are unavailable
     * @return a dimension for the dialogs new size
     */
    public static Point computeSize(final Shell shell,
            final Point alternative) {
        return computeSize(shell, alternative, ShellSizing.WIDTH_PERCENT,
                ShellSizing.HEIGHT_PERCENT);
    }

    /**
     * Helper method for computing a dialogs size.
     * @param shell the parent of the dialog
     * @param dialogWidthPercent the width, scaled by this factor
     * @param dialogHeightPercent the height, scaled by this factor
     * @return a dimension for the dialogs new size
     */
    public static Point computeSize(final Shell shell,
            final int dialogWidthPercent, final int dialogHeightPercent) {
        return computeSize(shell, null, dialogWidthPercent, dialogHeightPercent);
    }

    /**
     * Helper method for computing a dialogs size.
     * @param shell the parent of the dialog
     * @param alternative the size to use if the shell bounds are unavailable
     * @param dialogWidthPercent the width, scaled by this factor
     * @param dialogHeightPercent the height, scaled by this factor
     * @return a dimension for the dialogs new size
     */
    public static Point computeSize(final Shell shell,
            final Point alternative, final int dialogWidthPercent,
            final int dialogHeightPercent) {
        Rectangle bounds = WidgetUtil.getBounds(shell);
        if (bounds != null) {
            // Integer division comes first, so widths below 100 give 0 and the remainder is
            // dropped; for example a width of 1234 at 85 percent gives 12 * 85 = 1020, not 1048.
            int dialogWidth = (bounds.width / 100) * dialogWidthPercent;
            // Same truncation as the width; a height of 99 yields a dialog height of 0 at any
            // percentage.
            int dialogHeight = (bounds.height / 100) * dialogHeightPercent;
            return new Point(dialogWidth, dialogHeight);
        }
        // Returns null when no alternative was given, as in the percentage-only overload.
        return alternative;
    }

    /**
     * Helper method for computing a dialogs center position.
     * @param shell the parent of the dialog
     * @param size the size of the dialog
     * @return a position point that centers the given Shell
     */
    public static Point computeCenter(final Shell shell,
            final Point size) {
        return computeCenter(shell, size, null);
    }

    /**
     * Helper method for computing a dialogs center position.
     * @param shell the parent of the dialog
     * @param size the size of the dialog
     * @param alternative the position to use if the shell bounds are unavailable
     * @return a position point that centers the given Shell
     */
    public static Point computeCenter(final Shell shell,
            final Point size, final Point alternative) {
        // The size is read only when bounds exist, so a null size fails only in that case.
        Rectangle bounds = WidgetUtil.getBounds(shell);
        if (bounds != null) {
            // The offset is relative to the shell bounds' origin, not added to bounds.x; a width
            // of 1000 and a dialog width of 600 give x = 200, negative when the dialog is wider.
            int centerX = (bounds.width - size.x) / 2;
            int centerY = (bounds.height - size.y) / 2;
            return new Point(centerX, centerY);
        }
        // Without bounds this may return null, which the two-argument overload always passes.
        return alternative;
    }
}
