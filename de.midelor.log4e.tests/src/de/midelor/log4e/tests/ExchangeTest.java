/*
 * Exchanges the logging of a class from one logger profile to another. The exchange helper runs
 * ModifyMethodsOperation directly on a working copy, setting the source profile, target profile
 * and warnings pool before startProgress, then returns the buffer text and discards the copy, so
 * the file itself keeps its text. Tests check rewritten imports, declaration, guards and levels, a
 * call kept with a warning when it matches no template, and a guard in a static block left as
 * written. The menu entry, the profile dialog and two other operations are checked for refusing or
 * for rejecting a bad choice.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import app.cleanup.ProfileSelection;
import de.midelor.log4e.Operations;

import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import exchange.ExchangeDialog;
import nls.check.MethodModifier;
import operations.LogInstrumentation;
import operations.ModifyMethodsOperation;

/** Exchanging the logging of a class from one logger profile to another. */
public class ExchangeTest
{
	/**
	 * Covers each spot an exchange must rewrite: a debug guard, an unguarded info call, a WARN
	 * guard written with isEnabledFor, and an error call in a catch.
	 */
	static final String LOG4J = "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Sample {\n"
		+ "\tprivate static final Logger logger = Logger.getLogger(Sample.class);\n\n"
		+ "\tpublic int add(int a, int b) {\n\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"add(int, int) - start\");\n\t\t}\n"
		+ "\t\tlogger.info(\"add(int, int) - adding\");\n"
		+ "\t\tif (logger.isEnabledFor(org.apache.log4j.Level.WARN)) {\n\t\t\tlogger.warn(\"add(int, int) - big\");\n\t\t}\n"
		+ "\t\tint sum = a + b;\n\t\treturn sum;\n\t}\n\n"
		+ "\tpublic void parse(String s) {\n\t\ttry {\n\t\t\tInteger.parseInt(s);\n\t\t} catch (NumberFormatException e) {\n"
		+ "\t\t\tlogger.error(\"parse(String)\", e);\n\t\t}\n\t}\n}\n";

	private static Profile profile(String name)
	{
		return Profile.computeProfile(PreferencesManager.getProfileList(), name);
	}

	/** Runs the exchange (behind the gate) on a working copy of the unit and returns its text. */
	private static String exchange(ICompilationUnit unit, String source, String target, WarningsPool warnings) throws Exception
	{
		// Edits land only in the working copy's buffer and the copy is discarded in finally, so
		// the unit on disk keeps its text, as the last assertion of the first test checks.
		ICompilationUnit copy = unit.getWorkingCopy(null);
		try
		{
			IBuffer buffer = copy.getBuffer();
			ModifyMethodsOperation operation = new ModifyMethodsOperation(0, PreferencesManager.getPreferences());
			operation.setSourceProfile(profile(source));
			operation.setTargetProfile(profile(target));
			operation.setWarningsPool(warnings);
			// The tree is parsed from the buffer's current characters and handed over with the
			// buffer the operation edits; the text is read back after it returns.
			operation.startProgress(buffer, AST.parseCompilationUnit(buffer.getCharacters()), null, null);
			return buffer.getContents();
		}
		finally
		{
			copy.discardWorkingCopy();
		}
	}

