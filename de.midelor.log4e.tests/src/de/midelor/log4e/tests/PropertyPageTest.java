/*
 * Checks the Log4E project property page: opened on a Java project it shows only a notice, and
 * behind its gate the project scope gives one project its own logger name. The gated listeners are
 * built by reflection and invoked directly, while Workbench.Dialogs answers the preference dialogs
 * they open and an onOpen hook edits the logger name field. Declaration actions then run on a
 * project with its own scope and on one without. The @After method disposes the shells the tests
 * made and deletes the user's profiles file.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import de.midelor.log4e.LoggerPlugin;
import de.midelor.log4e.messages.Messages;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.propertypages.RootPropertyPage;

/** The project property page: its refusal, and project settings behind its gate. */
public class PropertyPageTest
{
	/**
	 * Shells made by a test, disposed after it.
	 */
	private final List<Shell> shells = new ArrayList<>();

	@After
	public void cleanUp()
	{
		shells.forEach(Shell::dispose);
		// Also reloads the list after deleting the file, so no stored profile reaches the next
		// test.
		LoggerPlugin.getDefault().getStateLocation().append("log4e-profiles.xml").toFile().delete();
		PreferencesManager.getProfileList(false);
	}

	private static Shell workbenchShell()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * Flattens the tree in pre-order into found, each control followed by its own children, which
	 * loggerName relies on to take the control after a label.
	 */
	private static List<Control> all(Composite parent, List<Control> found)
	{
		for (Control c : parent.getChildren())
		{
			found.add(c);
			if (c instanceof Composite)
			{
				all((Composite) c, found);
			}
		}
		return found;
	}

	@Test
	public void pageOfAJavaProjectShowsTheRefusal() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("refused", "Sample", ClassActionsTest.SAMPLE);
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(workbenchShell(), unit.getJavaProject(), "de.midelor.log4e.propertypages.RootPropertyPage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try
		{
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			assertTrue(page instanceof RootPropertyPage);
			List<String> labels = new ArrayList<>();
			for (Control c : all((Composite) page.getControl(), new ArrayList<>()))
			{
				// A Button may be present only if it is not a radio, so no scope choice is
				// offered.
				assertTrue(c + " is no radio", !(c instanceof Button) || (c.getStyle() & SWT.RADIO) == 0);
				if (c instanceof Label)
				{
					labels.add(((Label) c).getText());
				}
			}
			// The only label on the page is the not-enabled notice.
			assertEquals(Arrays.asList(Messages.getString("feature.not_enabled.feature_general")), labels);
		}
		finally
		{
			dialog.close();
		}
	}

	/** The page's button listener (package-private, built by the page behind its gate). */
	private SelectionAdapter closure(String name, RootPropertyPage page) throws Exception
	{
		// The listener class is package-private and takes the page in its constructor;
		// setAccessible lets the test call that constructor from another package.
		java.lang.reflect.Constructor<?> c = Class.forName("de.midelor.log4e.propertypages." + name).getDeclaredConstructor(RootPropertyPage.class);
		c.setAccessible(true);
		return (SelectionAdapter) c.newInstance(page);
	}

	/** Selects the Declaration page of an open Log4E preference dialog and returns its logger name field. */
	private static Text loggerName(Shell shell)
	{
		// The dialog's shell carries the dialog as its data.
		PreferenceDialog dialog = (PreferenceDialog) shell.getData();
		IPreferenceNode node = dialog.getPreferenceManager().find("de.midelor.log4e.preferences.RootPage").findSubNode("de.midelor.log4e.preferences.DeclarationPage");
		dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
		List<Control> controls = all((Composite) node.getPage().getControl(), new ArrayList<>());
		for (int i = 0; i < controls.size(); i++)
		{
			if (controls.get(i) instanceof Label && Messages.getString("pref.logger.name").equals(((Label) controls.get(i)).getText()))
			{
				// The field follows its label in the pre-order list; null is returned if no such
				// label is found.
				return (Text) controls.get(i + 1);
			}
		}
		return null;
	}

	@Test
	public void projectScopeGivesOperationsOnTheProjectItsOwnValues() throws Exception
	{
		ICompilationUnit scoped = Workbench.createUnit("scoped", "Sample", ClassActionsTest.SAMPLE);
		ICompilationUnit plain = Workbench.createUnit("plain", "Sample", ClassActionsTest.SAMPLE);
		IProject project = scoped.getJavaProject().getProject();
		// Built on its own shell with the scoped project as element, without a property dialog.
		RootPropertyPage page = new RootPropertyPage();
		page.setElement(scoped.getJavaProject());
		Shell shell = new Shell(workbenchShell());
		shells.add(shell);
		page.createControl(shell);

		// Behind the gate: "project" chosen on the page, then its project button.
		IPersistentPreferenceStore store = PreferencesManager.getPreferenceStore(project);
		store.setValue("PREFERENCES_SCOPE", "project");
		store.save();
		List<String> names = new ArrayList<>();
		Workbench.Dialogs dialogs = new Workbench.Dialogs("Apply and Close", "OK");
		// Runs for each dialog that opens: it records the name shown and, only in the first (the
		// project's) dialog, changes it to "projectLog".
		dialogs.onOpen = s -> {
			Text name = loggerName(s);
			names.add(name.getText());
			if (names.size() == 1)
			{
				name.setText("projectLog");
			}
		};
		// The listeners are invoked with a null event, which their widgetSelected must accept.
		closure("ProjectButtonListener", page).widgetSelected(null);
		// The workspace button afterwards edits the workspace's settings again.
		closure("WorkspaceButtonListener", page).widgetSelected(null);
		// Two dialogs opened: first the project's, then the workspace's, by their titles.
		List<String> texts = dialogs.stop();
		assertEquals(2, texts.size());
		assertTrue(texts.get(0), texts.get(0).startsWith(Messages.getString("RootPropertyPage.capital.project")));
		assertTrue(texts.get(1), texts.get(1).startsWith(Messages.getString("RootPropertyPage.capital.workspace")));
		// Both dialogs started from "logger", so the project's change did not reach the workspace
		// dialog.
		assertEquals(Arrays.asList("logger", "logger"), names);
		assertEquals("projectLog", PreferencesManager.getPreferenceStore(project).getString("LOGGER_NAME"));
		assertEquals("logger", PreferencesManager.getPreferences().getString("LOGGER_NAME"));

		dialogs = new Workbench.Dialogs("OK");
		// The same action declares "projectLog" in the scoped project and "logger" in the other.
		ClassActionsTest.run("DeclareAction", scoped);
		ClassActionsTest.run("DeclareAction", plain);
		assertEquals(0, dialogs.stop().size());
		assertTrue(Workbench.contents(scoped), Workbench.contents(scoped).contains("\tprivate static final Logger projectLog = Logger.getLogger(Sample.class);\n"));
		assertTrue(Workbench.contents(plain), Workbench.contents(plain).contains("\tprivate static final Logger logger = Logger.getLogger(Sample.class);\n"));
		assertEquals("logger", PreferencesManager.getPreferences().getString("LOGGER_NAME"));
	}
}
