/*
 * Handles a click on the project button by pointing the shared PreferencesManager singleton at the
 * page's selected project, turning project settings on, and opening the root preference page under
 * the project title. Any RuntimeException is shown to the user as an error dialog rather than
 * propagated.
 */
package de.midelor.log4e.propertypages;

import ui.MessageDialogUtil;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProjectButtonListener extends SelectionAdapter {
  final RootPropertyPage page;
  
  ProjectButtonListener(RootPropertyPage page) {
    this.page = page;
  }
  
  public void widgetSelected(SelectionEvent e) {
    try {
      PreferencesManager.getInstance().setScope("project", 
        page.getSelectedProject());
      PreferencesManager.getInstance().setProjectSettings(true);
      
      page.openPreferencePage(
        Messages.getString("RootPropertyPage.capital.project"), 
        "de.midelor.log4e.preferences.RootPage");
    } catch (RuntimeException ee) {
      MessageDialogUtil.showError(page.getShell(), 
        Messages.getString("error.title"), 
        ee.toString());
    } finally {
      // This runs in finally so the shared manager leaves project mode even when opening the page
      // throws.
      PreferencesManager.getInstance().setProjectSettings(false);
    }
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {}
}
