/*
 * Removes logger statements from a sample class made of HEAD, FIRST and SECOND, and compares the
 * source with the expected text afterwards. Method removal runs through the editor action, with
 * Workbench.Dialogs answering the profile dialog, the optional preview and the success message;
 * the answers it records are checked as the dialogs' texts. Class removal through the menu is
 * refused, while a Task subclass runs the removal on the whole class directly. The @Before and
 * @After methods set and restore the dialog keys and close editors without saving.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.cleanup.RemovalAction;
import de.midelor.log4e.operations.LoggerPrepareOperation;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.ProfileManager;
import de.midelor.log4e.task.Task;
import de.midelor.log4e.task.Result;
import de.midelor.log4e.task.TaskAction;

/** Removing log statements: from a method through the menus, from a class (refused, and behind the gate). */
public class RemoveTest
{
	/**
	 * Start of the sample: package, log4j import and a static logger field.
	 */
	static final String HEAD = "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Three {\n"
		+ "\tprivate static final Logger logger = Logger.getLogger(Three.class);\n\n";

	/**
	 * A braced debug guard, a plain info call, an error call in a catch block and an unbraced
	 * guard before the return.
	 */
	static final String FIRST = "\tpublic int first(int count) {\n"
		+ "\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"first(int) - start\");\n\t\t}\n"
		+ "\t\tString text = \"c\" + count;\n\t\tlogger.info(\"first(int) - text = \" + text);\n"
		+ "\t\ttry {\n\t\t\tcount = Integer.parseInt(\"1\");\n\t\t} catch (NumberFormatException e) {\n"
		+ "\t\t\tlogger.error(\"first(int)\", e);\n\t\t}\n"
		+ "\t\tint returnint = count;\n"
		+ "\t\tif (logger.isDebugEnabled())\n\t\t\tlogger.debug(\"first(int) - end - return value = \" + returnint);\n"
		+ "\t\treturn returnint;\n\t}\n\n";

	static final String SECOND = "\tpublic void second() {\n"
		+ "\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"second() - start\");\n\t\t}\n\t}\n}\n";

	/**
	 * FIRST after removal: every logger call and guard is gone and the catch block is left empty,
	 * while the code between stays.
	 */
	static final String FIRST_REMOVED = "\tpublic int first(int count) {\n"
		+ "\t\ttry {\n\t\t\tcount = Integer.parseInt(\"1\");\n\t\t} catch (NumberFormatException e) {\n\t\t}\n"
		+ "\t\tint returnint = count;\n\t\treturn returnint;\n\t}\n\n";

	private final IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();

	private Workbench.Dialogs dialogs;

	@Before
	public void watch()
	{
		// The success dialog is on and both wizards off, so a method removal shows the profile
		// dialog and then the success message.
		store.setValue("UI_SUCCESS_DIALOG", true);
		store.setValue("UI_REMOVE_M_WIZARD", false);
		store.setValue("UI_REMOVE_C_WIZARD", false);
		// Answers the dialogs in turn, "Preview >" to the first and "OK" to the next.
		dialogs = new Workbench.Dialogs("Preview >", "OK");
	}

	@After
	public void close()
	{
		dialogs.stop();
		store.setToDefault("UI_SUCCESS_DIALOG");
		store.setToDefault("UI_REMOVE_M_WIZARD");
		store.setToDefault("UI_REMOVE_C_WIZARD");
		// Closes without saving, so editors opened by one test do not reach the next.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	@Test
	public void methodRemovalChangesOnlyThatMethod() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("removeMethod", "Three", HEAD + FIRST + SECOND);
		EditorActionsTest.runAt("RemoveMethodAction", unit, "public int first(int count) {");
		assertEquals(HEAD + FIRST_REMOVED + SECOND, Workbench.contents(unit));
		List<String> said = dialogs.stop();
		// Two dialogs: the profile dialog and then the success message.
		assertEquals(2, said.size());
		assertTrue(said.get(0), said.get(0).startsWith("Remove log statements"));
		assertTrue(said.get(0), said.get(0).contains("Profiles"));
		assertTrue(said.get(1), said.get(1).contains("Logger removed from this method"));
	}

