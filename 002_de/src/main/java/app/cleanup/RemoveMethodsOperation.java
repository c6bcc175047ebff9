package app.cleanup;

import de.midelor.common.ProcessingException;
import de.midelor.log4e.engine.OperationContext;
import de.midelor.log4e.operation.AbstractOperation;
import de.midelor.log4e.operation.AbstractOperationVisitor;
import de.midelor.log4e.operation.OperationSettings;
import errors.CleanupException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Runs cleanup passes in order: methods, fields, imports, statements, then the repeating block and
 * variable passes. Each pass reads the source left by the one before it.
 */
public class RemoveMethodsOperation 
    extends AbstractOperation {
    
    /** {@link Logger} for this class. */
    private static final Logger LOG = Logger.getLogger(RemoveMethodsOperation.class);

    public RemoveMethodsOperation(int operation, OperationContext context) {
        super(operation, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean startOperation(OperationSettings operationSettings) throws OperationCanceledException, CoreException,
            InterruptedException, ProcessingException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - start");
        }
        setModified(false);
        removeMethods(operationSettings);
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - end");
        }
        // Always returns true; failures surface only as thrown exceptions.
        return true;
    }

    protected void removeMethods(OperationSettings operationSettings)
            throws InterruptedException, ProcessingException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("removeMethods(OperationSettings operationSettings) - start");
        }
        CompilationUnit unit = operationSettings.getCompilationUnit();
        RemoveMethodsVisitor removeMethodsVisitor = new RemoveMethodsVisitor(operationSettings, getSource(), document);
        unit.accept(removeMethodsVisitor);
        // Visitor callbacks cannot throw checked exceptions, so the visitor keeps the failure and
        // it is rethrown once traversal ends.
        if (removeMethodsVisitor.getException() != null) {
            throw removeMethodsVisitor.getException();
        }
        // Later passes read getSource(), so the rewritten text must be stored here before the next
        // visitor is built.
        source = removeMethodsVisitor.getSource();
        boolean z = removeMethodsVisitor.isModified();
        updateRemainingCount(operationSettings, removeMethodsVisitor);
        // Cancellation is checked between passes, so a cancel request takes effect only after the
        // running pass finishes.
        checkCanceled(operationSettings.getMonitor());
        // Non-short-circuit | so the field, import and statement passes always run, even when an
        // earlier pass already changed the source.
        boolean z1 = z | removeFields(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        boolean z2 = z1 | removeImports(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        boolean z3 = z2 | removeStatements(operationSettings);
        checkCanceled(operationSettings.getMonitor());
        // the repeating passes only run when none of the single passes changed anything
        if (!z3) {
            // The results of these two calls are not used here.
            removeEmptyBlocks(operationSettings);
            removeUnusedVariables(operationSettings);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("removeMethods(OperationSettings operationSettings) - end");
        }
    }

    private boolean removeFields(OperationSettings operationSettings)
            throws CleanupException, ProcessingException, InterruptedException {
        // A new unit is created rather than reusing the settings' unit, because source was
        // replaced by the previous pass.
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

    private boolean removeImports(OperationSettings operationSettings)
            throws CleanupException, ProcessingException, InterruptedException {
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

    private boolean removeStatements(OperationSettings operationSettings)
            throws CleanupException, ProcessingException, InterruptedException {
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

    public boolean removeEmptyBlocks(OperationSettings operationSettings)
            throws InterruptedException, ProcessingException {
        Object o = null;
        boolean z = false;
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
            // Records whether any pass changed something. The loop always runs at least once and
            // stops after the first pass that changes nothing.
            z = visitor.isChanged() || z;
        } while (visitor.isChanged());
        return z;
    }

    public boolean removeUnusedVariables(OperationSettings operationSettings)
            throws InterruptedException, ProcessingException {
        Object o = null;
        boolean z = false;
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
            z = visitor.isChanged() || z;
        } while (visitor.isChanged());
        return z;
    }

    /**
     * Subtracts this visitor's processed count from the remaining count, e.g. 10 remaining with 3
     * processed leaves 7.
     */
    private void updateRemainingCount(OperationSettings operationSettings, AbstractOperationVisitor visitor) {
        operationSettings.setRemainingCount(operationSettings.getRemainingCount() - visitor.getProcessedCount());
    }
}
