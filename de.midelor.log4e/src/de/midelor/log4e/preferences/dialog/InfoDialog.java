/*
 * Shows one logger profile for editing in a tab folder where each tab is a ProfilesBaseTab built
 * around the same Profile object. createDialogArea fills the pages list through addTab, and
 * okPressed later walks that list in the same order so every tab writes its values back. It then
 * stamps the profile with LoggerProfile.VERSION and persists all profiles through
 * PreferencesManager. A deprecated profile triggers an information message when the tabs are built
 * and another one after saving. The shell's width comes from WidgetUtil, while its height keeps
 * the size computed by JFace.
 */
package de.midelor.log4e.preferences.dialog;

import de.midelor.eclipse.widgets.WidgetUtil;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfilesBaseTab;
import de.midelor.log4e.preferences.ProfilesDeclarationTab;
import de.midelor.log4e.preferences.ProfilesStatementsEnabledTab;
import de.midelor.log4e.preferences.ProfilesStatementsLevelTab;
import de.midelor.log4e.preferences.ProfilesStatementsPositionEnabledTab;
import de.midelor.log4e.preferences.ProfilesStatementsPositionTab;
import de.midelor.log4e.preferences.profile.LoggerProfile;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Tabbed dialog that shows one profile (Profile) across six pages; the profile with id
 * "Application" is shown read-only and its OK button is disabled.
 */
public class InfoDialog extends Dialog
{  
    /**
     * Profile shared by every tab; setInfo replaces only this field, so tabs that already exist
     * keep the profile they were constructed with.
     */
    protected Profile info;
    /**
     * Null until the first addTab call; holds the tabs in insertion order, which is also the order
     * in which okPressed calls them.
     */
    protected List        pages;
    TabFolder             tabFolder;
    /**
     * Built once in the constructor and applied to the shell in configureShell.
     */
    protected String      title;
    
