/*
 * Provides the shared frame for one tab's content in a logger profile editor: createControl makes
 * a composite, measures its font, then hands it to the subclass's createContents. Subclasses
 * register map editors through addEditor, which binds each one to the profile's settings map and
 * makes this tab its change listener. okPressed later writes every registered editor back into
 * that map. createButton sizes buttons from the measured font, so it only gives real sizes once
 * createControl has run.
 */
package de.midelor.log4e.preferences;

import de.midelor.log4e.preferences.mapeditors.BaseMapEditor;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base tab for profile widget.
 * @see TabFolder
 */
public abstract class ProfilesBaseTab implements IPropertyChangeListener {

	private static final Log logger = LogFactory.getLog(ProfilesBaseTab.class);

	/**
	 * Null until initializeDialogUnits runs; the DLU conversions below return 0 while it is null.
	 */
	private FontMetrics fontMetrics;

	protected Profile profile;

	/**
	 * Created on the first addEditor call, so it stays null for a tab with no editors.
	 */
	protected List fieldEditorList;

	/**
	 * Constructor.
	 * @param profile
	 */
	public ProfilesBaseTab(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Create the tab control.
	 * Carefully! We have no tab. We create only the content for a tab.
	 * @param parent
	 * @return the content control widget
	 */
	protected abstract Control createContents(Composite parent);

	public Control createControl(Composite parent) {

		// The font must be measured before createContents runs, because createButton converts DLUs
		// with these metrics; called earlier, buttons would get 0 size hints.
		Composite controlComposite = new Composite(parent, SWT.NONE);
		
		// enforce that the control which gets the font has been created.
		initializeDialogUnits(controlComposite);
		
		return createContents(controlComposite);
	}

	public void addEditor(BaseMapEditor baseMapEditor) {

		// The editor reads from and writes to the profile's own settings map, so store() in
		// okPressed changes the profile directly.
		baseMapEditor.setMap(getProfile().getSettings());
		baseMapEditor.load();

		if (fieldEditorList == null) {
			fieldEditorList = new LinkedList();
		}

		fieldEditorList.add(baseMapEditor);

		// Focus and change events from every editor reach this tab's propertyChange, which
		// subclasses override.
		baseMapEditor.setPropertyChangeListener(this);
	}

	public void okPressed() {
		if (fieldEditorList != null) {
			for (Iterator iterator = fieldEditorList.iterator(); iterator.hasNext();) {
				BaseMapEditor baseMapEditor = (BaseMapEditor) iterator.next();
				// Each editor writes its current widget value back into the profile settings; with
				// no editors nothing happens.
				baseMapEditor.store();
			}
		}
	}
	
	/**
	 * Returns the profile.
	 * 
	 * @return the profile.
	 */
	public Profile getProfile() {
		return profile;
	}

	protected int convertHorizontalDLUsToPixels(int dlus) {
		if (fontMetrics == null) {
			return 0;
		}
		return Dialog.convertHorizontalDLUsToPixels(fontMetrics, dlus);
	}

	protected int convertVerticalDLUsToPixels(int dlus) {
		if (fontMetrics == null) {
			return 0;
		}
		return Dialog.convertVerticalDLUsToPixels(fontMetrics, dlus);
	}

	protected void initializeDialogUnits(Control control) {

		GC gc = new GC(control);
		gc.setFont(control.getFont());
		fontMetrics = gc.getFontMetrics();
		// The GC holds a native resource and is released once the metrics are read.
		gc.dispose();
	}

	protected Button createButton(Composite parent, SelectionAdapter selectionAdapter, String buttonLabel) {
		if (logger.isDebugEnabled()) {
		    logger.debug("createButton(Composite, SelectionAdapter, String) - start");
		}

		Button button = new Button(parent, SWT.PUSH);

		int heightHint = convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

		button.setText(buttonLabel);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_END | GridData.GRAB_VERTICAL);
		gridData.heightHint = heightHint;
		// The button is at least the standard dialog width but grows to fit a longer label, e.g.
		// max(standard width in pixels, natural label width).
		gridData.widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
		button.setLayoutData(gridData);
		button.addSelectionListener(selectionAdapter);

		if (logger.isDebugEnabled()) {
		    logger.debug("createButton(Composite, SelectionAdapter, String) - end - return value = " + button);
		}
		return button;
	}

	/**
	 * A property has changed. Does nothing by default.
	 * @param event
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
	}

}