	@Test
	public void log4jToCommonsLogging() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("exchange", "Sample", LOG4J);
		String exchanged = exchange(unit, "log4j", "commons-logging", new WarningsPool());
		assertTrue(exchanged, exchanged.startsWith("package p;\n\nimport org.apache.commons.logging.Log;\nimport org.apache.commons.logging.LogFactory;\n\npublic class Sample {\n"));
		assertTrue(exchanged, exchanged.contains("\tprivate static final Log logger = LogFactory.getLog(Sample.class);\n"));
		assertTrue(exchanged, exchanged.contains("\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"add(int, int) - start\");\n\t\t}\n"));
		assertTrue(exchanged, exchanged.contains("\t\tlogger.info(\"add(int, int) - adding\");\n"));
		// log4j's isEnabledFor with Level.WARN turns into commons-logging's isWarnEnabled, while
		// the debug guard keeps the same method name.
		assertTrue(exchanged, exchanged.contains("\t\tif (logger.isWarnEnabled()) {\n\t\t\tlogger.warn(\"add(int, int) - big\");\n\t\t}\n"));
		assertTrue(exchanged, exchanged.contains("} catch (NumberFormatException e) {\n\t\t\tlogger.error(\"parse(String)\", e);\n"));
		assertEquals(LOG4J, Workbench.contents(unit));
	}

	@Test
	public void callMatchingNoTemplateWarnsAndStays() throws Exception
	{
		String odd = "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Odd {\n"
			+ "\tprivate static final Logger logger = Logger.getLogger(Odd.class);\n\n"
			+ "\tpublic void run(Exception e) {\n\t\tlogger.debug(\"run(Exception) - go\");\n\t\tlogger.debug(\"run(Exception)\", e, 3);\n\t}\n}\n";
		ICompilationUnit unit = Workbench.createUnit("odd", "Odd", odd);
		WarningsPool warnings = new WarningsPool();
		String exchanged = exchange(unit, "log4j", "JDK 1.4 logging", warnings);
		assertTrue(exchanged, exchanged.contains("\t\tlogger.fine(\"run(Exception) - go\");\n\t\tlogger.debug(\"run(Exception)\", e, 3);\n"));
		assertEquals(1, warnings.getWarnings().size());
		// The single warning quotes the unmatched call with its spaces removed.
		assertTrue(warnings.getWarnings().get(0).toString(), warnings.getWarnings().get(0).toString().contains("logger.debug(\"run(Exception)\",e,3)"));
	}

	@Test
	public void aGuardOutsideAnyMethodStaysWithItsCall() throws Exception
	{
		// The guard inside a static initializer must come out unchanged, while the guard in run()
		// is rewritten to isLoggable with Level.FINE.
		String block = "\tstatic {\n\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"static - start\");\n\t\t}\n\t}\n";
		String init = "package p;\n\nimport org.apache.log4j.Logger;\n\npublic class Init {\n"
			+ "\tprivate static final Logger logger = Logger.getLogger(Init.class);\n\n" + block
			+ "\n\tpublic void run() {\n\t\tif (logger.isDebugEnabled()) {\n\t\t\tlogger.debug(\"run() - start\");\n\t\t}\n\t}\n}\n";
		ICompilationUnit unit = Workbench.createUnit("init", "Init", init);
		String exchanged = exchange(unit, "log4j", "JDK 1.4 logging", new WarningsPool());
		assertTrue(exchanged, exchanged.contains(block));
		assertTrue(exchanged, exchanged.contains("\t\tif (logger.isLoggable(Level.FINE)) {\n\t\t\tlogger.fine(\"run() - start\");\n"));
	}

	@Test
	public void theMenuEntryRefusesAndChangesNothing() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("refuse", "Sample", LOG4J);
		Workbench.Dialogs dialogs = new Workbench.Dialogs("OK", "Cancel");
		ClassActionsTest.run("ExchangeAction", unit);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("This feature is not enabled in the free version."));
		assertEquals(LOG4J, Workbench.contents(unit));
	}

	@Test
	public void sameSourceAndTargetCannotBeConfirmed() throws Exception
	{
		// Same source and target cannot be confirmed, so the dialog ends with CANCEL; with a
		// different target it ends with OK and keeps that target in the selection.
		Workbench.Dialogs dialogs = new Workbench.Dialogs("Preview >", "Cancel");
		ProfileSelection selection = new ProfileSelection();
		selection.setSourceProfile("log4j");
		selection.setTargetProfile("log4j");
		assertEquals(Window.CANCEL, new ExchangeDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), selection).open());
		selection.setTargetProfile("commons-logging");
		assertEquals(Window.OK, new ExchangeDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), selection).open());
		assertEquals("commons-logging", selection.getTargetProfile());
		dialogs.stop();
	}

	@Test
	public void theLaterOperationsRefuseBehindTheirGates() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("gates", "Sample", LOG4J);
		ICompilationUnit copy = unit.getWorkingCopy(null);
		try
		{
			IBuffer buffer = copy.getBuffer();
			// Each operation must throw a CoreException carrying the refusal message; fail is
			// reached only if startProgress returns normally, and the buffer must keep its text.
			Operations.BaseOperation[] operations = { new LogInstrumentation(0, PreferencesManager.getPreferences()),
				new MethodModifier(0, PreferencesManager.getPreferences()) };
			for (Operations.BaseOperation operation : operations)
			{
				try
				{
					operation.startProgress(buffer, AST.parseCompilationUnit(buffer.getCharacters()), null, null);
					fail(operation.getClass().getName());
				}
				catch (CoreException e)
				{
					assertEquals("This feature is not enabled in the free version.", e.getMessage());
				}
			}
			assertEquals(LOG4J, buffer.getContents());
		}
		finally
		{
			copy.discardWorkingCopy();
		}
	}
}
