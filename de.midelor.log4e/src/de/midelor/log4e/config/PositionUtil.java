/*
 * Classifies a logger call by where it sits in its method and returns one of the POSTION_METHOD_*
 * names from PositionSettings. It returns null when the node is absent or is not a logger call.
 * doGetLoggerPosition(Statement) extracts the MethodInvocation and passes it to the overload,
 * which tries the start, exit, return and catch tests in that order and otherwise falls back to
 * POSTION_METHOD_OTHER. When LoggerUtil finds an if-enabled guard around the call, the tests
 * compare that guard instead of the call. The return test also stores the following
 * ReturnStatement for getReturnStatement.
 */
package de.midelor.log4e.config;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.operations.LoggerUtil;
import de.midelor.util.BeanUtilities;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;

public class PositionUtil {
    /**
     * Assigned only when classification reaches the return check, that is, after the start and
     * exit checks fail. It then holds the matched return or null; otherwise it keeps its value
     * from an earlier call.
     */
    ReturnStatement returnStatement;

    public String doGetLoggerPosition(Statement statement) {
	if (statement == null) {
	    return null;
	}
	// Get the methodinvocation from the statement
	MethodInvocation methodInvocation = ASTUtil.getMethodInvocationFrom(statement);
	if (methodInvocation == null) {
	    return null;
	}
	return doGetLoggerPosition(methodInvocation);
    }

    public String doGetLoggerPosition(MethodInvocation methodInvocation) {
	if (methodInvocation == null) {
	    return null;
	}
	if (!LoggerUtil.loggerExists(methodInvocation)) {
	    return null;
	}
	// The first match wins. A logger call that is a method's only statement is both first and
	// last, so it is reported as START. A call just before a return inside a catch block is
	// reported as RETURN, not CATCH.
	if (isLoggerStartPosition(methodInvocation)) {
	    return PositionSettings.POSTION_METHOD_START;
	} else if (isLoggerExitPosition(methodInvocation)) {
	    return PositionSettings.POSTION_METHOD_EXIT;
	} else if ((returnStatement = isLoggerReturnPosition(methodInvocation)) != null) {
	    return PositionSettings.POSTION_METHOD_RETURN;
	} else if (isLoggerCatchPosition(methodInvocation)) { 
	    return PositionSettings.POSTION_METHOD_CATCH;
	}
	return PositionSettings.POSTION_METHOD_OTHER;
    }

    protected boolean isLoggerStartPosition(MethodInvocation methodInvocation) {
	if (methodInvocation == null) {
	    return false;
	}
	// When the call sits inside an if-enabled guard, the guard is the statement that must come
	// first.
	ASTNode theStatement = methodInvocation;
	IfStatement ifStatement = LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation);
	if (ifStatement != null) {
	    theStatement = ifStatement;
	}
	// determine the enclosing MethodDeclaration
	MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(methodInvocation);
	if (methodDeclaration != null) {
	    // get the body of that method
	    Block block = methodDeclaration.getBody();
	    // if there are statements before the methodInvocation, then
	    // the methodInvocation is not allowed to be the frist statement
	    // within that method
	    List statements = block.statements();
	    if (BeanUtilities.isNotNull(statements)) {
		Iterator iterator = statements.iterator();
		if (iterator.hasNext()) {
		    // In a constructor, a leading constructor invocation such as super(...) is skipped,
		    // and the statement after it is compared instead.
		    Statement statement = (Statement) iterator.next();
		    // if the method is a constructur, then do not
		    // consider the first statement, it might be a
		    // <code>super();</code> statement
		    if (methodDeclaration.isConstructor() && ASTUtil.isConstructorInvocation(statement)) {
			statement = (Statement) iterator.next();
		    }
		    if (ASTUtil.equals(statement, theStatement)) {
			return true;
		    }
		}
	    }
	}
	return false;
    }

    protected boolean isLoggerExitPosition(MethodInvocation methodInvocation) {
	if (methodInvocation == null) {
	    return false;
	}
	ASTNode theStatement = methodInvocation;
	IfStatement ifStatement = LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation);
	if (ifStatement != null) {
	    theStatement = ifStatement;
	}
	// determine the enclosing MethodDeclaration
	MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(methodInvocation);
	if (methodDeclaration != null) {
	    // get the body of that method
	    Block block = methodDeclaration.getBody();
	    // the methodInvocation has to be the last statement
	    // within that method
	    List statements = block.statements();
	    if (BeanUtilities.isNotNull(statements)) {
		// Only the last statement of the method body itself is compared, not the last statement of
		// a nested block.
		Statement statement = (Statement) statements.get(statements.size() - 1);
		if (ASTUtil.equals(statement, theStatement)) {
		    return true;
		}
	    }
	}
	return false;
    }

    protected ReturnStatement isLoggerReturnPosition(MethodInvocation methodInvocation) {
	ASTNode theStatement = methodInvocation;
	IfStatement ifStatement = LoggerUtil.getSurroundingIfEnabledStatement(methodInvocation);
	if (ifStatement != null) {
	    theStatement = ifStatement;
	}
	// Unlike the start and exit checks, this uses the directly enclosing block, so it also matches
	// inside if bodies, loops or catch blocks.
	Block block = ASTUtil.getParentBlock(theStatement);
	if (block != null) {
	    List statements = block.statements();
	    if (BeanUtilities.isNotNull(statements)) {
		Iterator iterator = statements.iterator();
		while (iterator.hasNext()) {
		    Statement statement = (Statement) iterator.next();
		    if (ASTUtil.equals(statement, theStatement)) {
			// found the statement where the method invocation 
			// belongs to, 
			// get the next statement, it could be a return statement
			if (iterator.hasNext()) {
			    Statement nextStatement = (Statement) iterator.next();
			    if (nextStatement.getNodeType() == ASTNode.RETURN_STATEMENT) {
				return (ReturnStatement) nextStatement;
			    }
			}
			// Only the statement right after the call is examined; once the call is found, the
			// scan stops whether or not a return follows.
			break;
		    }
		}
		
	    }
	}
	return null;
    }

    protected boolean isLoggerCatchPosition(MethodInvocation methodInvocation) {
	if (methodInvocation == null) {
	    return false;
	}
	// Any enclosing catch clause that ASTUtil finds counts, however deeply the call is nested
	// inside it.
	CatchClause catchClause = ASTUtil.getParentCatchClause(methodInvocation);
	if (catchClause != null) {
	    return true;
	}
	return false;
    }

    public ReturnStatement getReturnStatement() {
        return returnStatement;
    }

    public void setReturnStatement(ReturnStatement returnStatement) {
        this.returnStatement = returnStatement;
    }

}
