/*
 * A modal profile-picker dialog that lets the user choose a template name from a combo and writes
 * each change straight into the shared ProfileSelection. The static open runs it synchronously on
 * the display thread and reports whether OK was pressed. Edits reach the settings through
 * modifyText and updateValue as they happen, before OK or Cancel, and are not rolled back on
 * cancel.
 */
package app.cleanup;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class RemovalProfileDialog extends Dialog implements org.eclipse.swt.events.ModifyListener {

	private de.midelor.eclipse.widgets.ComboExtension valueCombo;

	private String title = de.midelor.log4e.messages.Messages.getString( "wizard.remove.title" );

	private ProfileSelection settings;

	private RemovalProfileDialog( final Shell shell, final ProfileSelection settings ) {

		super( shell );
		this.settings = settings;

	}

	public static boolean open( final Shell shell, final ProfileSelection settings) {

		// A one-element array lets the anonymous Runnable hand back its result. syncExec blocks
		// until run finishes, so result[0] is set before it is returned.
		final boolean[] result= new boolean[1];

		shell.getDisplay().syncExec( new Runnable() {

			public void run() {

				RemovalProfileDialog dialog= new RemovalProfileDialog( shell, settings );
				// JFace dialogs block on open by default, so this returns only once the dialog
				// closes.
				int success= dialog.open();
				result[0]= success == org.eclipse.jface.window.Window.OK;

			}
		});

		return result[0];

	}


	protected org.eclipse.swt.widgets.Control createDialogArea( org.eclipse.swt.widgets.Composite composite ) {

		org.eclipse.swt.widgets.Composite composite1= new org.eclipse.swt.widgets.Composite( composite, SWT.NONE );
		org.eclipse.swt.layout.GridLayout layout= new org.eclipse.swt.layout.GridLayout();
		layout.numColumns= 1;

		composite1.setLayout( layout );

		org.eclipse.swt.layout.GridData data= new org.eclipse.swt.layout.GridData( org.eclipse.swt.layout.GridData.HORIZONTAL_ALIGN_FILL | org.eclipse.swt.layout.GridData.VERTICAL_ALIGN_FILL );
		data.horizontalIndent= 0;
		composite1.setLayoutData( data);

		final String[][] ss = de.midelor.log4e.preferences.PreferencesManager.getTemplates();
		final String s = settings.getProfileName();

		// The templates table supplies the choices, and the current profile name is passed as the
		// preselected value.
		valueCombo= de.midelor.eclipse.widgets.WidgetCreator.createComboComposite( composite1,
				de.midelor.log4e.messages.Messages.getString( "pref.templates.name" ), ss, s );
		// Every text or selection change in the combo calls modifyText, which keeps the settings
		// in sync.
		valueCombo.getCombo().addModifyListener( this );

		return composite1;

	}

	public void modifyText( final org.eclipse.swt.events.ModifyEvent event) {

		updateValue();

	}

	// Writes the value selected in the combo back to the settings
	protected void updateValue() {

		settings.setProfileName( valueCombo.getValue() );

	}

	protected void createButtonsForButtonBar( final org.eclipse.swt.widgets.Composite parent ) {

		// The OK button carries the preview label and is the default button, so Enter confirms.
		createButton( parent, IDialogConstants.OK_ID,
				de.midelor.log4e.messages.Messages.getString( "general.buton.preview" ), true );

		createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false );

	}

	protected void configureShell( final org.eclipse.swt.widgets.Shell shell ) {

		super.configureShell( shell );

		if( title != null )
		{
			shell.setText( title );
		}

		// Resize events are forwarded to handleEvent, which does nothing in this class.
		shell.addListener( org.eclipse.swt.SWT.Resize, new org.eclipse.swt.widgets.Listener() {
			public void handleEvent( final org.eclipse.swt.widgets.Event event ) {

				RemovalProfileDialog.this.handleEvent( event );

			}
		});

	}

	public void handleEvent( final org.eclipse.swt.widgets.Event event ) {

	}

	protected int getShellWidth() {

		final org.eclipse.swt.graphics.Point point = de.midelor.eclipse.widgets.WidgetUtil.computeSize( getShell(), new org.eclipse.swt.graphics.Point( 500, 500 ) );
		return point.x - 14;

	}

	/**
	 * Returns the same object given to the constructor, holding the last combo value.
	 */
	public ProfileSelection getSettings() {

		return settings;

	}

}
