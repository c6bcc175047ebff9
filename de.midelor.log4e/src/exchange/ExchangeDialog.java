/*
 * A JFace dialog lets the user pick a source profile and a target profile, each from its own combo
 * filled with the template list, with the current values of a caller-supplied ProfileSelection
 * preselected. Every text change in either combo runs updateButtonState. That method first copies
 * both combo values into the ProfileSelection, then enables the OK button, labelled as preview,
 * only while the two values differ. The settings object is changed in place during editing, and
 * getExchangeSettings returns that same object.
 */
package exchange;

import de.midelor.log4e.messages.Messages;

import de.midelor.eclipse.widgets.ComboExtension;
import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.eclipse.widgets.WidgetUtil;
import de.midelor.log4e.preferences.PreferencesManager;

import app.cleanup.ProfileSelection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ExchangeDialog extends Dialog implements ModifyListener
{

	private ComboExtension sourceSelector;
	private ComboExtension  targetSelector;
	private String title = Messages.getString("wizard.exchange.title");
	/**
	 * Owned by the caller and updated on each combo change; createDialogArea reads it without a
	 * null check, so it must be non-null by then.
	 */
	private ProfileSelection exchangeSettings;


	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        composite.setLayout(layout);

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.horizontalIndent = 0;
        composite.setLayoutData(gd);
        
    	// Each combo receives its own array from a separate getTemplates call, so both offer the
    	// same profiles.
    	String[][] profiles = PreferencesManager.getTemplates();
    	String selection = exchangeSettings.getSourceProfile();
        sourceSelector =  WidgetCreator.createComboComposite(composite, Messages.getString("wizard.exchange.profile.source.name"), profiles, selection);
        sourceSelector.getCombo().addModifyListener(this);

    	profiles = PreferencesManager.getTemplates();
    	selection = exchangeSettings.getTargetProfile();
        targetSelector =  WidgetCreator.createComboComposite(composite, Messages.getString("wizard.exchange.profile.target.name"), profiles, selection);
        targetSelector.getCombo().addModifyListener(this);
        
        return composite;
	};

	
	public ExchangeDialog(Shell parentShell, ProfileSelection exchangeSettings)
	{
		super(parentShell);
		this.exchangeSettings = exchangeSettings;
	}


	@Override
	public void modifyText(ModifyEvent e)
	{
		updateButtonState();
	}

	/**
	 * Stores the current selections and enables the OK button only when
	 * source and target profile differ.
	 */
	protected void updateButtonState() 
	 {
        updateSelections();
        Button button;
        // getButton returns null until createButtonsForButtonBar has run, and JFace builds the
        // dialog area before the button bar, so modify events fired while the combos are created
        // skip the enabling step.
        button = getButton(Dialog.OK);
        if ( button != null)
        {
        	String source = sourceSelector.getValue();
        	String target = targetSelector.getValue();
        	// With a null value the button keeps its previous state; otherwise source "A" with
        	// target "A" disables OK, while "A" with "B" enables it.
        	if ( source != null && target != null)
        	{
        		button.setEnabled(!source.equals(target));
        	}
        }
	}

     protected void updateSelections()
      {
    	 if ( exchangeSettings != null)
    	 {
    		 if(sourceSelector != null)
    		 {
    			 exchangeSettings.setSourceProfile(sourceSelector.getValue());
    		 }
    		 if(targetSelector != null)
    		 {
    			 exchangeSettings.setTargetProfile(targetSelector.getValue());
    		 }
    	 }
      }

     
     
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// Dialog.OK has the same value as IDialogConstants.OK_ID, so this button runs the standard
		// okPressed handling.
		createButton(parent, Dialog.OK, Messages.getString("general.buton.preview"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// Sets the initial enabled state for the preselected profiles, since earlier modify events
		// found no button.
		updateButtonState();
	}

	
	
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		if ( title != null)
		{
			shell.setText(title);
		}
	    // Resize events are forwarded to onShellEvent, which is empty here, so a subclass can
	    // react by overriding it.
	    shell.addListener(SWT.Resize, new Listener() 
	    {
			public void handleEvent(Event event)
			{
				onShellEvent(event);
			}
        });

	}


	public void onShellEvent(Event event)
	{
	}

	protected int getPreferredWidth()
	{
		// Width of the shell size computed for a 500 by 500 hint, minus 14 pixels.
		return WidgetUtil.computeSize( getShell(), new Point(500, 500)).x - 14;
	}

	public ProfileSelection getExchangeSettings()
	{
		return exchangeSettings;
	}

}
