/*
 * Preference page that shows an empty area, offers no Defaults or Apply button, and does nothing
 * in init.
 */
package de.midelor.log4e.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page without any controls on it.
 */
public class BlankPage extends PreferencePage implements IWorkbenchPreferencePage {

	public BlankPage() {
		super();
		// PreferencePage reads this flag when it builds its control, so it has to be set here in
		// the constructor.
		noDefaultAndApplyButton();
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Control returnControl = new Composite(parent, SWT.NONE);
		return returnControl;
	}
}
