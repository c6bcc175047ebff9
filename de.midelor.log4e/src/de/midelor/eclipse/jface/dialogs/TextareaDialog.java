package de.midelor.eclipse.jface.dialogs;

import de.midelor.eclipse.widgets.WidgetUtil;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * TextareaDialog
 */
public class TextareaDialog extends Dialog {
	private static final Logger logger = Logger.getLogger(TextareaDialog.class);

	private int returnCode;

	private Button okButton;
	private Text textarea;
	private Label label;

	private Shell dialogShell;
	private String dialogTitle;
	private String labelText;
	private String text;

	public TextareaDialog(String dialogTitle, String labelText, String text,
			Shell parent, int style) {
		super(parent, style);
		this.dialogTitle = dialogTitle;
		this.labelText = labelText;
		this.text = text;
	}
	
	public void open() {
		try {
			preInitGUI();
			Shell parent = getParent();
			// The shell is application modal, so the event loop below blocks the rest of the
			// application until the shell is disposed.
			dialogShell  = new Shell(parent, SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);
			dialogShell.setText(dialogTitle);
			{
				label = new Label(dialogShell, SWT.NONE);
			}
			{
				textarea = new Text(dialogShell, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
			}

			// The size is computed once here and used again below to place the shell, so the later
			// layout does not resize it.
			Point size = WidgetUtil.computeSize(dialogShell,40,40);
			dialogShell.setSize(size);
			{
				GridData labelLData = new GridData();
				labelLData.verticalAlignment = GridData.BEGINNING;
				labelLData.horizontalAlignment = GridData.FILL;
				labelLData.horizontalIndent = 0;
				labelLData.horizontalSpan = 1;
				labelLData.verticalSpan = 1;
				labelLData.grabExcessHorizontalSpace = false;
				labelLData.grabExcessVerticalSpace = false;
				label.setLayoutData(labelLData);
				label.setText(labelText);
			}
			{
				GridData textareaLData = new GridData();
				textareaLData.verticalAlignment = GridData.FILL;
				textareaLData.horizontalAlignment = GridData.FILL;
				textareaLData.widthHint = SWT.DEFAULT;
				textareaLData.heightHint = SWT.DEFAULT;
				textareaLData.horizontalIndent = 0;
				textareaLData.horizontalSpan = 1;
				textareaLData.verticalSpan = 1;
				textareaLData.grabExcessHorizontalSpace = true;
				textareaLData.grabExcessVerticalSpace = true;
				textarea.setLayoutData(textareaLData);
				textarea.setText(text);
			}
			// The button uses id 0, which buttonPressed maps to OK; no button with id 1 is ever
			// created, so cancelPressed is reached only from subclasses.
			okButton = createButton(dialogShell, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			{
				// The layout is set after the children exist, and the layout() call below applies
				// it before the bounds are fixed.
				GridLayout dialogShellLayout = new GridLayout(1, true);
				dialogShell.setLayout(dialogShellLayout);
				dialogShellLayout.marginWidth = 5;
				dialogShellLayout.marginHeight = 5;
				dialogShellLayout.numColumns = 1;
				dialogShellLayout.makeColumnsEqualWidth = true;
				dialogShellLayout.horizontalSpacing = 5;
				dialogShellLayout.verticalSpacing = 5;
			}
			
			dialogShell.layout();
			Point location = WidgetUtil.computeLocation(dialogShell, size);
			Rectangle bounds = WidgetUtil.computeBounds(location, size);
			dialogShell.setBounds(bounds);
			postInitGUI();
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// The event loop runs until okPressed or a window close disposes the shell, so open()
			// returns only after the dialog has closed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) display.sleep();
			}
		} catch (Exception e) {
			logger.error("open() - ", e);
		}
	}

	public void preInitGUI() {}

	public void postInitGUI() {}
	
	
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {

		// Create the button.
		Button button = new Button(parent, SWT.PUSH | SWT.CENTER);
		setButtonLayoutData(button);
		// The id is stored on the widget so that one shared listener can recover which button was
		// pressed.
		button.setData(new Integer(id));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				buttonPressed(((Integer) event.widget.getData()).intValue());
			}
		});
		if (defaultButton) {
			Shell shell = parent.getShell();
			if (shell != null) {
				shell.setDefaultButton(button);
			}
		}
		button.setFont(parent.getFont());
		button.setText(label);
		return button;
	}

	protected void setButtonLayoutData(Button button) {
		GridData buttonLData = new GridData();
		buttonLData.verticalAlignment = GridData.END;
		buttonLData.horizontalAlignment = GridData.END;
		// The width of 76 is in pixels, not dialog units.
		buttonLData.widthHint = 76;
		buttonLData.horizontalIndent = 0;
		buttonLData.horizontalSpan = 1;
		buttonLData.verticalSpan = 1;
		buttonLData.grabExcessHorizontalSpace = false;
		buttonLData.grabExcessVerticalSpace = false;
		button.setLayoutData(buttonLData);
	}

	/**
	 * Notifies this dialog that one of its buttons has been pressed.
	 * <p>
	 * The default implementation of this framework method sets
	 * this dialog's return code to <code>Window.OK</code>
	 * if the OK button is pressed, <code>Window.CANCEL</code>
	 * if the Cancel button is pressed.
	 * </p>
	 * 
	 * @param buttonId the id of the button that was pressed (see
	 *  <code>IDialogConstants.*_ID</code> constants)
	 */
	protected void buttonPressed(int buttonId) {
		// Ids other than 0 and 1 are ignored and leave the dialog open.
		if (buttonId == IDialogConstants.OK_ID) {//OK pressed
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == buttonId) {
			cancelPressed();
		}
	}

	/**
	 * Notifies that the ok button of this dialog has been pressed.
	 * <p>
	 * The <code>Dialog</code> implementation of this framework method sets
	 * this dialog's return code to <code>Window.OK</code>
	 * and closes the dialog. Subclasses may override.
	 * </p>
	 */
	protected void okPressed() {
		// The return code stays 0 (OK) when the shell is closed by the window manager, because
		// returnCode starts at 0 and no path sets it on that close.
		setReturnCode(Window.OK);
		dialogShell.close();
	}

	/**
	 * Notifies that the cancel button of this dialog has been pressed.
	 * <p>
	 * The <code>Dialog</code> implementation of this framework method sets
	 * this dialog's return code to 1;
	 * Subclasses may override.
	 * </p>
	 */
	protected void cancelPressed() {
		setReturnCode(Window.CANCEL);
		dialogShell.close();
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	


}
