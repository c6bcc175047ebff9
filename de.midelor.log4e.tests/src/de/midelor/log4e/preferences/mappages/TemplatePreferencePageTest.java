/*
 * Drives two logger-profile preference pages inside real preference dialogs that do not block,
 * then checks what they leave in the profile store. The first test shows that the template page
 * offers no duplicate button. It then builds the page's duplicate, rename and remove buttons by
 * reflection and presses them, with canned dialog answers registered before each press, and
 * rereads the saved profile list once the dialog is closed. The second test picks a profile in the
 * list page and duplicates it. The @After method clears the active-profile key and deletes the
 * saved profile file, so later tests never see the profiles made here.
 */
package de.midelor.log4e.preferences.mappages;

import static de.midelor.log4e.tests.ProfileManagerTest.answer;
import static de.midelor.log4e.tests.ProfileManagerTest.button;
import static de.midelor.log4e.tests.PreferencePagesTest.find;
import static de.midelor.log4e.tests.PreferencePagesTest.press;
import static de.midelor.log4e.tests.PreferencePagesTest.pressOk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.dialog.InfoDialog;
import de.midelor.log4e.preferences.profile.Profile;

/** The later profiles page (a twin of the registered LoggerProfilesPage, not registered itself) in a preference dialog. */
public class TemplatePreferencePageTest
{
	@After
	public void defaults()
	{
		// Resets the active profile, so the next test starts on the default again and not on a
		// profile this test selected or renamed.
		PreferencesManager.getDefaultPreferenceStore().setToDefault("LOGGER_PROFILE");
		// Deleting the saved profile file drops the user profiles created by these tests;
		// otherwise they would pile up and change counts such as the four entries read back below.
		LoggerPlugin.getDefault().getStateLocation().append("log4e-profiles.xml").toFile().delete();
		PreferencesManager.getProfileList(false);
	}

	@Test
	public void profilesDuplicatedRenamedAndRemovedBehindTheGatePersist() throws Exception
	{
		// The page is given the workbench before it becomes the only node of its own
		// PreferenceManager, so the dialog opens directly on it.
		TemplatePreferencePage page = new TemplatePreferencePage();
		page.init(PlatformUI.getWorkbench());
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("template", page));
		PreferenceDialog dialog = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		// Without blocking, open() returns at once and the test can press buttons on the live
		// page; the finally block closes the dialog even when an assertion fails.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Gets the title of each dialog the answer helper replies to; six answers are registered
		// below and six titles are expected at the end.
		List<String> titles = new ArrayList<>();
		try
		{
			Composite control = (Composite) page.getControl();
			// the gate (warning9) keeps the profile buttons off; Show opens the profile dialog
			assertNull(button(control, Messages.getString("pref.logger.profiles.button.duplicate")));
			// Show is expected to raise a message dialog first, answered OK, and then the profile
			// info dialog, answered Cancel, so the second title is the info dialog's and starts
			// with the active profile's name, log4j.
			answer(MessageDialog.class, IDialogConstants.OK_ID, null, titles);
			answer(InfoDialog.class, IDialogConstants.CANCEL_ID, null, titles);
			press(button(control, Messages.getString("pref.logger.profiles.button.show")));
			assertTrue(titles.toString(), titles.get(1).startsWith("log4j "));

			// the code behind the gate: the page's duplicate, rename and remove buttons
			for (String create : new String[] { "createDuplicateButton", "createRenameButton", "createRemoveButton" })
			{
				Method method = TemplatePreferencePage.class.getDeclaredMethod(create, Composite.class);
				method.setAccessible(true);
				method.invoke(page, control);
			}
			// A null text takes the name the input dialog proposes, and the assertions show it is
			// the current name plus " #2": log4j gives "log4j #2", and later "renamed" gives
			// "renamed #2".
			answer(InputDialog.class, IDialogConstants.OK_ID, null, titles);
			press(button(control, Messages.getString("pref.logger.profiles.button.duplicate")));
			assertEquals("log4j #2", page.profileCombo.getValue());
			// The rename works on the profile just duplicated, so "log4j #2" becomes "renamed" and
			// the built-in log4j is left alone.
			answer(InputDialog.class, IDialogConstants.OK_ID, "renamed", titles);
			press(button(control, Messages.getString("pref.logger.profiles.button.rename")));
			assertEquals("renamed", page.profileCombo.getValue());
			answer(InputDialog.class, IDialogConstants.OK_ID, null, titles);
			press(button(control, Messages.getString("pref.logger.profiles.button.duplicate")));
			assertEquals("renamed #2", page.profileCombo.getValue());
			// OK confirms the removal of "renamed #2"; the combo then falls back to log4j and not
			// to "renamed".
			answer(MessageDialog.class, IDialogConstants.OK_ID, null, titles);
			press(button(control, Messages.getString("pref.logger.profiles.button.remove")));
			assertEquals("log4j", page.profileCombo.getValue());
			// OK applies the page, so the new profiles are stored before the dialog is closed; the
			// read-back below depends on this.
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		assertEquals(6, titles.size());

		// Four entries remain: "renamed" is kept and "renamed #2" is gone.
		List<?> read = PreferencesManager.getProfileList(false);
		assertEquals(4, read.size());
		Profile renamed = Profile.computeProfile(read, "renamed");
		// The renamed copy is marked as a user profile but still has exactly the settings of the
		// built-in log4j profile it was copied from.
		assertEquals(Profile.ID_USER, renamed.getId());
		assertEquals(Profile.computeProfile(read, "log4j").getSettings(), renamed.getSettings());
	}

	@Test
	public void profileListPageSelectsAndDuplicates() throws Exception
	{
		// Unlike the template page, this page is not given the workbench before it is added.
		ProfilePreferencesPage page = new ProfilePreferencesPage();
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("profiles", page));
		PreferenceDialog dialog = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try
		{
			Composite control = (Composite) page.getControl();
			// The page shows its profiles in an SWT List, and the predicate makes find return it.
			org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) find(control, c -> c instanceof org.eclipse.swt.widgets.List);
			// Built-in profiles carry a " [built in]" suffix, and log4j is selected because @After
			// reset the active profile.
			assertEquals("log4j [built in]", list.getItem(list.getSelectionIndex()));
			// List.select does not notify listeners, so the Selection event is sent by hand to
			// make the page act on index 1, commons-logging.
			list.select(1);
			list.notifyListeners(org.eclipse.swt.SWT.Selection, null);
			assertEquals("commons-logging", PreferencesManager.getPreferences().getString("LOGGER_PROFILE"));
			// Duplicating the selected commons-logging makes its copy, "commons-logging #2", the
			// active profile, and that copy is a user profile.
			press(button(control, Messages.getString("pref.logger.profiles.button.duplicate")));
			assertEquals("commons-logging #2", PreferencesManager.getPreferences().getString("LOGGER_PROFILE"));
			assertEquals(Profile.ID_USER, ProfileManager.getInstance().getActiveProfile().getId());
		}
		finally
		{
			dialog.close();
		}
	}
}
