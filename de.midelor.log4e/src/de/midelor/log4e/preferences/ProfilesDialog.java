package de.midelor.log4e.preferences;

import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Dialog for profile settings
 * 
 */
public class ProfilesDialog extends Dialog {

  private final static Logger logger = Logger.getLogger(ProfilesDialog.class
      .getName());

  /** profile being edited */
  protected Profile fProfile;

  /** List of the tabs */
  protected List tabList;

  String fDialogTitle;

  /**
   * Creates an profile dialog on a given profile.
   * @param parentShell
   * @param profile
   */
  public ProfilesDialog(Shell parentShell, Profile profile) {
    super(parentShell);

    // The title is the profile name plus a mode suffix; a null profile fails here with a
    // NullPointerException before anything else is set.
    fDialogTitle = profile.getName();
    // Only the profile with id "Application" is shown as read-only; every other id gets the write
    // suffix.
    if ("Application".equals(profile.getId()))
      fDialogTitle = fDialogTitle
          + " "
          + Messages.getString("pref.logger.profiles.mode.readonly"); //$NON-NLS-1$
    else
      fDialogTitle = fDialogTitle + " "
          + Messages.getString("pref.logger.profiles.mode.write"); //$NON-NLS-1$

    fProfile = profile;
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  protected Control createDialogArea(Composite parent) {

    // Tab folder
    TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.VERTICAL_ALIGN_FILL);
    tabFolder.setLayoutData(data);

    logger.fine("message : TabFolder tabFolder = " + tabFolder
        + ", GridData data = " + data);

    addTabPage(tabFolder, Messages.getString("pref.logger.declaration"),
        new ProfilesDeclarationTab(fProfile));

    addTabPage(tabFolder,
        Messages.getString("pref.logger.statements_level"),
        new ProfilesStatementsLevelTab(fProfile));
    addTabPage(tabFolder,
        Messages.getString("pref.logger.statements_enabled"),
        new ProfilesStatementsEnabledTab(fProfile));

    addTabPage(tabFolder,
        Messages.getString("pref.logger.statements_position"),
        new ProfilesStatementsPositionTab(fProfile));
    addTabPage(tabFolder,
        Messages.getString("pref.logger.statements_position_enabled"),
        new ProfilesStatementsPositionEnabledTab(fProfile));

    return tabFolder;

  }

  /**
   * Adds a tab page to the folder
   * 
   * @param tabFolder
   * @param title
   * @param tabPage
   */
  protected void addTabPage(TabFolder tabFolder, String title,
      ProfilesBaseTab tabPage) {

    // The list is created lazily, so it stays null until the first tab is added; okPressed relies
    // on that null check.
    if (tabList == null)
      tabList = new LinkedList();
    tabList.add(tabPage);

    TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
    tabItem.setText(title);
    tabItem.setData(tabPage);

    // The tab's control is built with the folder as parent and only then attached to the item,
    // so the dialog font is applied once it is set.
    tabItem.setControl(tabPage.createControl(tabFolder));
    applyDialogFont(tabItem.getControl());
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  protected void okPressed() {

    // don't save application defaults
    if ("Application".equals(fProfile.getId())) {
      // just close
      super.okPressed();
      // Returning here skips every tab's okPressed and storeProfiles, so edits to the
      // "Application" profile are discarded.
      return;
    }

    // When no tab was ever added, nothing is stored, but the dialog still closes below.
    if (tabList != null) {
      Iterator iterator = tabList.iterator();
      ProfilesBaseTab tabPage;
      while (iterator.hasNext()) {
        tabPage = (ProfilesBaseTab) iterator.next();
        // Each tab writes its values into the profile in the order the tabs were added, before the
        // profiles are stored.
        tabPage.okPressed();
      }

      // Profiles are stored once, after all tabs have written, so a store never sees a partly
      // updated profile.
      PreferencesManager.storeProfiles();
    }

    super.okPressed();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    // The constructor always sets the title, so this check only matters for subclasses that clear
    // it.
    if (fDialogTitle != null) {
      shell.setText(fDialogTitle);
    }
  }

  /**
   * Returns the profile
   * @return the profile
   */
  public Profile getProfile() {
    return fProfile;
  }

  /**
   * Sets the profile
   * @param profile the profile to set
   */
  public void setProfile(Profile profile) {
    // Tabs created earlier keep the profile they were given, so this does not change what
    // okPressed writes.
    fProfile = profile;
  }

}
