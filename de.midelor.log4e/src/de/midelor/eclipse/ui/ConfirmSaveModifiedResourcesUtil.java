package de.midelor.eclipse.ui;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Before an operation changes a file: offers to save the editors with unsaved changes, so the
 * operation works on the saved contents.
 */
public class ConfirmSaveModifiedResourcesUtil {

	private static final Logger logger = Logger.getLogger(ConfirmSaveModifiedResourcesUtil.class);

	/** Gives access to the workbench with its editors */
	protected AbstractUIPlugin plugin;

	public ConfirmSaveModifiedResourcesUtil(AbstractUIPlugin plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns true when no editor has unsaved changes or the user agreed to save them, false when
	 * the user cancelled. The question is the workbench's own "Save Resources" dialog, which lets
	 * the user choose the editors to save; editors left unchecked stay unsaved and still count as
	 * confirmed.
	 */
	public boolean saveModifiedResourcesIfUserConfirms(Shell shell) {
		logger.debug("saveModifiedResourcesIfUserConfirms(Shell) - start"); //$NON-NLS-1$
		IWorkbench workbench = getWorkbench();
		// No workbench, either because there is no plugin or because none is running, counts as
		// nothing to save, so the operation may go on.
		if (workbench == null || !hasDirtyEditors(workbench)) {
			logger.debug("saveModifiedResourcesIfUserConfirms(Shell) - end"); //$NON-NLS-1$
			return true;
		}
		// Asks the user, saves the chosen editors and returns false on cancel. The workbench opens
		// its dialog on the active window, so the caller's shell is not needed for it.
		boolean saved = workbench.saveAllEditors(true);
		logger.debug("saveModifiedResourcesIfUserConfirms(Shell) - end"); //$NON-NLS-1$
		return saved;
	}

	/**
	 * True if an editor in any workbench window has unsaved changes.
	 */
	protected boolean hasDirtyEditors(IWorkbench workbench) {
		// Every page of every window is checked, not just the active one. The first dirty editor
		// found ends the search.
		IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				IEditorPart[] editors = pages[j].getDirtyEditors();
				// A null array counts as no dirty editors.
				if (editors != null && editors.length > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The plugin's workbench, or null when there is none (no plugin or no running workbench).
	 */
	protected IWorkbench getWorkbench() {
		if (plugin == null) {
			return null;
		}
		try {
			// getWorkbench throws IllegalStateException when no workbench is running; that case is
			// turned into null here.
			return plugin.getWorkbench();
		} catch (IllegalStateException e) {
			logger.debug("getWorkbench() - no workbench", e); //$NON-NLS-1$
			return null;
		}
	}
}
