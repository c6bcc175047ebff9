package app.cleanup;

import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.task.Result;
import org.apache.log4j.Logger;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Visits method invocations during cleanup.
 */
public class MethodInvocationVisitor extends CleanupVisitor {

  private static final Logger logger = Logger.getLogger(MethodInvocationVisitor.class);

  public MethodInvocationVisitor(ICompilationUnit compilationUnit, int selectedPosition, Result context) {
    super(compilationUnit, selectedPosition, context);
  }

  @Override
  public boolean visit(MethodInvocation invocation) {
    if(logger.isDebugEnabled()) logger.debug("visit(MethodInvocation methodInvocation) - start");

    boolean returnboolean;
    try {
      returnboolean = inspect(invocation);
    } catch (Log4EAppException ex) {
      // remember the jump and stop visiting this node
      exception = ex;
      return false;
    }
    // Only invocations the visitor accepts are inspected further; all others go straight
    // to the default super.visit result.
    if (accepts(invocation)) {
      // A false result from inspect marks the file modified and keeps visiting children
      // without calling process.
      if (!returnboolean) {
        setModified(true);
        return true;
      }
      try {
        process(invocation);
      } catch (JavaModelException ex) {
        // On a JavaModelException the error is logged and kept as the failure the operation throws
        // after the pass; the default super.visit result is still returned, so the traversal goes on.
        exception = new Log4EAppException(ex);
        boolean superboolean = super.visit(invocation);

        logger.error("visit(MethodInvocation methodInvocation) - end", ex);
        return superboolean;
      }
    }
    boolean superboolean = super.visit(invocation);

    if(logger.isDebugEnabled()) logger.debug("visit(MethodInvocation methodInvocation) - end");
    return superboolean;
  }
}
