/*
 * Finds the first import declaration whose name is listed in the LOGGER_IMPORTS setting and
 * rewrites it through ImportUtils, using the logger name resolved at construction. After
 * traversal, callers read isImportFound to learn whether a rewrite happened.
 */
package ast.visitor.variables;

import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.task.Result;
import model.edit.ImportEdit;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import support.ast.ImportUtils;
import support.ast.LoggerNames;
import visitor.BaseVisitor;

public class LoggerImportVisitor extends BaseVisitor {

	private final String loggerName;
	private boolean importFound = false;

	public LoggerImportVisitor(Result type, int index, Preferences config) {
		super(type, index, config);

		// Resolved once from the inherited context and reused by every rewrite.
		loggerName = LoggerNames.getLoggerName(context);
	}

	public void endVisit(final MethodDeclaration node) {
	}
	
	// Rewrites the first import that matches one of the configured logger imports, then stops visiting.
	public boolean visit(ImportDeclaration node) {
		// After one match, later imports are left unchanged.
		if(importFound) {
			return false;
		}
		
		final String importName = ImportUtils.getImportName(node);
		
		// A null array or null entries simply produce no match.
		final String[] imports = getSettings().getStringArray("LOGGER_IMPORTS");
		if(imports != null) {
			for(int i = 0; i < imports.length; i++) {
				String importElement = imports[i];
				if(importElement != null && importElement.equals(importName)) {
					ImportEdit importEdit = ImportEdit.DEFAULT;
					ImportUtils.rewriteImport(node, context, targetProfile, getOperationKind(), loggerName, config, importEdit, false);
					
					importFound = true;
				}
			}
		}
		
		// False once matched, so the matched import's children are skipped.
		return !importFound;
	}

	public boolean isImportFound() {
		return importFound;
	}
}
