package app.ui.table;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the controls shown under a title (tables, editors, radio groups, cells). The subclass
 * creates the body composite and the title label into grp and lblAlgorithmus; setEnabled
 * enables both.
 */
public class TitledGroup {

    protected String title;

    protected boolean enabled;

    protected Composite grp;

    protected Label lblAlgorithmus;

    /**
     * Enabled defaults to true here, while ResizableTable and FileSelectionEditor pass false by
     * default.
     */
    public TitledGroup(final String title) {
        this(title, true);
    }

    /**
     * Only stores the flag. No widget exists yet, and subclasses decide whether to apply it.
     */
    public TitledGroup(final String title, final boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Enables or disables the title label and the body; either may not exist yet.
     */
    public void setEnabled(final boolean enabled) {
        // The flag is kept even when neither widget exists yet.
        this.enabled = enabled;
        if (lblAlgorithmus != null) {
            lblAlgorithmus.setEnabled(enabled);
        }
        if (grp != null) {
            grp.setEnabled(enabled);
        }
    }

    /**
     * Moves a control that was created before into another parent.
     */
    protected void reparent(final Control control, final Composite newParent) {
        control.setParent(newParent);
    }
}
