package de.midelor.log4e.task;

import de.midelor.log4e.exceptions.Log4EAppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

/**
 * A task run on compilation units, started by LoggerPrepareOperation.startTask. Subclasses ask
 * what they need (e.g. a profile) in startProgress before calling this one, which creates the
 * task's action (createItem) and runs it on each unit through a LoggerPrepareOperation (working
 * copy, preview, commit); there createProcessor gives the Result the action processes.
 */
public abstract class Task {

	protected Shell shell;

	/** the action created by createItem for the current run */
	protected TaskAction action;

	public Task(Shell shell) {
		this.shell = shell;
	}

	/** whether the task can be run at all */
	public abstract boolean isRunnable();

	/** creates the action that does the task's work in one unit */
	protected abstract TaskAction createItem();

	/** the task's name, shown in the progress dialog */
	protected abstract String getTitle();

	/** the position of the task among the tasks */
	protected abstract int getOrder();

	/**
	 * Runs the task's action on each ICompilationUnit of the list, within the selected method when
	 * one is given.
	 * 
	 * @return the Results of the units that were processed
	 * @throws Log4EAppException when the task refuses to run, with the message for the user
	 */
	public List startProgress(List compilationUnitList, MethodDeclaration selectedMethodDeclaration)
			throws Log4EAppException, InterruptedException {
		List results = new ArrayList();
		// A task that cannot run returns an empty list without creating an action, so action keeps
		// whatever it held before.
		if (!isRunnable()) {
			return results;
		}
		// A single action is created per call and reused for every unit, and run resets its Result
		// each time.
		action = createItem();
		for (Iterator iterator = compilationUnitList.iterator(); iterator.hasNext();) {
			action.run(this, (ICompilationUnit) iterator.next(), selectedMethodDeclaration);
			// Units for which no Result was created are left out, so the list can be shorter than
			// the input.
			if (action.getResult() != null) {
				results.add(action.getResult());
			}
		}
		return results;
	}

	/**
	 * Creates the Result of one unit: its working copy's buffer and AST, the unit, the selected
	 * method and the monitor, with the warnings of the running action.
	 */
	protected Result createProcessor(IBuffer buffer, CompilationUnit ast, ICompilationUnit icu,
			MethodDeclaration methodDeclaration, IProgressMonitor monitor) {
		// This is only valid while an action exists. It takes the action's current warnings pool,
		// which run points at the running operation.
		return new Result(buffer, ast, icu, methodDeclaration, monitor, action.getWarningsPool());
	}
}
