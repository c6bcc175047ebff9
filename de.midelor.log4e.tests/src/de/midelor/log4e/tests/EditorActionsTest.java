/*
 * Runs the method and cursor actions of the Java editor's context menu, and the method popup, on a
 * class with two methods. runAt opens the unit in the Java editor, puts the caret just after a
 * given piece of text, binds EditorPopupAction to that editor and runs the action chosen by its
 * id. Tests check that only the method under the caret changes, that a caret outside any method or
 * a missing editor gives a message and no change, and that the position wizard offers parameters
 * and earlier locals. @Before turns off the method-modify wizard and starts recording dialogs;
 * @After stops recording, restores the key and closes every editor without saving.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import de.midelor.log4e.popup.actions.EditorPopupAction;
import de.midelor.log4e.popup.actions.MethodPopupAction;
import de.midelor.log4e.preferences.PreferencesManager;

/** The method and cursor actions of the Java editor's context menu, and the method popup. */
public class EditorActionsTest
{
	/**
	 * Two methods, so a change to one can be checked against the untouched other; first has a
	 * parameter and a local declared before its print, which the position insert offers as
	 * variables.
	 */
	static final String SAMPLE = "package p;\n\npublic class Two {\n"
		+ "\tpublic void first(int count) {\n\t\tString name = \"a\";\n\t\tSystem.out.println(name);\n\t}\n\n"
		+ "\tpublic void second() {\n\t\tSystem.out.println(\"b\");\n\t}\n}\n";

	private final IPreferenceStore store = PreferencesManager.getDefaultPreferenceStore();

	private Workbench.Dialogs dialogs;

	@Before
	public void watch()
	{
		store.setValue("UI_MODIFY_M_WIZARD", false);
		dialogs = new Workbench.Dialogs("OK", "Cancel");
	}

	@After
	public void close()
	{
		dialogs.stop();
		store.setToDefault("UI_MODIFY_M_WIZARD");
		// Editors are closed without saving, so an editor opened by runAt does not carry into the
		// next test.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Opens the unit in the Java editor, puts the cursor after the given text and runs the action. */
	static void runAt(String id, ICompilationUnit unit, String before) throws Exception
	{
		ITextEditor editor = (ITextEditor) JavaUI.openInEditor(unit);
		// The caret goes just past the first occurrence of the text; for "public void second() {"
		// that is right after second's opening brace, inside that method, and a zero length gives
		// a plain caret.
		editor.selectAndReveal(Workbench.contents(unit).indexOf(before) + before.length(), 0);
		Action action = new Action() {};
		action.setId("de.midelor.log4e." + id);
		EditorPopupAction delegate = new EditorPopupAction();
		// The delegate is bound to the editor before run, since the action works in the editor it
		// was given.
		delegate.setActiveEditor(action, editor);
		delegate.run(action);
	}

	@Test
	public void methodActionsChangeOnlyTheMethodAtTheCursor() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("method", "Two", SAMPLE);
		runAt("ReplaceMethodAction", unit, "public void second() {");
		String replaced = Workbench.contents(unit);
		// first keeps its println while second's println becomes a debug call, so the replace
		// stayed inside the method under the caret.
		assertTrue(replaced, replaced.contains("\t\tSystem.out.println(name);\n"));
		assertTrue(replaced, replaced.contains("\t\t\tlogger.debug(\"second() - b\");\n"));

		runAt("AddMethodAction", unit, "public void second() {");
		String inserted = Workbench.contents(unit);
		assertTrue(inserted, inserted.contains("\t\t\tlogger.debug(\"second() - end\");\n"));
		assertTrue(inserted, inserted.contains("\tpublic void first(int count) {\n\t\tString name"));
	}

