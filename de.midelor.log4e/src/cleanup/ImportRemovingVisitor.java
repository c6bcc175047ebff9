/*
 * Removes at most one import from the compilation unit: the first import declaration whose name
 * equals an entry of the configured LOGGER_IMPORTS list. A flag records the removal, so later
 * imports are skipped.
 */
package cleanup;

import app.cleanup.CleanupVisitor;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.task.Result;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;

import support.ast.LoggerNames;

public class ImportRemovingVisitor extends CleanupVisitor {
	private final String loggerName;
	/**
	 * Once true it stays true, so every later import returns false without being checked.
	 */
	private boolean removed = false;
	
	public ImportRemovingVisitor(ICompilationUnit compilationUnit, int selectedPosition,
			Result context) {
		super(compilationUnit, selectedPosition, context);
		this.loggerName = LoggerNames.getLoggerName(context);
	}
	
	/**
	 * Does nothing when leaving a method, in place of the base visitor's handling.
	 */
	@Override
	public void endVisit(MethodDeclaration node) {
		// ignore
	}
	
	public boolean visit(ImportDeclaration node) {
		if (removed) {
			return false;
		}
		String importName = ASTUtil.getName(node);
		// If the setting is missing (null), no import is removed.
		String[] array = configuration().getStringArray("LOGGER_IMPORTS");
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				String imprt = array[i];
				if (imprt != null && imprt.equals(importName)) {
					// Ok, remove import
					importEdit = remove(node);
					removed = true;
					break;
				}
			}
		}
		// False after a removal, so this import's children are not visited.
		return !removed;
	}
	
	public boolean isRemoved() {
		return removed;
	}
}
