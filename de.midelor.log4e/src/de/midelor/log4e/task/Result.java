package de.midelor.log4e.task;

import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.profile.Profile;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

import support.SourceInfo;

/**
 * What a task processes in one compilation unit: the working copy's buffer and its AST, the unit,
 * the selected method (null for the whole unit), the progress monitor, the warnings of the run and
 * the logger profile the task chose. The operations of the run read from it and report into it.
 */
public class Result {

	private final IBuffer buffer;

	/**
	 * This is not final because prepare and setCompilationUnit replace it after the buffer's text
	 * changes.
	 */
	private CompilationUnit compilationUnit;

	private final ICompilationUnit unit;

	private final MethodDeclaration methodDeclaration;

	private final IProgressMonitor monitor;

	private final WarningsPool warningsPool;

	private Profile profile;

	/** statements still to be processed in this unit, counted down by the operations */
	private int remainingCount;

	/** the names used by the statements the run removed */
	private final Set removedNames = new HashSet();

	public Result(IBuffer buffer, CompilationUnit compilationUnit, ICompilationUnit unit,
			MethodDeclaration methodDeclaration, IProgressMonitor monitor, WarningsPool warningsPool) {
		this.buffer = buffer;
		this.compilationUnit = compilationUnit;
		this.unit = unit;
		this.methodDeclaration = methodDeclaration;
		this.monitor = monitor;
		this.warningsPool = warningsPool;
	}

	public IBuffer getBuffer() {
		return buffer;
	}

	/** the AST of the buffer's contents when the run started, or as parsed again by a pass */
	public CompilationUnit getCompilationUnit() {
		return compilationUnit;
	}

	public void setCompilationUnit(CompilationUnit compilationUnit) {
		this.compilationUnit = compilationUnit;
	}

	public ICompilationUnit getUnit() {
		return unit;
	}

	/** the unit's Java project, null without a unit */
	public IJavaProject getJavaProject() {
		return unit == null ? null : unit.getJavaProject();
	}

	/** the Java options of the unit's project (the workspace's where it sets none), null without a unit */
	public Map getOptions() {
		return unit == null ? null : unit.getJavaProject().getOptions(true);
	}

	public MethodDeclaration getMethodDeclaration() {
		return methodDeclaration;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	public WarningsPool getWarningsPool() {
		return warningsPool;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public int getRemainingCount() {
		return remainingCount;
	}

	public void setRemainingCount(int remainingCount) {
		this.remainingCount = remainingCount;
	}

	/** the names used by the statements the run removed, e.g. variables only logged */
	public Set getRemovedNames() {
		// The live set is returned, so callers add to it directly and later readers see those
		// additions.
		return removedNames;
	}

	/** the profile an exchange writes the statements with (the chosen profile reads them) */
	private Profile targetProfile;

	public Profile getTargetProfile() {
		return targetProfile;
	}

	public void setTargetProfile(Profile targetProfile) {
		this.targetProfile = targetProfile;
	}

	/** the anonymous class depth the current pass of an exchange works on */
	private int anonymousClassDepth;

	public int getAnonymousClassDepth() {
		return anonymousClassDepth;
	}

	public void setAnonymousClassDepth(int anonymousClassDepth) {
		this.anonymousClassDepth = anonymousClassDepth;
	}

	/** Makes the text of the source info the buffer's contents. */
	public void setSourceInfo(SourceInfo info) {
		// The buffer is rewritten only when its text differs. The AST is left as it was, and
		// prepare must be called to parse the new text.
		if (!info.getSource().equals(buffer.getContents())) {
			buffer.setContents(info.getSource());
		}
	}

	/** Parses the text of the source info; the run holds the new unit. */
	public void prepare(SourceInfo info) {
		// The AST is parsed from the text alone, with no project or unit attached, so it resolves
		// no bindings.
		compilationUnit = AST.parseCompilationUnit(info.getSource().toCharArray());
	}

	/** The position to select: the start of the selected method, -1 for the whole unit. */
	public int getSelection() {
		// For example, a selected method starting at offset 340 gives 340, and no method gives -1.
		return methodDeclaration == null ? -1 : methodDeclaration.getStartPosition();
	}
}
