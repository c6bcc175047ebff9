/*
 * Works the Log4E pages in the workbench's preference dialog, stores a duplicated logger profile
 * and reads it back, and checks the preview PreviewCreator builds. find, press and pressOk are
 * public and reused by the other tests in this package. Fields are changed through their widgets,
 * and a declaration action run afterwards shows that a stored logger name reaches the generated
 * code. The @After method resets the changed keys and deletes the user's profiles file in the
 * plug-in state location, so every test starts from the shipped profiles.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.LoggerProfilesPage;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.PreviewCreator;
import de.midelor.log4e.preferences.profile.Profile;

/** The preference pages in the workbench's preference dialog, the logger profiles and the preview. */
public class PreferencePagesTest
{
	private static final String ROOT = "de.midelor.log4e.preferences.RootPage";

	private final IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();

	/**
	 * The user's profiles file, written by storeProfiles and deleted after each test.
	 */
	private final File profilesFile = LoggerPlugin.getDefault().getStateLocation().append("log4e-profiles.xml").toFile();

	@After
	public void defaults()
	{
		for (String key : new String[] { "LOGGER_NAME", "FINEST_ENABLED", "POS_STARTMSG" })
		{
			store.setToDefault(key);
		}
		// Deleting the file and then asking for the list with false, the same call the tests use
		// to read profiles back, keeps a stored copy from reaching later tests.
		profilesFile.delete();
		PreferencesManager.getProfileList(false);
	}

