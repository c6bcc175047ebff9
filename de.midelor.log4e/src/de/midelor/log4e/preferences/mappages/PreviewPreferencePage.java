package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.exceptions.Log4ESystemException;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.BasicEditorPreferencePage;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.PreviewCreator;
import de.midelor.log4e.preview.PreviewDialog;
import de.midelor.log4e.preview.PreviewInput;
import de.midelor.log4e.util.ExceptionHandler;
import document.PreviewDocument;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * Base class for preference pages that offer preview buttons.
 */
public abstract class PreviewPreferencePage
	extends BasicEditorPreferencePage {

	/**
	 * Package-private, so PreviewButtonListener logs under this class's category.
	 */
	static final Logger logger = Logger.getLogger(PreviewPreferencePage.class);

public PreviewPreferencePage() {
	// query the preferences once when the page is created
	PreferencesManager.getPreferences().getString("instance");
}

/**
 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
 */
public void init(IWorkbench workbench) {
	
}

// No page of this plug-in needs an id of its own; a subclass may override this hook.
protected void getPageId() {
}

public Map getSettings() {
	if (logger.isDebugEnabled()) {
		logger.debug("getSettings() - start");
	}

	Map returnMap = null;

	// Returns null when the profile cannot be read. The error has already been logged and shown to
	// the user.
	try {
		returnMap = PreferencesManager.getSettings();
	} catch (Log4ESystemException pe) {
		logger.error("getSettings()", pe);
		ExceptionHandler.handle(getShell(), pe);
	}
	if (logger.isDebugEnabled()) {
		logger.debug("getSettings() - end");
	}
	return returnMap;
}

public Map getDefaultSettings() {
	try {
		// Returns null on a Log4ESystemException, after the error is logged and shown.
		return PreferencesManager.getDefaults();
	} catch (Log4ESystemException pe) {
		logger.error("getDefaultSettings()", pe);
		ExceptionHandler.handle(getShell(), pe);
		return null;
	}
}

/**
 * The user has pressed "Ok"
 * @return true if the page is ok and the profile validator accepts the settings
 */
public boolean performOk() {
	if (logger.isDebugEnabled()) {
		logger.debug("performOk() - start");
	}

	// The result is computed first, and the settings below are written back whether it is true or
	// false.
	boolean returnboolean = super.performOk()
		&& PreferencesManager.getProfile() != null;
	// super.performOk() runs first, and getProfile is called only when it returns true, because &&
	// short-circuits. A null profile makes the result false but does not stop the write below.
	try {
		// This writes back the same map that getSettings() reads from the preferences. After a
		// Log4ESystemException that map is null.
		Map aMap = getSettings();
		// When getSettings returned null, null is passed on here.
		PreferencesManager.setSettings(aMap);
	} catch (Log4ESystemException pe) {
		logger.error("performOk()", pe);
		ExceptionHandler.handle(getShell(), pe);
	}
	if (logger.isDebugEnabled()) {
		logger.debug("performOk() - end");
	}
	return returnboolean;
}

/**
 * Performs special processing when this page's Defaults button has been
 * pressed.
 * <p>
 * This is a framework hook method for sublcasses to do special things when 
 * the Defaults button has been pressed.
 * Subclasses may override, but should call <code>super.performDefaults</code>.
 * </p>
 */
protected void performDefaults() {
	if (logger.isDebugEnabled()) {
		logger.debug("performDefaults() - start");
	}

	super.performDefaults();
	if (logger.isDebugEnabled()) {
		logger.debug("performDefaults() - end");
	}
}

/**
 * Shows a preview of the current settings.
 * @param aPreviewMode the preview mode, also used in the preview title
 */
protected void performPreview(String aPreviewMode) 
	throws OperationCanceledException, CoreException
{
	if (logger.isDebugEnabled())
	{
		logger.debug("performPreview(String previewMode) - start");
	}

	final Shell shell = getShell();

	// The catch below takes every Exception, so the declared exceptions never leave this body.
	// They stay on the signature for callers.
	try
	{
		// getSettings() is dereferenced without a null check. If it returned null, or
		// LOGGER_PROFILE is not a String, the resulting exception is caught below and shown as the
		// preview warning.
		PreviewCreator lp = new PreviewCreator(aPreviewMode,
			(String)getSettings().get("LOGGER_PROFILE"));
		// The source is cleared before the profile is applied and set again afterwards, so the
		// profile is in place when the preview source is loaded.
		PreviewDocument previewDoc = new PreviewDocument();
		previewDoc.setCompilationUnit(null);
		previewDoc.setSource(null);
		previewDoc.setProfile(lp.getSettings());
		previewDoc.setSource(lp.getSource(), false);
		// The mode text also starts the dialog title, e.g. the insert label followed by " - " and
		// the preview note.
		PreviewDialog.open(shell, new PreviewInput(previewDoc,
			aPreviewMode + " - " + Messages.getString("pref.preview.note"), false));
	} catch (Exception e)
	{
		// Any failure while building or opening the preview is reported as a warning and not
		// rethrown.
		logger.warn("performPreview(String previewMode) - Preview failed", e);
		MessageDialog.openWarning(
				getShell(),
				Messages.getString("error.title"),
				Messages.getString("warn.preview.failed"));
	}

	if (logger.isDebugEnabled())
	{
		logger.debug("performPreview(String previewMode) - end");
	}
}

protected void contributeButtons(Composite parent) {
	if (logger.isDebugEnabled()) {
		logger.debug("contributeButtons(Composite parent) - start");
	}

	final String insertPreview = Messages.getString("pref.preview.insert");
	final String modifyPreview = Messages.getString("pref.preview.modify");
	final String replacePreview = Messages.getString("pref.preview.replace");

	// Only CoreException is caught here. OperationCanceledException is unchecked and passes out of
	// this listener.
	SelectionAdapter selectionAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent selectionEvent) {
			String source = ((Button) selectionEvent.getSource()).getText();

			try {
				// The button is identified by the prefix of its text, tested in insert, modify,
				// replace order. If one label starts with another, the earlier branch wins. The
				// message string, not the button text, is passed on as the preview mode.
				if (source.startsWith(insertPreview)) {
					performPreview(insertPreview);
				} else if (source.startsWith(modifyPreview)) {
					performPreview(modifyPreview);
				} else if (source.startsWith(replacePreview)) {
					performPreview(replacePreview);
				}
			} catch (CoreException e) {
				logger.error("widgetSelected(SelectionEvent selectionEvent)", e);
			}
		}
	};

	// Each createButton call adds one column to a GridLayout parent, so the three buttons end up
	// side by side in insert, modify, replace order.
	createButton(parent, selectionAdapter, insertPreview);

	createButton(parent, selectionAdapter, modifyPreview);

	createButton(parent, selectionAdapter, replacePreview);
	if (logger.isDebugEnabled()) {
		logger.debug("contributeButtons(Composite parent) - end");
	}
}

