package cleanup;

import common.util.ImportUtil;
import common.util.LoggerUtil;
import core.edit.ImportOperation;
import de.midelor.log4e.model.CodeUnit;
import de.midelor.log4e.prefs.LoggerPreferences;

import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * Removes at most one logger import from the unit, the first whose name matches an entry of the
 * LOGGER_IMPORTS configuration.
 */
public class ImportRemovingVisitor extends ImportVisitorBase {
	private final String loggerName;
	private boolean removed = false;
	
	public ImportRemovingVisitor(CodeUnit unit, int index,
			LoggerPreferences preferences) {
		super(unit, index, preferences);
		this.loggerName = LoggerUtil.getLoggerName(context);
	}
	
	/**
	 * Overridden empty so that finishing a method triggers none of the base class handling.
	 */
	@Override
	public void endVisit(MethodDeclaration node) {
		// ignore
	}
	
	public boolean visit(ImportDeclaration node) {
		// Once an import is removed, later import nodes are skipped, so only one edit is ever
		// stored in importEdit.
		if (removed) {
			return false;
		}
		String importName = ImportUtil.getImportName(node);
		String[] array = configuration().getStringArray("LOGGER_IMPORTS");
		if (array != null) {
			for (int i = 0; i < array.length; ++i) {
				String imprt = array[i];
				if (imprt != null && imprt.equals(importName)) {
					// Ok, remove import
					ImportOperation operation = ImportOperation.REMOVE;
					importEdit = ImportUtil.changeImport(node, context, rewriter,
							getTarget(), loggerName, options, operation, false);
					removed = true;
				}
			}
		}
		// Returning false after a removal keeps the visitor from descending into the removed
		// import's children.
		return !removed;
	}
	
	public boolean isRemoved() {
		return removed;
	}
}
