/*
 * Drives the Log4E preference dialog without blocking, selects pages below its root node and works
 * their SWT controls by firing selection events, then checks what OK wrote to the preferences
 * PreferencesManager returns. The helpers open and page are package-visible, so other tests reach
 * the same pages through them. labelled finds a label or button by message key or literal text,
 * and next takes the input laid out beside it. The @After method resets the keys these tests
 * write, so the tests do not depend on each other's order. Besides the registered pages, it checks
 * the unregistered twin page classes and what PreviewCreator shows, including the preview shell
 * read by a timer.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.midelor.log4e.tests.PreferencePagesTest.find;
import static de.midelor.log4e.tests.PreferencePagesTest.press;
import static de.midelor.log4e.tests.PreferencePagesTest.pressOk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.PreviewCreator;
import de.midelor.log4e.preferences.mappages.DeclarationPreferencesPage;
import de.midelor.log4e.preferences.mappages.FormatPreferencesPage;
import de.midelor.log4e.preferences.mappages.MiscPreferencesPage;
import de.midelor.log4e.preferences.mappages.PositionPreferencesPage;
import de.midelor.log4e.preferences.mappages.ReplacePreferencesPage;
import de.midelor.log4e.preferences.mappages.StatementsPreferencesPage;
import de.midelor.log4e.preferences.mappages.UserInteractionPreferencesPage;

/** The later parts' pages registered under the Log4E node (Misc, ToStringBuilder) and their preview. */
public class LaterPagesTest
{
	/**
	 * Id of the root preference node; each page is found below it as
	 * "de.midelor.log4e.preferences." plus the page name, e.g. "MiscPage".
	 */
	private static final String ROOT = "de.midelor.log4e.preferences.RootPage";

	private final IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();

	/**
	 * Runs after every test, even one whose assertion failed, so a changed API version, inner
	 * class flag or start message does not reach the next test.
	 */
	@After
	public void defaults()
	{
		for (String key : new String[] { "ECLIPSE_API_VERSION", "INNER_CLASSES_ENABLED", "POS_STARTMSG" })
		{
			store.setToDefault(key);
		}
	}

	/**
	 * Not blocking on open lets the test keep running while the dialog is up; setting the tree
	 * selection with reveal true builds and shows the page as a click would.
	 */
	static PreferenceDialog open(String page)
	{
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ROOT, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		IPreferenceNode node = dialog.getPreferenceManager().find(ROOT).findSubNode("de.midelor.log4e.preferences." + page);
		dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
		return dialog;
	}

	static Composite page(PreferenceDialog dialog)
	{
		// Only the page that is currently selected has a control here, so open must have selected
		// it first.
		return (Composite) ((org.eclipse.jface.dialogs.IDialogPage) dialog.getSelectedPage()).getControl();
	}

	private static Control labelled(Composite parent, String key)
	{
		// A key starting with "pref." or "feature." is looked up in Messages; any other string,
		// such as the JFace "defaults" text of the Restore Defaults button, is compared as it is.
		String text = key.startsWith("pref.") || key.startsWith("feature.") ? Messages.getString(key) : key;
		// Returns the first match in a depth-first walk, or null, which the tests use to assert
		// that a field is absent.
		return find(parent, c -> c instanceof Label && text.equals(((Label) c).getText()) || c instanceof Button && text.equals(((Button) c).getText()));
	}

	/** The control after the label, as a field editor lays out its label and input. */
	private static Control next(Control label)
	{
		Control[] row = label.getParent().getChildren();
		// Relies on the input being the very next sibling of the label; a label that is the last
		// child would make the index fall outside the array.
		return row[Arrays.asList(row).indexOf(label) + 1];
	}

