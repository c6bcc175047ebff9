package de.midelor.log4e.generator;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.operations.DeclareVisitor;
import de.midelor.log4e.operations.PrepareVisitor;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.task.Result;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Subclasses produce the source code in doStartProgress; this base class checks for cancellation,
 * then adds imports and the logger declaration, updating position after each visitor pass.
 */
public abstract class AbstractSourceCodeGenerator {
	
	/**
	 * @param operationSettings OperationSettings
	 * @throws OperationCanceledException
	 * @throws CoreException
	 * @throws Log4EAppException
	 * @throws InterruptedException
	 */
	protected abstract boolean doStartProgress(Result operationSettings) throws OperationCanceledException,
			CoreException, Log4EAppException, InterruptedException;
	
	/**
	 * Log4J Logger
	 */
	private static final Logger LOG = Logger.getLogger(AbstractSourceCodeGenerator.class);
	
	/**
	 * Position für die Inserts
	 */
	protected int	position;
	
	/**
	 * boolean <i>true</i>, wenn automatische Imports und Deklaration eingeschaltet sind
	 */
	protected boolean	addImports				= false;
	
	/**
	 * boolean, ob die Logger-Deklaration automatisch erzeugt werden soll
	 */
	protected boolean		addDeclaration	= true;
	
	/**
	 * boolean, ob die Java-Imports automatisch erzeugt werden soll
	 */
	protected boolean		automaticImports	= false;
	
	/**
	 * Einstellungen für diese Operation
	 */
	protected Result	settings;
	
	/**
	 * @param position Position
	 * @param operationSettings OperationSettings
	 */
	public AbstractSourceCodeGenerator(int position, Result operationSettings) {
		// position is the offset where code is inserted; the visitors in prepareSourceCode and
		// addImportsAndDeclaration may change it.
		this.settings = operationSettings;
		this.position = position;
	}
	