	/** The workbench's preference dialog on the root page, open without blocking. */
	private static PreferenceDialog open()
	{
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ROOT, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Selects the page below the root in the dialog's tree, as a click does, and returns its controls. */
	private static Composite select(PreferenceDialog dialog, String page)
	{
		// The node must exist below the root; the returned control exists only once the selection
		// has built the page.
		IPreferenceNode node = dialog.getPreferenceManager().find(ROOT).findSubNode("de.midelor.log4e.preferences." + page);
		dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
		return (Composite) node.getPage().getControl();
	}

	public static Control find(Composite parent, Predicate<Control> test)
	{
		// Depth-first: a child is tested before its own children, and the first match ends the
		// search; null if nothing matches.
		for (Control c : parent.getChildren())
		{
			Control found = test.test(c) ? c : c instanceof Composite ? find((Composite) c, test) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** The label or button showing text. */
	private static Control labelled(Composite parent, String text)
	{
		return find(parent, c -> c instanceof Label && text.equals(((Label) c).getText()) || c instanceof Button && text.equals(((Button) c).getText()));
	}

	public static void press(Control button)
	{
		// Fires a Selection event with no event data straight to the listeners; the widget's own
		// state is not changed, so callers set a checkbox's selection before pressing.
		button.notifyListeners(SWT.Selection, null);
	}

	public static void pressOk(PreferenceDialog dialog)
	{
		// Dialog buttons carry their id as data, so OK is found by OK_ID whatever its label text
		// is.
		press(find(dialog.getShell(), c -> c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())));
	}

	@Test
	public void okStoresTheFieldsAndRestoreDefaultsBringsThemBack() throws Exception
	{
		PreferenceDialog dialog = open();
		try
		{
			Control name = labelled(select(dialog, "DeclarationPage"), Messages.getString("pref.logger.name"));
			// The text field is the sibling right after its label, as field editors lay them out.
			Control[] row = name.getParent().getChildren();
			((Text) row[Arrays.asList(row).indexOf(name) + 1]).setText("log");
			// Selecting a second page keeps the first one built, so one OK stores the fields of
			// both.
			Button finest = (Button) labelled(select(dialog, "StatementsPage"), Messages.getString("pref.logger.finest_enabled"));
			finest.setSelection(false);
			press(finest);
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		assertEquals("log", PreferencesManager.getPreferences().getString("LOGGER_NAME"));
		assertFalse(PreferencesManager.getPreferences().getBoolean("FINEST_ENABLED"));
		// A key the test did not touch keeps its value.
		assertTrue(PreferencesManager.getPreferences().getBoolean("TRACE_ENABLED"));

		Workbench.Dialogs dialogs = new Workbench.Dialogs("OK");
		ICompilationUnit unit = Workbench.createUnit("named", "Sample", ClassActionsTest.SAMPLE);
		ClassActionsTest.run("DeclareAction", unit);
		assertEquals(0, dialogs.stop().size());
		String declared = Workbench.contents(unit);
		// The declaration action uses the stored name "log" instead of the default "logger".
		assertTrue(declared, declared.contains("\tprivate static final Logger log = Logger.getLogger(Sample.class);\n"));

		dialog = open();
		try
		{
			// Each page restores its own fields; the OK after them writes both pages' defaults.
			press(labelled(select(dialog, "DeclarationPage"), JFaceResources.getString("defaults")));
			press(labelled(select(dialog, "StatementsPage"), JFaceResources.getString("defaults")));
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		assertEquals("logger", PreferencesManager.getPreferences().getString("LOGGER_NAME"));
		assertTrue(PreferencesManager.getPreferences().getBoolean("FINEST_ENABLED"));
		assertTrue(store.isDefault("LOGGER_NAME"));
	}

	@Test
	public void duplicatedProfileIsStoredAndReadBack() throws Exception
	{
		// The proposal for "log4j" is "my log4j", as the read-back below shows.
		String name = LoggerProfilesPage.computeProfileNameProposal("log4j");
		// The copy gets the user id, which decides that storeProfiles writes it.
		Profile copy = LoggerProfilesPage.calcProfile("log4j").getClone(Profile.ID_USER, name);
		copy.put("LOGGER_INITIALIZER", "Logger.getRootLogger()");
		PreferencesManager.getProfileList().add(copy);
		// storeProfiles must report success before the file is read back.
		assertTrue(PreferencesManager.storeProfiles());

		// Reads the list again from the stored file and finds the copy by name, with its changed
		// initializer and the imports cloned from "log4j".
		Profile read = Profile.computeProfile(PreferencesManager.getProfileList(false), name);
		assertEquals("my log4j", read.getName());
		assertEquals(Profile.ID_USER, read.getId());
		assertEquals("Logger.getRootLogger()", read.getString("LOGGER_INITIALIZER"));
		assertEquals(Arrays.asList("org.apache.log4j.Logger"), read.getList("LOGGER_IMPORTS"));
		// Cloning does not change the source profile, which keeps the application id.
		assertEquals(Profile.ID_APP, LoggerProfilesPage.calcProfile("log4j").getId());
		assertEquals(4, PreferencesManager.getProfileList().size());
		String written = new String(Files.readAllBytes(profilesFile.toPath()), StandardCharsets.UTF_8);
		// Only user profiles are written: the file does not contain the application id.
		assertFalse(written, written.contains(Profile.ID_APP));
	}

	@Test
	public void previewInsertsLoggerStatementsIntoTheSampleClass() throws Exception
	{
		// The start message shows up in the preview's debug statement as " - entering".
		store.setValue("POS_STARTMSG", "entering");
		String preview = new PreviewCreator().createPreview().replace("\r\n", "\n");
		assertTrue(preview, preview.contains("\nimport org.apache.log4j.Logger;\n"));
		assertTrue(preview, preview.contains("\tprivate static final Logger logger = Logger.getLogger(MyClass.class);\n"));
		assertTrue(preview, preview.contains("\t\t\tlogger.debug(\"myMethod(String, int) - entering\");\n"));
		// The preview also adds an error statement to the sample's catch block and an end
		// statement before the return.
		assertTrue(preview, preview.contains("} catch (Exception myexception) {\n\t\t\tlogger.error(\"myMethod(String, int)\", myexception);\n"));
		assertTrue(preview, preview.contains("\t\t\tlogger.debug(\"myMethod(String, int) - end\");\n\t\t}\n\t\treturn returnString;\n"));
	}
}