	@Test
	public void cancelInTheProfileDialogOrThePreviewChangesNothing() throws Exception
	{
		// The watcher from @Before is stopped first, so only the Cancel watcher answers.
		dialogs.stop();
		dialogs = new Workbench.Dialogs("Cancel");
		ICompilationUnit unit = Workbench.createUnit("removeCancel", "Three", HEAD + FIRST + SECOND);
		EditorActionsTest.runAt("RemoveMethodAction", unit, "public void second() {");
		assertEquals(HEAD + FIRST + SECOND, Workbench.contents(unit));
		// A single dialog was cancelled and the source is unchanged.
		assertEquals(1, dialogs.stop().size());

		// With the wizard on, the preview comes after the profile dialog and is the one cancelled;
		// the key is reset right after the run.
		store.setValue("UI_REMOVE_M_WIZARD", true);
		dialogs = new Workbench.Dialogs("Preview >", "Cancel");
		EditorActionsTest.runAt("RemoveMethodAction", unit, "public void second() {");
		store.setValue("UI_REMOVE_M_WIZARD", false);
		List<String> said = dialogs.stop();
		assertEquals(2, said.size());
		// The preview names the file it would change.
		assertTrue(said.get(1), said.get(1).contains("Three.java"));
		assertEquals(HEAD + FIRST + SECOND, Workbench.contents(unit));
	}

	@Test
	public void classRemovalIsRefused() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("removeClass", "Three", HEAD + FIRST + SECOND);
		ClassActionsTest.run("RemoveAction", unit);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		// The one dialog is the refusal, and the class stays as it was.
		assertTrue(said.get(0), said.get(0).contains("This feature is not enabled in the free version."));
		assertEquals(HEAD + FIRST + SECOND, Workbench.contents(unit));
	}

	@Test
	public void behindTheGateTheWholeClassLosesItsLogger() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("removeEngine", "Three", HEAD + FIRST + SECOND);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		LoggerPrepareOperation operation = new LoggerPrepareOperation(unit, shell);
		// what CleanupTask runs once the gate let it and the profile was chosen
		Task task = new Task(shell) {
			public boolean isRunnable() { return true; }
			// An index of -1 is passed with the prepared operation.
			protected TaskAction createItem() { return new RemovalAction(-1, operation); }
			protected String getTitle() { return "Removal"; }
			protected int getOrder() { return 4; }
			protected Result createProcessor(IBuffer buffer, CompilationUnit ast, ICompilationUnit icu, MethodDeclaration md, IProgressMonitor monitor)
			{
				Result result = super.createProcessor(buffer, ast, icu, md, monitor);
				result.setProfile(ProfileManager.getInstance().getDefaultProfile());
				return result;
			}
		};
		// startProgress returns one result for the one unit.
		assertEquals(1, task.startProgress(Collections.singletonList(unit), null).size());
		// Class removal also drops the import and the logger field, leaving their blank lines, and
		// empties second().
		assertEquals("package p;\n\n\npublic class Three {\n\n" + FIRST_REMOVED + "\tpublic void second() {\n\t}\n}\n", Workbench.contents(unit));
		assertTrue(dialogs.stop().get(0).contains("Logger removed from this class"));
	}

	@Test
	public void aGuardWithElseOrOtherStatementsStaysWithAWarning() throws Exception
	{
		// One guard has an else branch and another holds a statement besides its logger call.
		String guarded = HEAD + "\tpublic void run(int count) {\n"
			+ "\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"run(int) - start\");\n\t\t} else {\n\t\t\tcount++;\n\t\t}\n"
			+ "\t\tif (logger.isInfoEnabled()) {\n\t\t\tcount--;\n\t\t\tlogger.info(\"run(int) - count\");\n\t\t}\n\t}\n}\n";
		ICompilationUnit unit = Workbench.createUnit("removeElse", "Three", guarded);
		EditorActionsTest.runAt("RemoveMethodAction", unit, "public void run(int count) {");
		// Only the logger calls go; both guards stay with their other code, and the second dialog
		// explains why.
		assertEquals(HEAD + "\tpublic void run(int count) {\n"
			+ "\t\tif (logger.isDebugEnabled()) {\n\t\t} else {\n\t\t\tcount++;\n\t\t}\n"
			+ "\t\tif (logger.isInfoEnabled()) {\n\t\t\tcount--;\n\t\t}\n\t}\n}\n", Workbench.contents(unit));
		List<String> said = dialogs.stop();
		assertEquals(2, said.size());
		assertTrue(said.get(1), said.get(1).contains("The if statement \"logger.isDebugEnabled()\" also has an else statement."));
		assertTrue(said.get(1), said.get(1).contains("The if statement \"logger.isInfoEnabled()\" contains more than logger statements."));
	}
}
