package de.midelor.log4e.preferences;

import de.midelor.eclipse.widgets.WidgetCreator;
import de.midelor.log4e.messages.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Reiter mit allen globalen Einstellungen. Auch Lehrenseite mit Text, wenn sie
 * benutzt wird.
 */
public class LoggerPreferencesPage extends BlankPage {

	/**
	 * Konstruktor for LoggerPreferencesPage.
	 */
	public LoggerPreferencesPage() {
	}

    /*
     * @see PreferencePage#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        String message = Messages.getString("pref.logger.preferences_message");

        // The message label sits in its own two-column composite. The control returned is a
        // separate, empty composite.
        Composite composite = WidgetCreator.createComposite(parent, 2);
        WidgetCreator.createLabel(composite, message);

        Control returnControl = new Composite(parent, SWT.NONE);
        return returnControl;
    }
}
