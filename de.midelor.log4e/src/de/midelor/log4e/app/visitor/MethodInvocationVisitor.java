/*
 * Visits each method invocation node of a Java syntax tree on a cleanup pass over one compilation
 * unit, with the selected position and Result context handed to the inherited visitor. Each node
 * is first inspected, then checked by accepts, and processed only when both agree; failures are
 * stored in the inherited exception field rather than thrown.
 */
package de.midelor.log4e.app.visitor;

import app.cleanup.CleanupVisitor;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.MethodInvocation;

public class MethodInvocationVisitor
        extends
        CleanupVisitor {
    /**
     * Entry and exit debug messages are built only when debug logging is enabled.
     */
    private static final Logger log = Logger.getLogger(MethodInvocationVisitor.class);

    public MethodInvocationVisitor(ICompilationUnit compilationUnit,
                                   int selectedPosition,
                                   Result context) {
        super(compilationUnit,
                selectedPosition,
                context);
    }

    public boolean visit(MethodInvocation methodInvocation) {
        if (log.isDebugEnabled()) {
            log.debug("visit(MethodInvocation methodInvocation) - start");
        }

        boolean result;
        try {
            // A Log4EAppException here makes the method return false at once, so accepts, process
            // and super.visit are never reached.
            result = inspect(methodInvocation);
        } catch (Log4EAppException e) {
            // remember the failure and stop descending into this node
            exception = e;
            return false;
        }

        if (accepts(methodInvocation)) {
            // An accepted node whose inspection returned false is marked modified and skips
            // processing, super.visit and the closing debug entry.
            if (!result) {
                setModified(true);
                return true;
            }

            try {
                process(methodInvocation);
            } catch (JavaModelException e) {
                // A JavaModelException from process is logged and kept as the failure the operation
                // throws after the pass, and the visit result is returned without the closing debug
                // entry.
                exception = new Log4EAppException(e);
                boolean visit = super.visit(methodInvocation);
                log.error("visit(MethodInvocation methodInvocation) - end",
                        e);

                return visit;
            }
        }

        // Reached when the node is not accepted or processing succeeded; the superclass decides
        // whether children are visited.
        boolean visit = super.visit(methodInvocation);
        if (log.isDebugEnabled()) {
            log.debug("visit(MethodInvocation methodInvocation) - end");
        }
        return visit;
    }
}
