package de.midelor.log4e.logger;

import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.profile.Profile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

import support.SourceInfo;

/**
 * What one run over one compilation unit works on when it exchanges logger statements: the buffer
 * of the working copy and its parsed unit, the selected method (null: the whole unit), the profile
 * whose statements are read and the profile whose templates write them, the anonymous class depth
 * of the current pass and the warnings of the run.
 */
public class ExpandContext {

	private IBuffer buffer;
	private CompilationUnit compilationUnit;
	private MethodDeclaration selectedMethod;
	private IProgressMonitor monitor;
	private Profile profile;
	private Profile templateProfile;
	private WarningsPool warnings;
	private int anonymousClassDepth;

	public ExpandContext(IBuffer buffer, CompilationUnit compilationUnit, MethodDeclaration selectedMethod,
			IProgressMonitor monitor, Profile profile, Profile templateProfile, WarningsPool warnings) {
		this.buffer = buffer;
		this.compilationUnit = compilationUnit;
		this.selectedMethod = selectedMethod;
		this.monitor = monitor;
		this.profile = profile;
		this.templateProfile = templateProfile;
		this.warnings = warnings;
	}

	public IBuffer getBuffer() {
		return buffer;
	}

	/** The working copy that owns the buffer. */
	public ICompilationUnit getJavaElement() {
		return (ICompilationUnit) buffer.getOwner();
	}

	public CompilationUnit getCompilationUnit() {
		return compilationUnit;
	}

	public void setCompilationUnit(CompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
	}

	public MethodDeclaration getSelectedMethod() {
		return selectedMethod;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	/** The profile the existing statements were written with (source). */
	public Profile getProfile() {
		return profile;
	}

	/** The profile whose templates the statements are rebuilt with (target). */
	public Profile getTemplateProfile() {
		return templateProfile;
	}

	public WarningsPool getWarnings() {
		return warnings;
	}

	public int getAnonymousClassDepth() {
		return anonymousClassDepth;
	}

	public void setAnonymousClassDepth(int anonymousClassDepth) {
		this.anonymousClassDepth = anonymousClassDepth;
	}

	/** the text the unit was last prepared from */
	private SourceInfo sourceInfo;

	public void setSourceInfo(SourceInfo sourceInfo) {
		this.sourceInfo = sourceInfo;
	}

	/** Parses the text of the source info; the context holds the new unit. */
	public void prepare(SourceInfo info) {
		compilationUnit = AST.parseCompilationUnit(info.getSource().toCharArray());
	}

	/** The position to select: the start of the selected method, -1 for the whole unit. */
	public int getSelection() {
		return selectedMethod == null ? -1 : selectedMethod.getStartPosition();
	}
}
