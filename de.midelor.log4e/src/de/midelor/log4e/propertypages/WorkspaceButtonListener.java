/*
 * Handles a click on the workspace button by opening the same root preference page as the project
 * button, under the workspace title. Unlike that listener, it calls neither setScope nor
 * setProjectSettings and catches no exceptions.
 */
package de.midelor.log4e.propertypages;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class WorkspaceButtonListener extends SelectionAdapter {
  final RootPropertyPage page;
  
  WorkspaceButtonListener(RootPropertyPage page) {
    this.page = page;
  }
  
  public void widgetSelected(SelectionEvent e) {
    PreferencesManager.getInstance().getString("instance");
    
    page.openPreferencePage(
      Messages.getString("RootPropertyPage.capital.workspace"), 
      "de.midelor.log4e.preferences.RootPage");
  }
  
  public void widgetDefaultSelected(SelectionEvent e) {}
}