    /**
     * The title is the profile name, then a mode suffix, then " - Version n"; for example, a
     * profile named Default at version 2 gives "Default <write text> - Version 2". A null profile
     * fails at getName.
     */
    public InfoDialog(final Shell shell, final Profile profile)
    {
     super (shell);
     info = profile;
     title = profile.getName();
     // Calling equals on the literal keeps a null id from throwing; a null id simply counts as
     // writable.
     if ("Application".equals(profile.getId()))
       title += " " + Messages.getString("pref.logger.profiles.mode.readonly");
     else
       title += " " + Messages.getString("pref.logger.profiles.mode.write");

     title += " - Version " + info.getVersion();
    } // InfoDialog
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea (Composite parent)
    {
      tabFolder = new TabFolder (parent, SWT.NONE);

      GridData folderLayoutData = new GridData (GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
      tabFolder.setLayoutData (folderLayoutData);
      addTab (tabFolder, Messages.getString ("pref.logger.declaration"), new ProfilesDeclarationTab (info));
      addTab (tabFolder, Messages.getString ("pref.logger.statements_level"), new ProfilesStatementsLevelTab (info));
      addTab (tabFolder, Messages.getString ("pref.logger.statements_enabled"), new ProfilesStatementsEnabledTab (info));
      addTab (tabFolder, Messages.getString ("pref.logger.statements_position"), new ProfilesStatementsPositionTab (info));
      addTab (tabFolder, Messages.getString ("pref.logger.statements_position_enabled"), new ProfilesStatementsPositionEnabledTab (info));
      // Each tab is constructed with the same info object, so all pages read and edit one profile.
      addTab (tabFolder, Messages.getString ("pref.logger.format"), new FormatPage (info));
      
      if (info.isDeprecated())
        {
          String message = Messages.getFormattedString ("version.info.deprecated", new String[] {Integer.toString (info.getVersion()), Integer.toString (info.getCurrentVersion())});
          // The notes add up: version 1 gets both extra paragraphs, version 2 gets only the
          // version-3 note, and version 3 or higher gets neither.
          if (info.getVersion() < 2)
            {
              message += "\n\n" + Messages.getString ("version.2.info.deprecated");
            } // if                
          if (info.getVersion() < 3)
            {
              message += "\n\n" + Messages.getString ("version.3.info.deprecated");
            } // if                
          
          // The message is parented to this dialog's shell.
          MessageDialog.openInformation (getShell(), Messages.getString ("info.title"), message);
        } // if
      
      return tabFolder;
    } // createDialogArea
    
    protected void addTab (TabFolder folder, String name, ProfilesBaseTab page)
    {
      if (pages == null)
        pages = new LinkedList();
      
      // The tab is recorded before its control is created, so okPressed reaches every page that
      // was added, in tab order.
      pages.add (page);
      TabItem item = new TabItem (folder, SWT.NONE);
      applyDialogFont (item.getControl());
      item.setText (name);
      // The page object is stored on the item as well as in pages.
      item.setData (page);
      item.setControl (page.createControl (folder));
    } // addTab
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed ()
    {
      // The Application profile closes without calling the tabs or storing anything.
      if ("Application".equals (info.getId()))
        {
          super.okPressed();
          return;
        } // if
      
      // Read before the tabs apply their changes and the version is overwritten, so the notice
      // reflects the state the dialog opened with.
      boolean deprecated = false;
      if (info.isDeprecated())
        deprecated = true;
      
      if (pages != null)
        {
          Iterator iter = pages.iterator();
          while (iter.hasNext())
            ((ProfilesBaseTab) iter.next()).okPressed();
          
          // The version is stamped only after every tab has written back, and then all profiles
          // are stored in one call.
          info.setVersion (LoggerProfile.VERSION);
          PreferencesManager.storeProfiles();    
        } // if

      if (deprecated)
        MessageDialog.openInformation (getShell(), Messages.getString ("info.title"), Messages.getFormattedString ("version.info.updated", new String[] {Integer.toString (info.getCurrentVersion())}));          
      super.okPressed();
    } // okPressed

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar (Composite parent)
    {
      // super must create the buttons first; otherwise getButton has no OK button to disable.
      super.createButtonsForButtonBar (parent);
      if ("Application".equals (info.getId()))
        {
          Button b = getButton (IDialogConstants.OK_ID);
          if (b != null)
            b.setEnabled (false);
        } // if
    } // createButtonsForButtonBar

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell (Shell newShell)
    {
      super.configureShell (newShell);
      if (title != null)
        newShell.setText (title);
      
      // Every resize is forwarded to handleShellEvent, which does nothing here, so subclasses can
      // react by overriding it.
      newShell.addListener (SWT.Resize, new Listener() {
        public void handleEvent (Event event)
        {
          handleShellEvent (event);
        } // handleEvent
      });
    } // configureShell
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize ()
    {
      // Only the width is replaced. For example, a default of 400x300 with a computed shell size
      // of 1088x816 gives 1088x300.
      Point p = super.getInitialSize();
      Point sp = getShellSize (p);
      
      return new Point (sp.x, p.y);
    } // getInitialSize

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialLocation(org.eclipse.swt.graphics.Point)
     */
    protected Point getInitialLocation (Point initialSize)
    {
      Point location = WidgetUtil.computeLocation (getShell(), initialSize);
      // Falls back to the JFace placement whenever WidgetUtil returns no location.
      return location != null ? location : super.getInitialLocation (initialSize);
    } // getInitialLocation

    public void handleShellEvent (Event event)
    {
    } // handleShellEvent
    
    protected int getPageWidth()
    {
      // With a shell width of 1088 this returns 1074; without a computed size it uses the 500
      // fallback and returns 486.
      Point size = getShellSize (new Point (500, 500));
      return (size.x - 14);
    } // getPageWidth

    /**
     * 85 percent of the display (as the other dialogs size themselves), or the given size when the
     * shell has no display.
     */
    protected Point getShellSize (Point alternative)
    {
      Point size = WidgetUtil.computeSize (getShell(), 85, 85);
      return size != null ? size : alternative;
    } // getShellSize

    public Profile getInfo()
    {
      return info;
    } // getInfo

    public void setInfo (Profile profile)
    {
      info = profile;
    } // setInfo
    
} // InfoDialog
