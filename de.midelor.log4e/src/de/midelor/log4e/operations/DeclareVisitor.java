package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceDeclaration;
import de.midelor.util.BeanUtilities;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class DeclareVisitor extends BaseVisitor {

	/**
	 * Commons-Logging
	 */
	protected static final Log logger = LogFactory.getLog(AddLoggerOperation.class);

	/**
	 * Used Buffer to manipulate the Sourcecode  
	 */
	protected IBuffer fBuffer;

	/**
	 * Current Compilerunit
	 */
	protected CompilationUnit fCompilationUnit;

	/**
	 * Enables ProgressMonitoring.
	 */
	protected IProgressMonitor fProgressmonitor;
	
	/**
	 * Should import of logger?
	 */
	protected boolean fDoImport;

	/**
	 * Should add declaration
	 */
	protected boolean fDoDeclaration;

	/**
	 * Cleared when the declaration could not be added.
	 */	
	protected boolean successOperation = true;

	/**
	 * Set once a non-static inner class was reported, so later ones in the same run stay silent.
	 */
	protected boolean innerClassWarningShown = false;

	/**
	 * Constructor for DeclareVisitor.
	 */
	public DeclareVisitor(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor progressmonitor, int currentSelectedPosition, boolean doImport, boolean doDeclaration, WarningsPool warningsPool) {
		super(warningsPool, currentSelectedPosition);
		this.fBuffer = buffer;
		this.fCompilationUnit = compilationUnit;
		this.fProgressmonitor = progressmonitor;
		this.fDoImport = doImport;
		this.fDoDeclaration = doDeclaration;
	}

	/**
	 * Add every Logger import
	 */
	public boolean visit(CompilationUnit compilerUnit) {

		showWorked(compilerUnit.getStartPosition());
		
		if (fDoImport) {

			Profile profile = PreferencesManager.getProfile();
			String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS"); //$NON-NLS-1$

			// With no package, no import and no type, the imports go at offset 0.
			int addPosition = 0;
			PackageDeclaration packageDeclaration = compilerUnit.getPackage();
			if (packageDeclaration != null) {
				addPosition = packageDeclaration.getStartPosition() + packageDeclaration.getLength();
			} else {
				ASTNode firstImport = (ASTNode) BeanUtilities.firstElement(compilerUnit.imports());
				if (firstImport != null) {
					addPosition = firstImport.getStartPosition();
				} else {
					ASTNode firstType = (ASTNode) BeanUtilities.firstElement(compilerUnit.types());
					if (firstType != null) {
						addPosition = firstType.getStartPosition();
					}
				}
			}
			
			String lineDelim = calculateLineDelim();
			boolean newImports = false;
			String loggerString = "";
			for (int i = 0; i < loggerImports.length; i++) {
				if (!ASTUtil.isImportDeclarationInCompilationUnit(compilerUnit, loggerImports[i])) {
					// An import already present in the unit is skipped, so running the visitor
					// twice adds no duplicates; if every import exists, newImports stays false and
					// the buffer is untouched.
					newImports = true;
					String lineD = lineDelim; 
					// The last configured import gets no trailing delimiter. If that last entry is
					// already imported, the previous added import still ends with a delimiter.
					if (i == loggerImports.length-1) {
						lineD = null;
					}
					loggerString += SourceDeclaration.createLoggerImport(loggerImports[i],  0, lineD);
				}
			}
			if (newImports) {
				// The leading delimiter puts the first import on its own line after the package
				// declaration, since addPosition sits right after the package statement's end.
				loggerString = lineDelim + StubUtility.codeFormatNewLine(fBuffer, addPosition, loggerString, lineDelim);
				// Inserting shifts later text, so the result is kept in newSelectedPosition to
				// keep the caret where it was relative to the code.
				newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, addPosition, 0, loggerString, newSelectedPosition);
			}

		}
		return super.visit(compilerUnit);
	}

	/** 
	 * Add Logger Declaration in Class
	 */
	public boolean visit(TypeDeclaration typeDeclaration) {

		// The base visit runs first, presumably so fPackageName and fClassName are set before
		// createLoggerField below uses them.
		super.visit(typeDeclaration);
		
		if (fDoDeclaration) {
			
			Profile profile = PreferencesManager.getProfile();
			
			String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS"); //$NON-NLS-1$
			String loggerType = profile.getString("LOGGER_TYPE"); //$NON-NLS-1$
			String loggerName = PreferencesManager.getPreferences().getString("LOGGER_NAME"); //$NON-NLS-1$
	
			boolean existName = ASTUtil.isVariableDeclarationExistsInType(loggerName, typeDeclaration); 
			List variableDeclaratioFragments = ASTUtil.isVariableTypeDeclarationExistsInType(loggerType, loggerImports, typeDeclaration);
	
			// Both the name and the type already exist, so the logger is counted as declared; no
			// warning is given and the success flag stays as it was.
			if (existName && variableDeclaratioFragments != null) {
				return super.visit(typeDeclaration);
			} else if (variableDeclaratioFragments != null) {
				warningsPool.addWarning("warn.operation.declaration.type_already_exists", new String[]{loggerType, loggerName}, "Declaration"); //$NON-NLS-1$ //$NON-NLS-2$
				setSuccessOperation(false);
				return super.visit(typeDeclaration);
			} else if (existName) {
				warningsPool.addWarning("warn.operation.declaration.name_already_exists", new String[]{loggerName, loggerType}, "Declaration"); //$NON-NLS-1$ //$NON-NLS-2$
				setSuccessOperation(false);
				return super.visit(typeDeclaration);
			}
			
			try {
				
				int addPosition = StubUtility.getInnerBlockStartPosition(fBuffer, typeDeclaration);
				String lineDelim = calculateLineDelim();
				int indent = calculateIndent(typeDeclaration);
	
				// The field sits one level inside the class, so the class indent is raised by one;
				// for a top-level class at level 0 the field gets level 1.
				// A non-static inner class can hold no static field, so its logger is not made static.
				boolean staticFlag = PreferencesManager.getPreferences().getBoolean("STATIC_FLAG"); //$NON-NLS-1$
				if (staticFlag && !typeDeclaration.isPackageMemberTypeDeclaration()
						&& !Modifier.isStatic(typeDeclaration.getModifiers())) {
					staticFlag = false;
					if (!innerClassWarningShown) {
						innerClassWarningShown = true;
						warningsPool.addWarning("warn.operation.declaration.inner_classes_not_static", new String[]{fClassName}, "Declaration"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				String loggerString = SourceDeclaration.createLoggerField(fPackageName, fClassName,
						PreferencesManager.getPreferences().getString("ACCESS_FLAG"), staticFlag, ++indent, lineDelim); //$NON-NLS-1$
				loggerString = StubUtility.codeFormatNewLine(fBuffer, addPosition, loggerString, lineDelim);
				newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, addPosition, 0, loggerString, newSelectedPosition);
				
			} catch (Log4EAppException e) {
				// A failed declaration adds a warning and, like the name and type clashes, clears
				// the success flag.
				warningsPool.addWarning("warn.operation.declaration_failed", "Declaration"); //$NON-NLS-1$ //$NON-NLS-2$
				setSuccessOperation(false);
				return super.visit(typeDeclaration);
			}
		}

		return super.visit(typeDeclaration);
	}

	/**
	 * @return Returns the lineDelim. For example: "\r\n" or "\n"
	 */
	protected String calculateLineDelim() {
		// This is the fallback if the buffer's delimiter cannot be found; the error is logged and
		// processing goes on.
		String lineDelim = "\r\n"; //$NON-NLS-1$
		try {
			lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
		} catch (Exception e) {
			logger.error("calculateLineDelim(Block) - ", e); //$NON-NLS-1$
		}
		return lineDelim;
	}

	/**
	 * @return Returns the indent level.
	 */
	protected int calculateIndent(ASTNode node) {
		int indent = StubUtility.getIndentUsed(fBuffer, node);
		return indent;
	}

	/**
	 * Enables ProgressMonitoring.
	 */
	protected void showWorked(int sourcePosition) {
		// A progress monitor is optional; without one nothing is reported. Each visit counts as
		// one unit of work, whatever the source position.
		if (fProgressmonitor == null) return;
		fProgressmonitor.worked(1);
	}

	/**
	 * @return Returns the successOperation.
	 */
	public boolean isSuccessOperation() {
		return successOperation;
	}
	/**
	 * @param successOperation The successOperation to set.
	 */
	public void setSuccessOperation(boolean successOperation) {
		this.successOperation = successOperation;
	}
}
