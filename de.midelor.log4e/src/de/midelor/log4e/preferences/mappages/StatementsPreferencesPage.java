/*
 * Builds a preference page of checkboxes, one per log level from finest to fatal, then start, end
 * and catch statements, each stored under its own upper-case preference key. A braces checkbox is
 * added only when the feature manager reports the "message.ui.warning12" flag enabled. After
 * contents are built, after any editor property change and after defaults are restored, the page
 * calls refresh, a hook that is empty here and that subclasses may override.
 */
package de.midelor.log4e.preferences.mappages;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.messages.Messages;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

public class StatementsPreferencesPage extends PreviewPreferencePage {

    /**
     * These editor fields are protected, so a subclass can read or change them from refresh.
     */
    protected BooleanFieldEditor finestEnabled;
    
    protected BooleanFieldEditor finerEnabled;
    
    protected BooleanFieldEditor traceEnabled;
    
    protected BooleanFieldEditor debugEnabled;
    
    protected BooleanFieldEditor infoEnabled;
    
    protected BooleanFieldEditor warnEnabled;
    
    protected BooleanFieldEditor errorEnabled;
    
    protected BooleanFieldEditor fatalEnabled;

    protected BooleanFieldEditor startEnabled;
    
    protected BooleanFieldEditor endEnabled;
    
    protected BooleanFieldEditor catchEnabled;
    
    /**
     * Stays null when the feature flag is off, so any code that reads it must check for null
     * first.
     */
    protected BooleanFieldEditor enabledBraces;
    
    @Override
    public Control createContents(Composite parent) {
        // The superclass builds the controls before refresh runs, so the editors already exist
        // when the hook sees them.
        Control control = super.createContents(parent);
        refresh();
        return control;
    }

    @Override
    protected void createFieldEditors() {
        // Every editor goes into this one parent composite, in the order it is added here.
        Composite parent = getFieldEditorParent();
        finestEnabled = new BooleanFieldEditor("FINEST_ENABLED", Messages.getString("pref.logger.finest_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(finestEnabled);
        finerEnabled = new BooleanFieldEditor("FINER_ENABLED", Messages.getString("pref.logger.finer_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(finerEnabled);
        traceEnabled = new BooleanFieldEditor("TRACE_ENABLED", Messages.getString("pref.logger.trace_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(traceEnabled);
        debugEnabled = new BooleanFieldEditor("DEBUG_ENABLED", Messages.getString("pref.logger.debug_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(debugEnabled);
        infoEnabled = new BooleanFieldEditor("INFO_ENABLED", Messages.getString("pref.logger.info_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(infoEnabled);
        warnEnabled = new BooleanFieldEditor("WARN_ENABLED", Messages.getString("pref.logger.warn_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(warnEnabled);
        errorEnabled = new BooleanFieldEditor("ERROR_ENABLED", Messages.getString("pref.logger.error_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(errorEnabled);
        fatalEnabled = new BooleanFieldEditor("FATAL_ENABLED", Messages.getString("pref.logger.fatal_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(fatalEnabled);

        // A spacer spanning two columns separates the level switches from the start, end and catch
        // switches.
        WidgetCreator.createSpacer(parent, 2);
        startEnabled = new BooleanFieldEditor("START_ENABLED", Messages.getString("pref.logger.start_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(startEnabled);
        endEnabled = new BooleanFieldEditor("END_ENABLED", Messages.getString("pref.logger.end_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(endEnabled);
        catchEnabled = new BooleanFieldEditor("CATCH_ENABLED", Messages.getString("pref.logger.catch_enabled"), parent); //$NON-NLS-1$ //$NON-NLS-2$
        this.addField(catchEnabled);
        // The flag is read each time the editors are created, not stored in the page.
        boolean warning = FeatureManager.getInstance().isEnabled("message.ui.warning12"); //$NON-NLS-1$
        if (warning) {
            WidgetCreator.createSpacer(parent, 2);
            enabledBraces = new BooleanFieldEditor("ENABLED_BRACES", Messages.getString("pref.logger.enabled.braces"), parent); //$NON-NLS-1$ //$NON-NLS-2$
            this.addField(enabledBraces);
        }
    }

    /**
     * Does nothing, because the page needs no workbench state.
     */
    public void init(IWorkbench workbench) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // The superclass handles the event first, so refresh runs only after that handling is
        // done.
        super.propertyChange(event);
        refresh();
    }

    @Override
	public boolean performOk() {
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// Refresh runs after the default values are restored, so the page state matches them.
		super.performDefaults();
		refresh();
	}

	// Hook for updating the page state; does nothing here.
	protected void refresh() {
    }
    
}