/**
 * <p>
 * Creates a new button with the given label and updates its parent container.
 * Buttons are added to the end of the parent composite's list of
 * children.
 * </p>
 *
 * @param {Composite} parent The parent of the button
 * @param {SelectionAdapter} aSelectionAdapter A listener to react with a
 * 	selectionEvent
 * @param {String} label
 * @return {Button} the new button
 */
protected Button createButton(
	Composite parent,
	SelectionAdapter aSelectionAdapter,
	String label) {
	// Each call widens a GridLayout parent by one column, so successive buttons stay in one row.
	// Other layouts are left unchanged. No layout data is set on the button.
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
	}

	// increment the number of columns in the button bar
	if (parent.getLayout() instanceof GridLayout) {
		((GridLayout) parent.getLayout()).numColumns++;
	}
	// The button gets no layout data, so it keeps its preferred size in its cell.
	Button button = new Button(parent, SWT.PUSH);
	button.setText(label);
	if (aSelectionAdapter != null) {
		button.addSelectionListener(aSelectionAdapter);
	}
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
	}
	return button;
}

/**
 * <p>
 * Creates a new button with the given label and updates its parent container.
 * Buttons are added to the end of the parent composite's list of
 * children.
 * </p>
 *
 * @param {Composite} parent		The parent of the button
 * @param {SelectionAdapter} aSelectionAdapter A listener to react with a
 * 	selectionEvent
 * @param {String} label
 * @return {Button} the new button
 */
