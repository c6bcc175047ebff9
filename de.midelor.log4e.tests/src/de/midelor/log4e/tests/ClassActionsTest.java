/*
 * Runs the class-level context-menu actions (declare, insert, replace, modify) on small sample
 * classes through ResourcePopupAction and compares the resulting file text. run() gives the
 * delegate an action whose id selects the operation and a selection holding the unit, in that
 * order. Before each test the three class preview wizards are switched off so the actions write
 * straight to the file, and a Workbench.Dialogs is started; stop() returns the texts of the
 * dialogs that came up, and tests assert how many. @After stops the recorder and restores the
 * preview defaults.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.popup.actions.ResourcePopupAction;

/** The class-level actions of a .java file's context menu, run through the popup delegate. */
public class ClassActionsTest
{
	/**
	 * add() holds a console print before a return, and parse() holds a catch with System.err and
	 * printStackTrace, so one class gives the insert and replace actions a method start, an end
	 * before a return, a catch and each kind of console output.
	 */
	static final String SAMPLE = "package p;\n\npublic class Sample {\n"
		+ "\tpublic int add(int a, int b) {\n\t\tSystem.out.println(\"adding\");\n\t\treturn a + b;\n\t}\n\n"
		+ "\tpublic void parse(String s) {\n\t\ttry {\n\t\t\tInteger.parseInt(s);\n\t\t} catch (NumberFormatException e) {\n"
		+ "\t\t\tSystem.err.println(\"failed\");\n\t\t\te.printStackTrace();\n\t\t}\n\t}\n}\n";

	private final IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();

	private Workbench.Dialogs dialogs;

	/**
	 * Keys of the insert, replace and modify preview wizards; with them false the actions change
	 * the file without showing a wizard first.
	 */
	private static final String[] PREVIEWS = { "UI_INSERT_C_WIZARD", "UI_REPLACE_C_WIZARD", "UI_MODIFY_C_WIZARD" };

	@Before
	public void noPreview()
	{
		// Dialogs are recorded from before any action runs; @After stops the recorder again, even
		// when a test has already stopped it or replaced it.
		dialogs = new Workbench.Dialogs("OK", "Cancel");
		for (String key : PREVIEWS)
		{
			store.setValue(key, false);
		}
	}

	@After
	public void defaults()
	{
		dialogs.stop();
		for (String key : PREVIEWS)
		{
			store.setToDefault(key);
		}
	}

	/**
	 * The anonymous Action only carries the id; the delegate is handed the selected unit first,
	 * because run works on whatever selectionChanged last gave it.
	 */
	static void run(String id, ICompilationUnit unit)
	{
		Action action = new Action() {};
		action.setId("de.midelor.log4e." + id);
		ResourcePopupAction delegate = new ResourcePopupAction();
		delegate.selectionChanged(action, new StructuredSelection(unit));
		delegate.run(action);
	}

	@Test
	public void declareAddsLoggerOnce() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("declare", "Sample", SAMPLE);
		run("DeclareAction", unit);
		String declared = Workbench.contents(unit);
		assertTrue(declared, declared.startsWith("package p;\n\nimport org.apache.log4j.Logger;\n"));
		assertTrue(declared, declared.contains("\tprivate static final Logger logger = Logger.getLogger(Sample.class);\n"));

