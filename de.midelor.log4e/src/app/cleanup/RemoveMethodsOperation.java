/*
 * Removes code from one compilation unit through a chain of visitor passes: methods first, then
 * fields, imports and statements. If any of those four report a modification, empty blocks and
 * then unused variables are removed in passes that repeat until nothing changes. Each pass reads
 * the current text through getSource(), stores the visitor's rewritten text back into the shared
 * source field, and rethrows any exception the visitor recorded. The monitor in the settings is
 * checked for cancellation between passes, and each pass's processed count is subtracted from the
 * remaining count in the settings.
 */
package app.cleanup;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.task.Result;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class RemoveMethodsOperation 
    extends AbstractOperation {
    
    /** {@link Logger} for this class. */
    private static final Logger LOG = Logger.getLogger(RemoveMethodsOperation.class);

    public RemoveMethodsOperation(int selectedPosition, Result context) {
        super(selectedPosition, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean startOperation(Result operationSettings) throws OperationCanceledException, CoreException,
            InterruptedException, Log4EAppException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(Result operationSettings) - start");
        }
        setModified(false);
        removeMethods(operationSettings);
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(Result operationSettings) - end");
        }
        // Always returns true, whether or not anything was removed; failures reach the caller only
        // as thrown exceptions.
        return true;
    }

    protected void removeMethods(Result operationSettings)
            throws InterruptedException, Log4EAppException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removeMethods(Result operationSettings) - start");
        }
        // Only this first pass visits the unit already held by the settings; every later pass
        // builds a unit with createCompilationUnit after the source has been rewritten.
        CompilationUnit unit = operationSettings.getCompilationUnit();
        RemoveMethodsVisitor removeMethodsVisitor = new RemoveMethodsVisitor(operationSettings, getSource(), document);
        unit.accept(removeMethodsVisitor);
        // The visitor records its failure instead of throwing during the visit, so it is rethrown
        // here before its source is adopted or any later pass runs.
        if (removeMethodsVisitor.getException() != null) {
            throw removeMethodsVisitor.getException();
        }
        // This must happen before the next pass, because each later visitor takes its input from
        // getSource().
        source = removeMethodsVisitor.getSource();
        boolean modified = removeMethodsVisitor.isModified();
        updateRemainingCount(operationSettings, removeMethodsVisitor);
        checkCanceled(operationSettings.getMonitor());
        // The compound assignment always evaluates its right side, so every single pass runs even
        // once modified is already true.
        modified |= removeFields(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        modified |= removeImports(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        modified |= removeStatements(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        // the repeating passes only run when one of the single passes changed something
        if (modified) {
            // Empty blocks are removed before unused variables, and the change flags these two
            // calls return are ignored here.
            removeEmptyBlocks(operationSettings);
            removeUnusedVariables(operationSettings);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("removeMethods(Result operationSettings) - end");
        }
    }

    private boolean removeFields(Result operationSettings)
            throws Log4EAppException, InterruptedException {
        CompilationUnit unit = createCompilationUnit(operationSettings);
        CleanupVisitor visitor = new RemoveFieldsVisitor(operationSettings, getSource(), document);
        unit.accept(visitor);
        if (visitor.getException() != null) {
            throw visitor.getException();
        }
        source = visitor.getSource();
        updateRemainingCount(operationSettings, visitor);
        return visitor.isModified();
    }

    private boolean removeImports(Result operationSettings)
            throws Log4EAppException, InterruptedException {
        CompilationUnit unit = createCompilationUnit(operationSettings);
        CleanupVisitor visitor = new RemoveImportsVisitor(operationSettings, getSource(), document);
        unit.accept(visitor);
        if (visitor.getException() != null) {
            throw visitor.getException();
        }
        source = visitor.getSource();
        updateRemainingCount(operationSettings, visitor);
        return visitor.isModified();
    }

    /**
     * Follows the same pattern as removeFields and removeImports: visit, rethrow any recorded
     * exception, adopt the source, update the count, and report isModified().
     */
    private boolean removeStatements(Result operationSettings)
            throws Log4EAppException, InterruptedException {
        CompilationUnit unit = createCompilationUnit(operationSettings);
        CleanupVisitor visitor = new RemoveStatementsVisitor(operationSettings, getSource(), document);
        unit.accept(visitor);
        if (visitor.getException() != null) {
            throw visitor.getException();
        }
        source = visitor.getSource();
        updateRemainingCount(operationSettings, visitor);
        return visitor.isModified();
    }

    /**
     * Returns whether any pass changed something, while the loop stops after the first pass that
     * reports no change. For example, passes reporting true, true, false run three times and
     * return true; a first pass reporting false runs once and returns false. No cap on the number
     * of passes exists.
     */
    public boolean removeEmptyBlocks(Result operationSettings)
            throws InterruptedException, Log4EAppException {
        boolean changed = false;
        RemoveEmptyBlocksVisitor visitor;
        // repeat until a pass changes nothing more
        do {
            CompilationUnit unit = createCompilationUnit(operationSettings);
            visitor = new RemoveEmptyBlocksVisitor(operationSettings, getSource(), document);
            unit.accept(visitor);
            if (visitor.getException() != null) {
                throw visitor.getException();
            }
            source = visitor.getSource();
            checkCanceled(operationSettings.getMonitor());
            changed = visitor.isChanged() || changed;
        } while (visitor.isChanged());
        return changed;
    }

    /**
     * Uses the same repeat-until-unchanged loop as removeEmptyBlocks, with a fresh unit and
     * visitor on each pass, and checks for cancellation after every pass.
     */
    public boolean removeUnusedVariables(Result operationSettings)
            throws InterruptedException, Log4EAppException {
        boolean changed = false;
        RemoveUnusedVariablesVisitor visitor;
        // repeat until a pass changes nothing more
        do {
            CompilationUnit unit = createCompilationUnit(operationSettings);
            visitor = new RemoveUnusedVariablesVisitor(operationSettings, getSource(), document);
            unit.accept(visitor);
            if (visitor.getException() != null) {
                throw visitor.getException();
            }
            source = visitor.getSource();
            checkCanceled(operationSettings.getMonitor());
            changed = visitor.isChanged() || changed;
        } while (visitor.isChanged());
        return changed;
    }

    /**
     * Subtracts this pass's processed count from the settings' remaining count; with 10 remaining
     * and 3 processed, the new remaining count is 7.
     */
    private void updateRemainingCount(Result operationSettings, CleanupVisitor visitor) {
        operationSettings.setRemainingCount(operationSettings.getRemainingCount() - visitor.getProcessedCount());
    }
}
