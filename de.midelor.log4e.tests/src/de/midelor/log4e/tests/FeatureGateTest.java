/*
 * Checks that FeatureManager refuses every listed feature id through both of its query methods,
 * including an empty id. It then builds the NON-NLS marker edit directly with Issues.create and
 * applies it to a shared buffer, so the edits pile up from one call to the next. It also checks
 * that insert and replace write no markers while the feature stays refused, even with ADD_NON_NLS
 * on.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.text.edits.ReplaceEdit;
import org.junit.Test;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.features.FeatureManager;
import de.midelor.log4e.preferences.PreferencesManager;
import textutil.TextSupport.Issues;

/** The feature check, and the NON-NLS markers behind its gate message.ui.warning2. */
public class FeatureGateTest
{
	@Test
	public void everyFeatureIsRefused()
	{
		FeatureManager features = FeatureManager.getInstance();
		// The ids include one with a high number and the empty string, and both must be refused
		// like the rest.
		String[] ids = { "message.ui.warning1", "message.ui.warning2", "message.ui.warning17", "message.ui.warning21",
			"message.ui.warning25", "message.ui.warning99", "" };
		for (String id : ids)
		{
			assertFalse(id, features.isEnabled(id));
			assertFalse(id, features.isFeatureEnabled(id));
		}
	}

	/** The line's edit as NlsStringChecker.checkNode makes it behind the gate, applied to the buffer. */
	private static String mark(IBuffer buffer, String statement)
	{
		// The statement is located by indexOf in the buffer's current text, and the two values
		// findLine returns for that line are passed to the edit.
		int[] line = StubUtility.findLine(buffer, buffer.getContents().indexOf(statement));
		ReplaceEdit edit = Issues.create(buffer, null, line[0], line[1], statement, ITerminalSymbols.TokenNameStringLiteral, 0,
			"data", null);
		// A null edit means the line needs no marker, so the buffer is left as it is.
		if (edit != null)
		{
			buffer.replace(edit.getOffset(), edit.getLength(), edit.getText());
		}
		return buffer.getContents();
	}

	@Test
	public void markersNumberTheLiteralsOfTheLine() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("nls", "Nls", "class Nls {\n\tvoid m(int x) {\n"
			+ "\t\tlog(\"a\" + x + \"b\"); //$NON-NLS-1$\n\t\tlog(\"c\");\n\t\tlog(x);\n\t}\n}\n");
		IBuffer buffer = unit.getBuffer();
		// The first line already has a marker and holds two string literals, so //$NON-NLS-2$ is
		// appended after the existing one; a line with one literal gets //$NON-NLS-1$.
		assertTrue(mark(buffer, "log(\"a\" + x + \"b\");").contains("\n\t\tlog(\"a\" + x + \"b\"); //$NON-NLS-1$ //$NON-NLS-2$\n\t\tlog(\"c\");\n"));
		assertTrue(mark(buffer, "log(\"c\");").contains("\n\t\tlog(\"c\"); //$NON-NLS-1$\n\t\tlog(x);\n"));
		String before = buffer.getContents();
		// a line without string literals gets no marker
		assertEquals(before, mark(buffer, "log(x);"));
		unit.close();
	}

	@Test
	public void insertAndReplaceWriteNoMarkersWhileTheGateIsShut() throws Exception
	{
		IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();
		String[] previews = { "UI_INSERT_C_WIZARD", "UI_REPLACE_C_WIZARD" };
		Workbench.Dialogs dialogs = new Workbench.Dialogs("OK", "Cancel");
		try
		{
			// ADD_NON_NLS is on and both previews are off, yet the written code must hold no
			// NON-NLS marker because that feature is refused.
			store.setValue("ADD_NON_NLS", true);
			for (String key : previews)
			{
				store.setValue(key, false);
			}
			ICompilationUnit unit = Workbench.createUnit("nonnls", "Sample", ClassActionsTest.SAMPLE);
			ClassActionsTest.run("AddAction", unit);
			ClassActionsTest.run("ReplaceAction", unit);
			String written = Workbench.contents(unit);
			assertTrue(written, written.contains("logger.debug(\"add(int, int) - start\");\n"));
			assertTrue(written, written.contains("logger.error(\"parse(String) - failed\", e);\n"));
			assertFalse(written, written.contains("NON-NLS"));
		}
		finally
		{
			// The recorder is stopped and every key changed above is restored, even when an
			// assertion failed.
			dialogs.stop();
			store.setToDefault("ADD_NON_NLS");
			for (String key : previews)
			{
				store.setToDefault(key);
			}
		}
	}
}
