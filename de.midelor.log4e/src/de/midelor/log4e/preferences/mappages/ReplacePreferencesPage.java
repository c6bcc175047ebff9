package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.messages.Messages;
import de.midelor.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ReplacePreferencesPage extends PreviewPreferencePage {
    protected Composite parent;
    protected BooleanFieldEditor soutEnabledEditor;
    protected ComboFieldEditor soutLevelEditor;
    protected BooleanFieldEditor serrEnabledEditor;
    protected ComboFieldEditor serrLevelEditor;
    protected BooleanFieldEditor stackTraceEnabledEditor;
    protected ComboFieldEditor stackTraceLevelEditor;
    protected BooleanFieldEditor stackTraceStreamEditor;

    /* (non-Javadoc)
     * @see de.midelor.log4e.preferences.mappages.PreviewPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control createContents(final Composite arg0) {
        final Control contents = super.createContents(arg0);
        // Runs after super.createContents so it works on the page as built. It dereferences the
        // editor fields, which are set only in createFieldEditors.
        updateEditors();
        return contents;
    }

    /* (non-Javadoc)
     * @see de.midelor.log4e.preferences.mappages.PreviewPreferencePage#createFieldEditors()
     */
    @Override
    protected void createFieldEditors() {
        parent = getFieldEditorParent();

        // Each row is {display label, stored value}. The three level combos share this one array,
        // so they always offer the same choices in the same order.
        final String[][] levels = {
        		{ Messages.getString("pref.logger.finest"), "FINEST" }, //$NON-NLS-1$ //$NON-NLS-2$
        		{ Messages.getString("pref.logger.finer"), "FINER" }, //$NON-NLS-1$ //$NON-NLS-2$
        		{ Messages.getString("pref.logger.trace"), "TRACE" }, //$NON-NLS-1$ //$NON-NLS-2$
        		{ Messages.getString("pref.logger.debug"), "DEBUG" }, //$NON-NLS-1$ //$NON-NLS-2$
                { Messages.getString("pref.logger.info"), "INFO" }, //$NON-NLS-1$ //$NON-NLS-2$
                { Messages.getString("pref.logger.warn"), "WARN" }, //$NON-NLS-1$ //$NON-NLS-2$
                { Messages.getString("pref.logger.error"), "ERROR" }, //$NON-NLS-1$ //$NON-NLS-2$
                { Messages.getString("pref.logger.fatal"), "FATAL" } //$NON-NLS-1$ //$NON-NLS-2$
        };

        // REPLACE_SOUT_ENABLED
        soutEnabledEditor = new BooleanFieldEditor("REPLACE_SOUT_ENABLED", //$NON-NLS-1$
                Messages.getString("pref.logger.sout_enabled"), parent); //$NON-NLS-1$
        addField(soutEnabledEditor);

        // REPLACE_SOUT_LEVEL
        soutLevelEditor = new ComboFieldEditor("REPLACE_SOUT_LEVEL", //$NON-NLS-1$
                Messages.getString("pref.logger.sout_level"), levels, parent); //$NON-NLS-1$
        addField(soutLevelEditor);

        // REPLACE_SERR_ENABLED
        serrEnabledEditor = new BooleanFieldEditor("REPLACE_SERR_ENABLED", //$NON-NLS-1$
                Messages.getString("pref.logger.serr_enabled"), parent); //$NON-NLS-1$
        addField(serrEnabledEditor);

        // REPLACE_SERR_LEVEL
        serrLevelEditor = new ComboFieldEditor("REPLACE_SERR_LEVEL", //$NON-NLS-1$
                Messages.getString("pref.logger.serr_level"), levels, parent); //$NON-NLS-1$
        addField(serrLevelEditor);

        // REPLACE_STACK_TRACE_ENABLED
        stackTraceEnabledEditor = new BooleanFieldEditor("REPLACE_STACK_TRACE_ENABLED", //$NON-NLS-1$
                Messages.getString("pref.logger.stack_trace_enabled"), parent); //$NON-NLS-1$
        addField(stackTraceEnabledEditor);

        // POS_CATCH_LEVEL
        stackTraceLevelEditor = new ComboFieldEditor("POS_CATCH_LEVEL", //$NON-NLS-1$
                Messages.getString("pref.logger.stack_trace_level"), levels, parent); //$NON-NLS-1$
        // This is the only setEnabled call for the stack-trace level combo. updateEditors never
        // changes it again.
        stackTraceLevelEditor.setEnabled(false, parent);
        addField(stackTraceLevelEditor);

        // REPLACE_STACK_TRACE_STREAM
        stackTraceStreamEditor = new BooleanFieldEditor("REPLACE_STACK_TRACE_STREAM", //$NON-NLS-1$
                Messages.getString("pref.logger.stack_trace_stream"), parent); //$NON-NLS-1$
        addField(stackTraceStreamEditor);
    }

    /* (non-Javadoc)
     * @see de.midelor.log4e.preferences.mappages.PreviewPreferencePage#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent event) {
        super.propertyChange(event);
        // Recomputes the dependent editors before the warning check below, so the page reflects
        // the change even while the dialog is open.
        updateEditors();

        final boolean sout = (soutEnabledEditor.getBooleanValue());
        final boolean serr = (serrEnabledEditor.getBooleanValue());
        final boolean stackTrace = (stackTraceEnabledEditor.getBooleanValue());

        // The dialog is informational only. It does not block or undo the change, and it is shown
        // on every property change for as long as all three flags stay false.
        if (!sout && !serr && !stackTrace) {
            MessageDialog.openInformation(parent.getShell(), Messages.getString("info.title"), //$NON-NLS-1$
                    Messages.getString("pref.logger.replacement.sense")); //$NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see de.midelor.log4e.preferences.mappages.PreviewPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Adds nothing to the base behaviour. The result of super.performOk is returned unchanged.
        return super.performOk();
    }

    /* (non-Javadoc)
     * @see de.midelor.log4e.preferences.mappages.PreviewPreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        super.performDefaults();
        // Reapplies the enabled-to-dependent links after the base class restores defaults, since
        // those may have changed the enabled values.
        updateEditors();
    }

    /**
     * Feeds each enabled editor's getBooleanValue() result into setEnabled() of its dependent editor.
     * The stack-trace flag drives the stream editor, not stackTraceLevelEditor, which only ever
     * receives the false passed in createFieldEditors.
     */
    protected void updateEditors() {
        final boolean sout = (soutEnabledEditor.getBooleanValue());
        soutLevelEditor.setEnabled(sout, parent);

        final boolean serr = (serrEnabledEditor.getBooleanValue());
        serrLevelEditor.setEnabled(serr, parent);

        final boolean stackTrace = (stackTraceEnabledEditor.getBooleanValue());
        stackTraceStreamEditor.setEnabled(stackTrace, parent);
    }
}
