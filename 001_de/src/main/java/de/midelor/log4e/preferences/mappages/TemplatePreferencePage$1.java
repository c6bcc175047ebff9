package de.midelor.log4e.preferences.mappages;

import de.midelor.log4e.preferences.dialog.InfoDialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the template dialog for whichever profile the page currently has selected, parented to the
 * page's shell.
 */
class TemplatePreferencePage$1 extends SelectionAdapter {

    final TemplatePreferencePage page;

    TemplatePreferencePage$1(final TemplatePreferencePage page)
    {
        this.page = page;
    }

    public void widgetSelected(final SelectionEvent e) {
        final InfoDialog dialog = new InfoDialog(page.getShell(), page.profile);
        dialog.open();
    }
}
