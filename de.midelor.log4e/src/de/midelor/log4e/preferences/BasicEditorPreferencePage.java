/*
 * Abstract base for the plugin's field-editor preference pages, all of which read and write the
 * preference store that PreferencesManager supplies. contributeButtons adds a Preview button to
 * the page's button bar. Its handler calls performPreview, which builds the preview text with
 * PreviewCreator and shows it in a TextareaDialog. createApplyButton builds the Apply button with
 * the same sizing rules as createButton. On OK, PreferencesManager.storeProfiles runs first, and
 * the field editors store their values only if it succeeds.
 */
package de.midelor.log4e.preferences;

import de.midelor.eclipse.jface.dialogs.TextareaDialog;
import de.midelor.log4e.messages.Messages;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class BasicEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Shared by all subclasses; the Preview handler logs the exceptions it catches here.
	 */
	static Logger logger = Logger.getLogger(BasicEditorPreferencePage.class);

	/**
	 * Constructor for the later pages: the field editors are laid out in a grid.
	 */
	public BasicEditorPreferencePage() {
		this(GRID);
	}

	/**
	 * Constructor
	 * 
	 * @param style
	 */
	public BasicEditorPreferencePage(int style) {
		super(style);
	}

	/**
	 * Constructor
	 * 
	 * @param title
	 * @param style
	 */
	public BasicEditorPreferencePage(String title, int style) {
		super(title, style);
	}

	/**
	 * Constructor
	 * 
	 * @param title
	 * @param image
	 * @param style
	 */
	public BasicEditorPreferencePage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	/**
	 * Nothing to do here.
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#doGetPreferenceStore()
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		IPreferenceStore preferenceStore = PreferencesManager.getDefaultPreferenceStore();
		return preferenceStore;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#getPreferenceStore()
	 */
	public IPreferenceStore getPreferenceStore() {
		// Overridden so every caller gets the store from doGetPreferenceStore, which asks
		// PreferencesManager on each call, rather than a store cached by PreferencePage.
		return doGetPreferenceStore();
	}

	/**
	 * Creates and returns a push button with the given label and selection
	 * adapter. <p> Override this helper method if you need to create a pushbutton
	 * with a non-standard size. </p>
	 */
	protected Button createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) {
		// Each new button needs a column of its own in the parent's grid, or it would wrap to a
		// new row; parents with any other layout are left as they are.
		if (parent.getLayout() instanceof GridLayout)
			((GridLayout)parent.getLayout()).numColumns++;

		Button button = new Button(parent, SWT.PUSH);
		int buttonHeight = convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
		int buttonWidth = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		button.setFont(getFont());
		button.setText(buttonLabel);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.heightHint = buttonHeight;
		// The width is the larger of the standard button width and the label's preferred width, so
		// long labels fit: a 75 px standard width against 90 px needed by the label gives 90.
		data.widthHint = Math.max(buttonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		button.addSelectionListener(selectionAdapter);
		return button;
	}

	/**
	 * Opens a text area dialog showing a preview of the generated logger code
	 */
	protected void performPreview() throws OperationCanceledException, CoreException {
		PreviewCreator previewCreator = new PreviewCreator();
		Shell shell = getShell();

		// Any CoreException or OperationCanceledException from createPreview propagates before the
		// dialog is created.
		TextareaDialog textareaDialog = new TextareaDialog(Messages.getString("pref.preview.title"), Messages.getString("pref.preview.note"), previewCreator.createPreview(), shell, SWT.NONE);
		textareaDialog.open();

	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#contributeButtons(Composite)
	 */
	protected void contributeButtons(Composite parent) {

		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Both checked exceptions are logged here rather than rethrown, so a failed
					// preview does not escape the selection handler.
					performPreview();
				} catch (OperationCanceledException e1) {
					logger.error("contributeButtons()", e1);
				} catch (CoreException e1) {
					logger.error("contributeButtons()", e1);
				}
			}
		};

		String buttonLabel = Messages.getString("pref.preview");

		createButton(parent, selectionAdapter, buttonLabel);
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createApplyButton(Composite)
	 */
	protected Button createApplyButton(Composite parent) {
		if (parent.getLayout() instanceof GridLayout) {
			((GridLayout)parent.getLayout()).numColumns++;
		}
		// Index 1 is the localized JFace "apply" label.
		String[] labels = JFaceResources.getStrings(new String[] { "defaults", "apply" });
		int buttonHeight = convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
		int buttonWidth = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(getFont());
		button.setText(labels[1]);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.heightHint = buttonHeight;
		data.widthHint = Math.max(buttonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(data);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performApply();
			}
		});
		// The button starts enabled only when the page is valid at creation time.
		button.setEnabled(isValid());

		return button;
	}

	public boolean performOk() {
		// The order matters because of short-circuiting: if storeProfiles returns false,
		// super.performOk is skipped, the field editors store nothing, and false tells the dialog
		// not to close.
		if (PreferencesManager.storeProfiles() && super.performOk()) {
			return true;
		}
		return false;
	}

}