	@Test
	public void outsideAMethodTheActionIsUnavailable() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("outside", "Two", SAMPLE);
		runAt("AddMethodAction", unit, "public class Two {");
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("place the text cursor inside a method"));
		assertEquals(SAMPLE, Workbench.contents(unit));
	}

	@Test
	public void withoutAnEditorTheActionAsksForOne() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("noeditor", "Two", SAMPLE);
		ITextEditor editor = (ITextEditor) JavaUI.openInEditor(unit);
		editor.selectAndReveal(SAMPLE.indexOf("public void second() {"), 0);
		Action action = new Action() {};
		action.setId("de.midelor.log4e.ReplaceMethodAction");
		EditorPopupAction delegate = new EditorPopupAction();
		delegate.setActiveEditor(action, editor);
		// Clearing the editor after setting it leaves the delegate without one, which is what
		// makes run show "Please open an editor." and change nothing.
		delegate.setActiveEditor(action, null);
		delegate.run(action);
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("Please open an editor."));
		assertEquals(SAMPLE, Workbench.contents(unit));
	}

	@Test
	public void insertAtPositionOffersParametersAndEarlierLocals() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("position", "Two", SAMPLE);
		// With the default answers the position wizard ends without a change to the file.
		runAt("AddPositionAction", unit, "String name = \"a\";");
		assertEquals(SAMPLE, Workbench.contents(unit));

		dialogs.stop();
		// The second run presses Finish, after onOpen has filled the wizard page; the recorded
		// page text lists the parameter "int count" and the earlier local "String name", one per
		// line.
		dialogs = new Workbench.Dialogs("Finish");
		dialogs.onOpen = EditorActionsTest::fillPositionPage;
		runAt("AddPositionAction", unit, "String name = \"a\";");
		List<String> said = dialogs.stop();
		assertEquals(1, said.size());
		assertTrue(said.get(0), said.get(0).contains("\nint count\n"));
		assertTrue(said.get(0), said.get(0).contains("\nString name\n"));
		String inserted = Workbench.contents(unit);
		// The inserted line goes right after the local it follows and uses the info level picked
		// at combo index 3, the message "checkpoint" and both chosen variables.
		assertTrue(inserted, inserted.contains("\t\tString name = \"a\";\n\t\tlogger.info(\"first(count = \" + count + \") - checkpoint : name = \" + name);\n\t\tSystem.out.println(name);\n"));
	}

	/**
	 * Selects every row of every table, which picks all the offered variables, and index 3 of
	 * every combo; the text fields are filled in a second pass, after the tables and combos.
	 */
	private static void fillPositionPage(Shell shell)
	{
		for (Control c : all(shell))
		{
			if (c instanceof Table)
			{
				((Table) c).selectAll();
			}
			else if (c instanceof Combo)
			{
				((Combo) c).select(3);
			}
		}
		for (Control c : all(shell))
		{
			if (c instanceof Text)
			{
				((Text) c).setText("checkpoint");
			}
		}
	}

	/**
	 * Collects the controls depth-first, each parent before its children, since the wizard's
	 * widgets sit inside nested composites.
	 */
	private static List<Control> all(Composite parent)
	{
		List<Control> controls = new java.util.ArrayList<>();
		for (Control c : parent.getChildren())
		{
			controls.add(c);
			if (c instanceof Composite)
			{
				controls.addAll(all((Composite) c));
			}
		}
		return controls;
	}

	@Test
	public void methodPopupRunsOnTheChosenMethod() throws Exception
	{
		ICompilationUnit unit = Workbench.createUnit("popup", "Two", SAMPLE);
		Action action = new Action() {};
		action.setId("de.midelor.log4e.AddMethodAction");
		MethodPopupAction delegate = new MethodPopupAction();
		// The method is chosen by handle, with "I" as the JVM type signature of its int parameter;
		// only first must get the start log, and second must stay as it was.
		delegate.selectionChanged(action, new StructuredSelection(unit.getType("Two").getMethod("first", new String[] { "I" })));
		delegate.run(action);
		String inserted = Workbench.contents(unit);
		assertTrue(inserted, inserted.contains("\t\t\tlogger.debug(\"first(int) - start\");\n"));
		assertTrue(inserted, inserted.contains("\tpublic void second() {\n\t\tSystem.out.println(\"b\");\n\t}\n"));
	}
}