	/**
	 * @param operationSettings
	 * @return boolean
	 * @throws Log4EAppException
	 * @throws CoreException
	 * @throws InterruptedException 
	 */
	public boolean startProgress(Result operationSettings) throws Log4EAppException, CoreException,
			InterruptedException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("startProgress(OperationSettings operationSettings) - start");
		}
		
		// Subclass work runs first; a cancel raised while it ran surfaces here as
		// InterruptedException before any import or declaration is added.
		boolean started = doStartProgress(operationSettings);
		checkCanceled(operationSettings.getMonitor());
		
		// Short-circuit: when doStartProgress returns false, imports and declaration are never
		// added and the result is false. When it returns true, the result is whatever the visitor
		// reports as changed.
		boolean result = started && addImportsAndDeclaration(operationSettings);
    
		if (LOG.isDebugEnabled()) {
			LOG.debug("startProgress(OperationSettings operationSettings) - end");
		}
		return result;
	}
	
	/**
	 * @param operationSettings OperationSettings
	 * 
	 */
	protected void prepareSourceCode(Result operationSettings) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("prepareSourceCode(OperationSettings operationSettings) - start");
		}
		
		// Both the argument and the stored settings go to the visitor; they can be different
		// objects when startProgress is called with other settings.
		PrepareVisitor visitor = new PrepareVisitor(operationSettings.getBuffer(), operationSettings.getCompilationUnit(),
				operationSettings.getMonitor(), operationSettings.getMethodDeclaration(), getPosition(),
				settings.getWarningsPool());
		operationSettings.getCompilationUnit().accept(visitor);
		// The visitor may move the requested position to a valid insert point; later steps read
		// this updated value through getPosition().
		position = visitor.getNewSelectedPosition();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("prepareSourceCode(OperationSettings operationSettings) - end");
		}
	}
	
	/**
	 * @param operationSettings OperationSettings
	 * @return boolean
	 */
	protected boolean addImportsAndDeclaration(Result operationSettings) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("addImportsAndDeclaration(OperationSettings operationSettings) - start");
		}
		
		boolean doImports = isAddImports() && PreferencesManager.getPreferences().getBoolean("AUTOMATIC_IMPORTS");
		// The logger declaration needs addImports, addDeclaration and the AUTOMATIC_DECLARE
		// preference all true, so clearing addImports also stops the declaration.
		boolean doDeclare = isAddImports() && isAddDeclaration() && PreferencesManager.getPreferences().getBoolean("AUTOMATIC_DECLARE");
		DeclareVisitor visitor = new DeclareVisitor(operationSettings.getBuffer(),
				operationSettings.getCompilationUnit(),
				operationSettings.getMonitor(),
				getPosition(),
				doImports,
				doDeclare,
				settings.getWarningsPool());
		operationSettings.getCompilationUnit().accept(visitor);
		// Adding imports or a declaration can move the insert point, so the visitor's adjusted
		// position replaces the stored one.
		position = visitor.getNewSelectedPosition();
		
		boolean result = visitor.isSuccessOperation();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("addImportsAndDeclaration(OperationSettings operationSettings) - end");
		}
		return result;
	}
	
	/**
	 * @param buffer
	 * @return String
	 */
	protected String calculateLineDelim(IBuffer buffer) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("calculateLineDelim(IBuffer buffer) - start");
		}
		
		// Falls back to CRLF when the delimiter cannot be read from the buffer; the failure is
		// logged and not rethrown.
		String lineDelimiter = "\r\n";
		
		try {
			lineDelimiter = StubUtility.getLineDelimiterUsed(buffer);
		} catch (Exception e) {
			LOG.error("calculateLineDelim(IBuffer buffer)", e);//$NON-NLS-1$
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("calculateLineDelim(IBuffer buffer) - end");
		}
		return lineDelimiter;
	}
	
	/**
	 * Parses the buffer of the given settings and stores the result in them.
	 * 
	 * @param operationSettings
	 * @return CompilationUnit
	 * @throws Log4EAppException
	 */
	protected CompilationUnit createCompilationUnit(Result operationSettings) throws Log4EAppException {
		// Without a project name the parse runs with a null project.
		IJavaProject javaProject = null;
		if (operationSettings.getUnit() != null) {
			javaProject = operationSettings.getUnit().getJavaProject();
		}
		
		CompilationUnit compilationUnit = AST.parseCompilationUnit(operationSettings.getBuffer().getCharacters(),
				javaProject == null ? null : operationSettings.getUnit().getElementName(), javaProject);
		// The parsed unit is also stored in the settings, so later steps can read it from there
		// without parsing again.
		operationSettings.setCompilationUnit(compilationUnit);
		
		return compilationUnit;
	}
	
	/**
	 * @param monitor
	 * @throws InterruptedException 
	 */
	protected void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
		// A null monitor means cancellation cannot be requested, so it is never treated as
		// cancelled.
		if (monitor == null) {
			return;
		}
		if (monitor.isCanceled()) {
			// Cancellation is reported as InterruptedException, which callers of startProgress
			// must handle.
			throw new InterruptedException();
		}
	}
	
	/**
	 * @return boolean
	 */
	public boolean isAddImports() {
		return this.addImports;
	}
	
	public int getPosition() {
		return position;
	}
	/**
	 * @return the addDeclaration
	 */
	public boolean isAddDeclaration() {
		return addDeclaration;
	}
	
	/**
	 * @param addDeclaration the addDeclaration to set
	 */
	public void setAddDeclaration(boolean addDeclaration) {
		this.addDeclaration = addDeclaration;
	}
	
	/**
	 * @return the automaticImports
	 */
	public boolean isAutomaticImports() {
		return automaticImports;
	}
	
	/**
	 * @param automaticImports the automaticImports to set
	 */
	public void setAutomaticImports(boolean automaticImports) {
		this.automaticImports = automaticImports;
	}
	
	/**
	 * @return always <i>false</i>
	 */
	public boolean isAutomatic() {
		return false;
	}
	
	/**
	 * @param addImports
	 */
	public void setAddImports(boolean addImports) {
		this.addImports = addImports;
	}
	
	/**
	 * @return the settings
	 */
	public Result getSettings() {
		return settings;
	}
	
}
