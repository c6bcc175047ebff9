package app.ui.table;

import de.midelor.eclipse.widgets.WidgetCreator;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A field editor that lets the user select a file.
 *
 */
public class FileSelectionEditor extends TitledGroup {
    /**
     * The wrapped file field editor.
     */
    protected FileFieldEditor fileEditor;
    /**
     * creates a file selection editor in the given parent composite
     * @param parent the parent component for this editor
     * @param frage the question, the user should answer
     */
    public FileSelectionEditor(final Composite parent, final String frage) {
        this(parent, frage, false, null);
    }
    /**
     * creates a file selection editor in the given parent composite
     * @param parent the parent component for this editor
     * @param frage the question, the user should answer
     * @param showDropDown not used by this editor
     * @param listener not used by this editor
     */
    public FileSelectionEditor(final Composite parent, final String frage,
            final boolean showDropDown, final SelectionListener listener) {
        // The drop-down flag and the listener are only passed along, never used here.
        this(parent, frage, showDropDown, listener, false);
    }

    /**
     * creates a file selection editor in the given parent composite
     * @param parent the parent component for this editor
     * @param frage the question, the user should answer
     * @param showDropDown not used by this editor
     * @param listener not used by this editor
     * @param enabled passed on to the base editor
     */
    public FileSelectionEditor(final Composite parent, final String frage,
            final boolean showDropDown, final SelectionListener listener, final boolean enabled) {
        super(frage, enabled);
        // Runs after super so the base editor's state exists before the controls are built in the
        // parent.
        createControl(parent);
    }

    /**
     * creates the editor
     * @param parent the parent component to hold this editor
     */
    protected void createControl(final Composite parent) {
        grp = WidgetCreator.createComposite(parent, 1, GridData.FILL_HORIZONTAL);
        // The label is taken from title, which the base constructor must have set before this
        // call.
        fileEditor = new FileFieldEditor("fileSelect", title, grp);
        // The order of the patterns is the order offered in the file dialog, so XML files are the
        // default filter and "*.*" still allows any file.
        String[] sf = {"*.xml", "*.*"};
        fileEditor.setFileExtensions(sf);
    }

    /**
     * Only the base editor is enabled or disabled; the wrapped file field editor is not touched
     * here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * @return Returns the filePath.
     */
    public String getFilePath() {
        // Returns null rather than an empty string when no file editor was created.
        if (fileEditor != null) {
            return fileEditor.getStringValue();        
        }
        return null;
    }
}
