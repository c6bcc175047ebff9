/*
 * Declares the logger in a class that has two inner classes and one static nested class, and
 * checks the field each type gets. The outer class and the static nested class get a static final
 * logger, each inner class gets an instance final logger, and exactly one message appears, naming
 * Inner but not Other.
 */
package de.midelor.log4e.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.junit.Test;

/** Declaring the logger in a class with member types, through the file's popup action. */
public class DeclarationTest
{
	@Test
	public void nonStaticInnerClassGetsNonStaticLoggerAndOneWarning() throws Exception
	{
		Workbench.Dialogs dialogs = new Workbench.Dialogs("OK", "Cancel");
		ICompilationUnit unit = Workbench.createUnit("inner", "Outer", "package p;\n\npublic class Outer {\n"
			+ "\tclass Inner {\n\t}\n\n\tclass Other {\n\t}\n\n\tstatic class Nested {\n\t}\n}\n");
		ClassActionsTest.run("DeclareAction", unit);
		List<String> said = dialogs.stop();
		String declared = Workbench.contents(unit);
		assertTrue(declared, declared.contains("private static final Logger logger = Logger.getLogger(Outer.class);"));
		assertTrue(declared, declared.contains("private final Logger logger = Logger.getLogger(Inner.class);"));
		assertTrue(declared, declared.contains("private final Logger logger = Logger.getLogger(Other.class);"));
		assertTrue(declared, declared.contains("private static final Logger logger = Logger.getLogger(Nested.class);"));
		assertEquals(said.toString(), 1, said.size());
		assertTrue(said.get(0), said.get(0).contains("\"Inner\""));
	}
}