protected Button createButton2(
	Composite parent,
	SelectionAdapter aSelectionAdapter,
	String label) {
	// Like createButton, but the button fills its cell horizontally and is at least 61 dialog
	// units wide.
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createButton2(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
	}

	// increment the number of columns in the button bar
	if (parent.getLayout() instanceof GridLayout) {
		((GridLayout) parent.getLayout()).numColumns++;
	}

	Button button = new Button(parent, SWT.PUSH);
	// A horizontal dialog unit is a quarter of the average character width. With an 8 pixel
	// average width, 61 units give 122 pixels, so a label measuring 150 pixels gets a hint of 150.
	final int SMALL_BUTTON_WIDTH = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

	// The dialog font is applied after this, so the size computed below is measured with the
	// dialog font.
	button.setFont(this.getFont());
	button.setText(label);

	//		1) Set the dialog font on the button
	//
	Dialog.applyDialogFont(button);

	//		2) Create the button's layout data
	//
	GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

	//		3) Get the size of the button based on its 
	//		contents and use that if it's bigger than
	//		SMALL_BUTTON_WIDTH 
	//
	int widthHint = Math.max(
			SMALL_BUTTON_WIDTH,
			button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

	//		4) Set the width hint on the grid data and then set the 
	//		button's layout data to our updated grid data.
	//
	gd.widthHint = widthHint;
	button.setLayoutData(gd);
	if (aSelectionAdapter != null) {
		button.addSelectionListener(aSelectionAdapter);
	}
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createButton2(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
	}
	return button;
}

/**
 * <p>
 * Creates a new button with the given label and updates its parent container.
 * Buttons are added to the end of the parent composite's list of
 * children.
 * </p>
 *
 * @param parent The parent of the button
 * @param {SelectionAdapter} aSelectionAdapter A listener to react with a
 * 	selectionEvent
 * @param {String} label
 * @return {Button} the new button
 */
protected Button createContentButton(
	Composite parent,
	SelectionAdapter aSelectionAdapter,
	String label) {
	// Unlike createButton2, the default GridData keeps the button at its hinted width instead of
	// filling the cell. No dialog font is applied, so the width is measured with the page font.
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createContentButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - start");
	}

	// increment the number of columns in the button bar
	if (parent.getLayout() instanceof GridLayout) {
		((GridLayout) parent.getLayout()).numColumns++;
	}

	Button button = new Button(parent, SWT.PUSH);
	final int SMALL_BUTTON_WIDTH = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

	button.setFont(this.getFont());
	button.setText(label);

	//		Create the button's layout data
	//
	GridData gd = new GridData();

	//		Get the size of the button based on its 
	//		contents and use that if it's bigger than
	//		SMALL_BUTTON_WIDTH 
	//
	int widthHint = Math.max(
			SMALL_BUTTON_WIDTH,
			button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);

	//		Set the width hint on the grid data and then set the 
	//		button's layout data to our updated grid data.
	//
	gd.widthHint = widthHint;
	button.setLayoutData(gd);
	if (aSelectionAdapter != null) {
		button.addSelectionListener(aSelectionAdapter);
	}
	if (logger.isDebugEnabled()) {
		logger.debug(
			"createContentButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) - end");
	}
	return button;
}

/**
 * A page whose field editors a feature check left out gets no column from them; it keeps one, so
 * that the controls it shows instead, such as a notice, are laid out.
 */
protected void adjustGridLayout() {
	super.adjustGridLayout();
	// The cast expects the field editor parent to use a GridLayout; any other layout throws
	// ClassCastException.
	GridLayout layout = (GridLayout) getFieldEditorParent().getLayout();
	layout.numColumns = Math.max(layout.numColumns, 1);
}

/**
 * Enables or disables the given widget.
 */
protected void setEnabled(Control ctrl, boolean enabled) {
	// Null is ignored, so this may be called for a widget that has not been created.
	if (ctrl != null) {
		ctrl.setEnabled(enabled);
	}
}

/**
 * Enables or disables the given widget.
 */
protected void setEnabled(Button b, boolean enabled) {
	if (b != null) {
		b.setEnabled(enabled);
	}
}

/**
 * Enables or disables the given field editor, label and input alike.
 */
protected void setEnabled(FieldEditor editor, boolean enabled) {
	// Null is ignored, as for an editor that a feature check left out.
	if (editor != null) {
		// This uses the page's field editor parent. Editors created in another composite need an
		// enable call that takes their own parent.
		editor.setEnabled(enabled, getFieldEditorParent());
	}
}

/**
 * Checks if the given field editor can be edited, judged by its label, which setEnabled switches
 * along; for editors with a label of their own (combos, text fields).
 * @return {boolean} false for null or a disabled editor
 */
protected boolean isEnabled(FieldEditor editor) {
	if (editor != null) {
		// A null label control counts as disabled.
		Control label = editor.getLabelControl(getFieldEditorParent());
		return label != null && label.isEnabled();
	}
	return false;
}

/**
 * Checks if the check box is selected or not
 * @param b : the check box to be checked
 * @return {boolean} true if the check box is selected.
 */
protected boolean isSelected(Button b) {
	// A null check box reads as unselected.
	if (b != null) {
		return b.getSelection();
	}
	return false;
}

/**
 * <p>
 * Sets the selection state of the check box
 * </p>
 * 
 * @param b
 *            : the check box to be changed
 * 
 */
protected void setSelected(Button b, boolean selected) {
	// Null is ignored; the call then has no effect.
	if (b != null) {
		b.setSelection(selected);
	}
}
}