	@Test
	public void miscPageStoresTheApiVersionItsReaderSeesAndRestoresDefaults()
	{
		PreferenceDialog dialog = open("MiscPage");
		try
		{
			Composite page = page(dialog);
			// The Misc page must not offer these two fields.
			assertNull(labelled(page, "pref.logger.add_non_nls"));
			assertNull(labelled(page, "pref.logger.anonymous_class_enabled"));
			Combo api = (Combo) next(labelled(page, "pref.logger.eclipse_api"));
			assertEquals(Messages.getString("general.eclipse.version.31"), api.getText());
			// select only changes the widget; the Selection event fired by press is what makes the
			// field editor take the new value, and the assertion after OK shows index 0 stands for
			// "3.0".
			api.select(0);
			press(api);
			Button inner = (Button) labelled(page, "pref.logger.inner_classes_enabled");
			assertTrue(inner.getSelection());
			// Unchecking alone does not notify listeners, hence the press that follows.
			inner.setSelection(false);
			press(inner);
			// Values reach the store only on OK, so the assertions below run after it.
			pressOk(dialog);
		}
		finally
		{
			// Closing in finally keeps a failed step from leaving the dialog open for the next
			// test.
			dialog.close();
		}
		assertEquals("3.0", PreferencesManager.getPreferences().getString("ECLIPSE_API_VERSION"));
		assertFalse(PreferencesManager.getPreferences().getBoolean("INNER_CLASSES_ENABLED"));
		// The stored "3.0" must be seen by the page that reads it, not only by the store.
		assertTrue(isEclipse30HintShown());

		dialog = open("MiscPage");
		try
		{
			// Restore Defaults only resets the fields; the OK after it writes the defaults back,
			// which isDefault then confirms.
			press(labelled(page(dialog), JFaceResources.getString("defaults")));
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		assertTrue(store.isDefault("ECLIPSE_API_VERSION"));
		assertEquals("3.1", PreferencesManager.getPreferences().getString("ECLIPSE_API_VERSION"));
		assertTrue(PreferencesManager.getPreferences().getBoolean("INNER_CLASSES_ENABLED"));
		assertFalse(isEclipse30HintShown());
	}

	/** The reader of ECLIPSE_API_VERSION: the user interaction page shows why console output is off under 3.0. */
	private static boolean isEclipse30HintShown()
	{
		// The reader page is built on its own child shell, disposed in finally so its widgets do
		// not outlive the check.
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try
		{
			UserInteractionPreferencesPage reader = new UserInteractionPreferencesPage();
			reader.createControl(shell);
			// The hint label exists only when the page read "3.0" for the API version.
			return labelled((Composite) reader.getControl(), "pref.logger.ui_console.not_enabled_hint1") != null;
		}
		finally
		{
			shell.dispose();
		}
	}

	/** The twins of the registered de.midelor.log4e.preferences pages stay unregistered; each still builds, restores its defaults and stores them. */
	@Test
	public void twinPagesBuildRestoreDefaultsAndStore()
	{
		List<String> registered = new ArrayList<>();
		// Collects the class attribute of every contribution to the preferencePages extension
		// point, from this plug-in and all others.
		for (IConfigurationElement page : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages"))
		{
			registered.add(page.getAttribute("class"));
		}
		// Shows the registry was read at all before the twins are checked against it.
		assertTrue(registered.contains(MiscPreferencesPage.class.getName()));
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try
		{
			// Each twin must be absent from the registry, yet build on the shell, restore its
			// defaults and accept performOk with true.
			for (FieldEditorPreferencePage twin : new FieldEditorPreferencePage[] { new DeclarationPreferencesPage(), new FormatPreferencesPage(),
				new PositionPreferencesPage(), new ReplacePreferencesPage(), new StatementsPreferencesPage(), new UserInteractionPreferencesPage() })
			{
				assertFalse(twin.getClass().getName(), registered.contains(twin.getClass().getName()));
				twin.createControl(shell);
				press(labelled((Composite) twin.getControl(), JFaceResources.getString("defaults")));
				assertTrue(twin.getClass().getName(), twin.performOk());
			}
		}
		finally
		{
			shell.dispose();
		}
		// After all twins stored their defaults, two keys from different twins are checked as
		// default.
		assertTrue(store.isDefault("LOGGER_NAME"));
		assertTrue(store.isDefault("REPLACE_SOUT_LEVEL"));
	}

	@Test
	public void toStringBuilderPageShowsOnlyTheNoticeOfItsGate()
	{
		// Precondition: the feature behind the page is disabled, so the page must show only its
		// notice.
		assertFalse(FeatureManager.getInstance().isEnabled("message.ui.warning7"));
		PreferenceDialog dialog = open("ToStringBuilderPage");
		try
		{
			Composite page = page(dialog);
			// Processes every pending event until none is left, so the dialog has laid the page
			// out before the notice's width is measured.
			while (Display.getCurrent().readAndDispatch())
			{
				// lets the dialog lay the page out
			}
			// A notice with zero width would exist but not be seen, hence the size check.
			assertTrue(labelled(page, "feature.not_enabled.feature_general").getSize().x > 0);
			assertNull(labelled(page, "pref.logger.use_string_generator"));
			assertNull(labelled(page, "pref.logger.button.create_class"));
			// Restore Defaults and OK still work on the page, and the gated setting stays false
			// afterwards.
			press(labelled(page, JFaceResources.getString("defaults")));
			pressOk(dialog);
		}
		finally
		{
			dialog.close();
		}
		assertFalse(PreferencesManager.getPreferences().getBoolean("FORMAT_USE_STRING_GENERATOR"));
	}

	@Test
	public void previewButtonsShowWhatTheirOperationDoesToASample() throws Exception
	{
		// Makes the sample's start message read "myMethod(String, int) - entering".
		store.setValue("POS_STARTMSG", "entering");
		// Takes the operation title and a profile name; settings are found for "log4j" and, as
		// checked below, are null for an unknown profile.
		PreviewCreator modify = new PreviewCreator(Messages.getString("pref.preview.modify"), "log4j");
		assertNotNull(modify.getSettings());
		// Line separators are normalised so the "\n" literals match on any platform.
		String modified = modify.getSource().replace("\r\n", "\n");
		assertTrue(modified, modified.contains("logger.debug(\"myMethod(String, int) - entering\");\n"));

		String replaced = new PreviewCreator(Messages.getString("pref.preview.replace"), "log4j").getSource().replace("\r\n", "\n");
		// The replace preview keeps none of the console or stack trace calls.
		assertFalse(replaced, replaced.contains("System.out") || replaced.contains("System.err") || replaced.contains("printStackTrace"));
		assertTrue(replaced, replaced.contains("logger.debug(\"myMethod(String, int)\" + theString);"));
		assertTrue(replaced, replaced.contains("\tprivate static final Logger logger = Logger.getLogger(MyClass.class);\n"));

		assertNull(new PreviewCreator(Messages.getString("pref.preview.insert"), "no such profile").getSettings());

		// The timer runs on the UI thread 300 ms later, copies the text of the preview shell found
		// by title and disposes it; the builder lets the lambda hand the text back.
		StringBuilder shown = new StringBuilder();
		Display.getCurrent().timerExec(300, () -> {
			for (Shell shell : Display.getCurrent().getShells())
			{
				if (Messages.getString("pref.preview.title").equals(shell.getText()))
				{
					shown.append(((Text) find(shell, c -> c instanceof Text)).getText());
					shell.dispose();
				}
			}
		});
		PreferenceDialog dialog = open("MiscPage");
		try
		{
			// The preview buttons are not inside the page control, so the search starts at its
			// parent.
			press(labelled(page(dialog).getParent(), "pref.preview.replace"));
		}
		finally
		{
			dialog.close();
		}
		// The dialog shows exactly the source PreviewCreator built for the replace operation.
		assertEquals(replaced, shown.toString().replace("\r\n", "\n"));
	}
}