		// A second declare must leave the text exactly as it was and show no dialog, so a class
		// that already has the logger is not declared again.
		run("DeclareAction", unit);
		assertEquals(declared, Workbench.contents(unit));
		assertEquals(0, dialogs.stop().size());
	}

	@Test
	public void declareWarnsWhenTheNameIsTaken() throws Exception
	{
		// The class already has a field named logger, so declare must show one message naming it
		// and add no Logger field.
		String taken = "package p;\n\npublic class Sample {\n\tprivate String logger;\n}\n";
		ICompilationUnit unit = Workbench.createUnit("taken", "Sample", taken);
		run("DeclareAction", unit);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("logger"));
		assertFalse(Workbench.contents(unit).contains("Logger logger"));
	}

	@Test
	public void insertLogsStartReturnAndCatch() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("insert", "Sample", SAMPLE);
		run("AddAction", unit);
		String inserted = Workbench.contents(unit);
		// The start log goes first in the method inside an isDebugEnabled guard; the end log goes
		// just before the return, and the catch gets an error call with the caught exception.
		assertTrue(inserted, inserted.contains("\tpublic int add(int a, int b) {\n\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"add(int, int) - start\");\n\t\t}\n"));
		assertTrue(inserted, inserted.contains("\t\t\tlogger.debug(\"add(int, int) - end\");\n\t\t}\n\t\treturn a + b;"));
		assertTrue(inserted, inserted.contains("} catch (NumberFormatException e) {\n\t\t\tlogger.error(\"parse(String)\", e);\n"));
		assertTrue(inserted, inserted.contains("\t\t\tlogger.debug(\"parse(String) - end\");\n\t\t}\n\t}\n"));
	}

	@Test
	public void replaceTurnsConsoleOutputIntoLoggerCalls() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("replace", "Sample", SAMPLE);
		run("ReplaceAction", unit);
		String replaced = Workbench.contents(unit);
		assertTrue(replaced, replaced.contains("\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"add(int, int) - adding\");\n\t\t}\n\t\treturn a + b;"));
		// In the catch, System.err.println becomes an error call carrying the message and the
		// exception, and printStackTrace becomes a second error call with only the method
		// signature.
		assertTrue(replaced, replaced.contains("\t\t\tlogger.error(\"parse(String) - failed\", e);\n\t\t\tlogger.error(\"parse(String)\", e);\n"));
		assertFalse(replaced, replaced.contains("System."));
		assertFalse(replaced, replaced.contains("printStackTrace"));
	}

	@Test
	public void replaceKeepsDollarsAndEscapesOfTheMessage() throws Exception
	{
		// The message holds a dollar sign, a tab escape and escaped quotes, and all of them must
		// reach the debug call exactly as written.
		ICompilationUnit unit = Workbench.createUnit("dollar", "Sample", "package p;\n\npublic class Sample {\n"
			+ "\tpublic void pay() {\n\t\tSystem.out.println(\"paid $5\\t\\\"cash\\\"\");\n\t}\n}\n");
		run("ReplaceAction", unit);
		String replaced = Workbench.contents(unit);
		assertTrue(replaced, replaced.contains("\t\t\tlogger.debug(\"pay() - paid $5\\t\\\"cash\\\"\");\n"));
	}

	@Test
	public void replaceHandlesUnqualifiedStackTraceAndEmptyPrintln() throws Exception
	{
		// Failure extends Exception, so its bare printStackTrace() is called on this and must
		// become an error call passing this; the empty println must become a debug call with only
		// the method signature, and nothing may show up as null.
		ICompilationUnit unit = Workbench.createUnit("bare", "Failure", "package p;\n\npublic class Failure extends Exception {\n"
			+ "\tpublic void report() {\n\t\tSystem.out.println(\"x\");\n\t\tSystem.out.println();\n\t\tprintStackTrace();\n\t}\n}\n");
		run("ReplaceAction", unit);
		String replaced = Workbench.contents(unit);
		assertEquals(0, dialogs.stop().size());
		assertTrue(replaced, replaced.contains("logger.debug(\"report() - x\");"));
		assertTrue(replaced, replaced.contains("\t\t\tlogger.debug(\"report()\");\n"));
		assertTrue(replaced, replaced.contains("logger.error(\"report()\", this);"));
		assertFalse(replaced, replaced.contains("null") || replaced.contains("System.") || replaced.contains("printStackTrace"));
	}

	@Test
	public void modifyGuardsExistingCalls() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("modify", "Sample", "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Sample {\n"
			+ "\tprivate static final Logger logger = Logger.getLogger(Sample.class);\n\n"
			+ "\tpublic void work() {\n\t\tlogger.debug(\"working\");\n\t}\n}\n");
		// Replaces the default recorder with one set up with "OK" and "No". The modify action
		// shows one message quoting the existing call, and the start log is still inserted with
		// its guard.
		dialogs.stop();
		dialogs = new Workbench.Dialogs("OK", "No");
		run("ModifyAction", unit);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("statement \"logger.debug(\"working\")\""));
		String modified = Workbench.contents(unit);
		assertTrue(modified, modified.contains("\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"work() - start\");\n\t\t}\n"));
	}

	@Test
	public void modifyTakesATemplateArgumentOfOnlyTheDelimiter() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("delimiter", "Sample", "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Sample {\n"
			+ "\tprivate static final Logger logger = Logger.getLogger(Sample.class);\n\n"
			+ "\tpublic void work() {\n\t\tlogger.debug(\"working\", \" - \");\n\t}\n}\n");
		// A clone of the active profile whose debug template has a second argument made only of
		// the delimiter; callWithProfile runs the action under this clone instead of the stored
		// profile.
		Profile profile = PreferencesManager.getProfile().getClone("delimiter", "delimiter");
		profile.put("LOGGER_DEBUG_STATEMENT", "debug(\"${message}\", \"${delimiter}\")");
		PreferencesManager.callWithProfile(profile, () -> { run("ModifyAction", unit); return null; });
		String modified = Workbench.contents(unit);
		List<String> said = dialogs.stop();
		// With this template the existing call matches, so no dialog appears and the call is only
		// wrapped in a guard, keeping its own arguments.
		assertEquals(said.toString(), 0, said.size());
		assertTrue(modified, modified.contains("\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"working\", "));
	}

	@Test
	public void previewCancelLeavesTheFile() throws Exception
	{
		// Turns the insert preview back on for this test only; the preview shows one dialog naming
		// Sample.java, and cancelling it leaves the file exactly as SAMPLE.
		store.setValue("UI_INSERT_C_WIZARD", true);
		ICompilationUnit unit = Workbench.createUnit("preview", "Sample", SAMPLE);
		run("AddAction", unit);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("Sample.java"));
		assertEquals(SAMPLE, Workbench.contents(unit));
	}
}
