/*
 * Checks ProfileManager against the profile list PreferencesManager holds, and the Digester
 * readers against ProfileStore. A profile is duplicated on the profiles page by pressing its
 * button while a timer answers the input dialog, then ProfileManager is rebuilt so it reads the
 * user's file anew. answer and button are public helpers that other tests use to reply to dialogs.
 * The @After method resets the chosen profile, deletes the user's file and reloads the list, so
 * the next test starts from the shipped profiles.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.midelor.log4e.tests.PreferencePagesTest.find;
import static de.midelor.log4e.tests.PreferencePagesTest.press;
import static de.midelor.log4e.tests.PreferencePagesTest.pressOk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.preferences.profile.ProfileStore;
import de.midelor.log4e.preferences.profile.Profiles;
import de.midelor.log4e.preferences.profile.ProfilesLoader;
import de.midelor.log4e.preferences.profile.ProfilesReader;

/** ProfileManager over the profiles PreferencesManager holds, and the Digester profile readers. */
public class ProfileManagerTest
{
	/**
	 * Classpath resource of the shipped profiles, read both by ProfileStore and by the Digester
	 * loader.
	 */
	private static final String BUILT_IN = "de/midelor/log4e/preferences/profile/log4e-profiles.xml";

	private final File profilesFile = LoggerPlugin.getDefault().getStateLocation().append("log4e-profiles.xml").toFile();

	@After
	public void defaults()
	{
		PreferencesManager.getDefaultPreferenceStore().setToDefault("LOGGER_PROFILE");
		profilesFile.delete();
		PreferencesManager.getProfileList(false);
	}

	/**
	 * Presses the button with this id in the next dialog of this type that opens (tried for 10 s),
	 * after typing text into its text field unless text is null; adds the dialog's title to titles.
	 */
	public static void answer(Class<?> type, int buttonId, String text, List<String> titles)
	{
		// 100 tries, each 100 ms after the last, give the roughly 10 s the comment above states.
		answer(type, buttonId, text, titles, 100);
	}

	private static void answer(Class<?> type, int buttonId, String text, List<String> titles, int tries)
	{
		// Each try runs on the UI thread; the first visible shell whose data is of the type gets
		// the answer, and the search then stops.
		Display.getCurrent().timerExec(100, () -> {
			for (Shell shell : Display.getCurrent().getShells())
			{
				if (shell.isVisible() && type.isInstance(shell.getData()))
				{
					titles.add(shell.getText());
					if (text != null)
					{
						((Text) find(shell, c -> c instanceof Text)).setText(text);
					}
					// The button is found by the id its data holds, e.g. IDialogConstants.OK_ID.
					press(find(shell, c -> c instanceof Button && Integer.valueOf(buttonId).equals(c.getData())));
					return;
				}
			}
			// An unanswered try queues the next one; once tries reaches 0 the search ends quietly
			// and the test goes on.
			if (tries > 0)
			{
				answer(type, buttonId, text, titles, tries - 1);
			}
		});
	}

	public static Button button(Composite parent, String text)
	{
		// Exact text match; null if no button shows it.
		return (Button) find(parent, c -> c instanceof Button && text.equals(((Button) c).getText()));
	}

	@Test
	public void profileDuplicatedOnTheProfilesPageIsSeenByProfileManager() throws Exception
	{
		ProfileManager manager = ProfileManager.getInstance();
		assertEquals("log4j", manager.getDefaultProfile().getName());
		assertFalse(manager.containsProfile("my log4j"));

		PreferenceDialog dialog = LaterPagesTest.open("ProfilesPage");
		Composite page = LaterPagesTest.page(dialog);
		try
		{
			// Queued before the press, so the timer finds the input dialog the duplicate button
			// opens; with null text the proposed name is kept.
			answer(InputDialog.class, IDialogConstants.OK_ID, null, new ArrayList<>());
			press(button(page, Messages.getString("pref.logger.profiles.button.duplicate")));
			// the page's list, before OK stores it
			assertTrue(manager.containsProfile("my log4j"));
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		// OK on the dialog wrote the user's profiles file.
		assertTrue(profilesFile.exists());

		// Dropping the instance and reloading the list makes the new manager see what was read
		// back from the file.
		ProfileManager.removeInstance();
		PreferencesManager.getProfileList(false);
		manager = ProfileManager.getInstance();
		Profile copy = manager.getProfile("my log4j");
		assertEquals("my log4j", copy.getName());
		assertEquals(Profile.ID_USER, copy.getId());
		assertEquals(Arrays.asList("org.apache.log4j.Logger"), copy.getList("LOGGER_IMPORTS"));
		// The copy is counted along with the shipped profiles.
		assertEquals(4, PreferencesManager.getProfileList().size());
		assertEquals("log4j", manager.getDefaultProfile().getName());
		// an unknown name falls back to the first profile
		assertEquals("log4j", manager.getProfile("no such profile").getName());

		// the Digester reader reads the user's file as ProfileStore wrote it
		Profiles stored = new ProfilesReader().load(profilesFile);
		assertEquals(copy.getSettings(), stored.getProfile("my log4j").getSettings());
		// The user's file holds the copy but not the shipped "log4j".
		assertFalse(stored.existsProfile("log4j"));
	}

	@Test
	public void digesterLoaderReadsTheShippedProfilesAsProfileStoreDoes() throws Exception
	{
		Profiles loaded = new ProfilesLoader().load(BUILT_IN);
		int count = 0;
		// Every profile ProfileStore reads must have the same settings under the Digester loader,
		// with the application id.
		for (Object o : new ProfileStore().readProfiles(BUILT_IN))
		{
			Profile expected = (Profile) o;
			Profile read = loaded.getProfile(expected.getName());
			assertEquals(expected.getName(), expected.getSettings(), read.getSettings());
			assertEquals(Profile.ID_APP, read.getId());
			count++;
		}
		// Three profiles are shipped, "log4j" being the first.
		assertEquals(3, count);
		assertEquals("log4j", loaded.getFirstProfile().getName());
	}
}
