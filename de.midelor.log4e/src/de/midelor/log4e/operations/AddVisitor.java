/*
 * Walks a compilation unit's AST and writes generated logging statements into the buffer at method
 * starts, at the ends of void methods that have no return, at the top of catch bodies and before
 * return statements. Each visit first calls calculateMethodInfo, which checks that the node
 * belongs to the selected method (or to any method when none is selected). It also loads that
 * method's name, return type, constructor flag and parameters into fields that insertLogger reads
 * afterwards. insertLogger uses loggerExists to skip places that already hold a matching logger
 * call, so a second run adds no duplicates. It then generates, formats and inserts the text,
 * passing newSelectedPosition through each buffer edit.
 */
package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionCatchSettings;
import de.midelor.log4e.config.PositionEndSettings;
import de.midelor.log4e.config.PositionReturnSettings;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.config.PositionStartSettings;
import de.midelor.log4e.config.PositionUtil;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;

/**
 * Insert the Logging Call.
 */
public class AddVisitor extends BaseVisitor {

    /** common logging */
    protected static final Log logger = LogFactory.getLog(AddVisitor.class);

    /**
     * the code object to add the logging calls
     */
    protected IBuffer fBuffer;

    /** the eclipse compilation unit */
    protected CompilationUnit fCompilationUnit;

    /** the progress bar */
    protected IProgressMonitor fProgressmonitor;

    /** the selected MethodDeclaration */
    protected MethodDeclaration fSelectedMethodDeclaration;

    /** the method name the AST tree is actually in it */
    protected String fStateMethodName;

    /** the return type of the method */
    protected Type fMethodReturnType;

    /** the Methods parameter list */
    protected List fStateMethodParameterList;

    /** the method isConstructor the AST tree is actually in it. */
    protected boolean fStateIsConstructor = false;

    /** the method name for which a "return not in block" warning was last added */
    protected String fReturnErrorMethodName;

    /**
     * Constructor for AddVisitor.
     */
    public AddVisitor(IBuffer buffer, CompilationUnit compilationUnit, IProgressMonitor progressmonitor,
            MethodDeclaration selectedMethodDeclaration, int newSelectedPosition, WarningsPool warningsPool) {
        // The base class keeps the warnings pool and the starting selection; every later buffer
        // edit replaces newSelectedPosition, and the caller reads the final value through
        // getNewSelectedPosition.
        super(warningsPool, newSelectedPosition);
        fBuffer = buffer;
        fCompilationUnit = compilationUnit;
        fProgressmonitor = progressmonitor;
        fSelectedMethodDeclaration = selectedMethodDeclaration;
    }

    /**
     * DepthFirst, go into
     * 
     * @param block -
     *            A block (for e.g. method)
     * @return boolean
     * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.Block)
     */
    public boolean visit(Block block) {
        // The progress monitor advances one unit for every block visited, whether or not a logger
        // is added to it.
        showWorked(block.getStartPosition());
        // A false result means the block is outside any method or outside the selected one;
        // returning true still lets the traversal reach nested nodes.
        boolean success = calculateMethodInfo(block);
        if (!success) {
            return true;
        }

        ASTNode parent = block.getParent();
        // Nested blocks such as if or loop bodies still pass calculateMethodInfo, but only a
        // method's own body gets start and end logging; catch bodies are handled by
        // visit(CatchClause).
        if (parent.getNodeType() != ASTNode.METHOD_DECLARATION) {
            //only method bodies are handled here
            return true;
        }

        //--- Add Start Position ---

        PositionStartSettings positionStartSettings = new PositionStartSettings();
        // Settings objects are created again on every visit, so each block reads the current
        // preference values.
        if (!positionStartSettings.getBoolean("DISABLE_ADD_LOGGING")) {
            try {
                int startPosition = 0;
                Statement statement = (Statement) BeanUtilities.firstElement(block.statements());
                // When the first statement is a constructor invocation, the log call goes right
                // after it (start plus length), because such a call must stay the first statement;
                // otherwise it goes just inside the opening brace.
                if (ASTUtil.isConstructorInvocation(statement)) {
                    //CALL FIRST CONSTUCTOR "super();"
                    startPosition = statement.getStartPosition() + statement.getLength();
                } else {
                    //GET BEGIN OF BLOCK "{"
                    startPosition = StubUtility.getInnerBlockStartPosition(fBuffer, block);
                }
                int indent = calculateIndent(block);
                // Generated code is indented one level deeper than the block itself.
                indent += 1;
                // Non-constructors are always logged here; constructors are skipped only when
                // DIS_CONSTRUCTOR is set.
                if (!fStateIsConstructor || !positionStartSettings.getBoolean("DIS_CONSTRUCTOR")) {
                    insertLogger(block, null, positionStartSettings, startPosition, indent);
                }

            } catch (Exception e) {
                // Any failure while locating or inserting only adds a warning naming the method;
                // the end-position step below still runs.
                warningsPool.addWarning("warn.operation.start_position", new String[] { fStateMethodName },
                        "StartPosition");
            }
        }

        //--- Add End Position ---

        PositionEndSettings positionEndSettings = new PositionEndSettings();
        if (!positionEndSettings.getBoolean("DISABLE_ADD_LOGGING")) {
            // End logging applies only when the return type is null or void and the body has no
            // return statement, since returns get their own logger in visit(ReturnStatement).
            if (fMethodReturnType == null || ASTUtil.isVoidType(fMethodReturnType)) {
                if (!ASTUtil.isReturnStatementInBlock(block)) {
                    int startPosition = StubUtility.getInnerBlockEndPosition(fBuffer, block);
                    // The position found at the block's end is moved back to the start of its
                    // line, so the generated call is inserted as whole lines before the closing
                    // brace.
                    startPosition = StubUtility.getBeginOfLinePosition(fBuffer, startPosition);
                    int indent = calculateIndent(block);
                    indent += 1;
                    if (!fStateIsConstructor || !positionEndSettings.getBoolean("DIS_CONSTRUCTOR")) {
                        insertLogger(block, null, positionEndSettings, startPosition, indent);
                    }
                }
            }
        }
        // Returning true makes the visitor descend, which is how return statements and catch
        // clauses inside this body are reached.
        return true;

    }

    /**
     * DepthFirst, go into
     * 
     * @param catchClause -
     *            A Catch Clause
     * @return boolean
     * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.CatchClause)
     */
    public boolean visit(CatchClause catchClause) {
        logger.debug("endVisit(CatchClause) - start");

        PositionCatchSettings positionCatchSettings = new PositionCatchSettings();

        // This check comes before showWorked, so with catch logging disabled the progress monitor
        // is not advanced for catch clauses.
        if (positionCatchSettings.getBoolean("DISABLE_ADD_LOGGING")) {
            //CALL SUPER TO GO FORWARD
            return true;
        }

        showWorked(catchClause.getStartPosition());
        boolean success = calculateMethodInfo(catchClause);
        if (!success) {
            return true;
        }

        Block block = catchClause.getBody();
        if (block != null) {
            try {
                // The catch logger goes right after the opening brace; insertLogger picks up the
                // exception variable name because this block's parent is the CatchClause.
                int startPosition = StubUtility.getInnerBlockStartPosition(fBuffer, block);
                int indent = calculateIndent(block);
                indent += 1;

                if (!fStateIsConstructor || !positionCatchSettings.getBoolean("DIS_CONSTRUCTOR")) {
                    insertLogger(block, null, positionCatchSettings, startPosition, indent);
                }

            } catch (Exception e) {
                // As with the start position, a failure is reported as a warning and the traversal
                // continues.
                warningsPool.addWarning("warn.operation.catch_position", new String[] { fStateMethodName },
                        "StartPosition");
            }
        }

        return true;

    }

    /**
     * DepthFirst, go into
     * 
     * @param returnStatement -
     *            A return Statement
     * @return boolean
     * @see org.eclipse.jdt.core.dom.ASTVisitor#visit(org.eclipse.jdt.core.dom.ReturnStatement)
     */
    public boolean visit(ReturnStatement returnStatement) {
        logger.debug("visit(ReturnStatement) - start");

        // Unlike catch clauses, progress is counted before the disable checks.
        showWorked(returnStatement.getStartPosition());

        PositionReturnSettings positionReturnSettings = new PositionReturnSettings();

        if (positionReturnSettings.getBoolean("DISABLE_ADD_LOGGING")) {
            //CALL SUPER TO GO FORWARD
            return super.visit(returnStatement);
        }
        if (fStateIsConstructor && positionReturnSettings.getBoolean("DIS_CONSTRUCTOR")) {
            //CALL SUPER TO GO FORWARD
            return super.visit(returnStatement);
        }

        boolean success = calculateMethodInfo(returnStatement);
        if (!success) {
            return true;
        }
        // The delimiter is needed both for the optional return extraction and for the generated
        // logger text.
        String lineDelim = calculateLineDelim();

        ASTNode parent = returnStatement.getParent();
        // A log line can only be added before a return that sits directly in a block; a return
        // that is, for example, the bare then-branch of an if has no block to hold a second
        // statement.
        if (parent.getNodeType() == ASTNode.BLOCK) {

            Block block = (Block) parent;

            // The duplicate check runs on the parent block here because insertLogger receives the
            // ReturnStatement itself, for which loggerExists always answers false.
            if (loggerExists(block, 0, PositionSettings.POSTION_METHOD_RETURN)) {
                logger.info("visit(ReturnStatement) - omitting start position at " + parent);
                return super.visit(block);
            }

            int indent = calculateIndent(block);
            // One level deeper than the parent block's indentation.
            indent += 1;

            //-- CREATE Return Value Variable --

            String returnValueName = null;
            // With RETURN_REPLACEMENT, the returned expression is moved into a local variable so
            // its value can be logged. The name is assigned before the buffer edit, so it stays
            // set even when extraction fails and only logs the JavaModelException.
            if (positionReturnSettings.getBoolean("RETURN_REPLACEMENT")) {
                try {
                    returnValueName = LoggerUtil.createReturnValueName(returnStatement, fMethodReturnType);
                    newSelectedPosition = LoggerUtil.extractReturnStatment(fBuffer, fCompilationUnit, returnStatement,
                            returnValueName, fMethodReturnType, indent, lineDelim, null, getNewSelectedPosition());
                } catch (JavaModelException e) {
                    logger.error("visit(ReturnStatement)", e);
                }
            }

            //-- ADD Logger Call --

            //GET NAME OF RETURN VALUE
            if (PreferencesManager.getPreferences().getBoolean("POS_ENDPOS_RETURN_VALUE")) {
                // When POS_ENDPOS_RETURN_VALUE is on, a name found in the return statement
                // replaces the created one if it is not null. The else branch clears the name, so
                // no value is logged even if a variable was created.
                String returnValueNameLiteral = LoggerUtil.getReturnValueName(returnStatement);
                if (BeanUtilities.isNotNull(returnValueNameLiteral)) {
                    returnValueName = returnValueNameLiteral;
                }
            } else {
                returnValueName = null;
            }

            // Inserting at the start of the return's line places the logger call on the line above
            // the return.
            int startPosition = StubUtility.getBeginOfLinePosition(fBuffer, returnStatement);

            insertLogger(returnStatement, returnValueName, positionReturnSettings, startPosition, indent);

        } else {
            // Only the last warned method name is remembered, so repeated returns in one method
            // warn once. Returns in foo, foo, bar, foo give three warnings: foo, bar and foo
            // again.
            if (fReturnErrorMethodName == null || !fReturnErrorMethodName.equals(fStateMethodName)) {
                warningsPool.addWarning("warn.operation.return_not_in_block", new String[] { fStateMethodName },
                        "Block");
            }

            //ONLY for one entry in LOG.
            fReturnErrorMethodName = fStateMethodName;
        }

        logger.debug("visit(ReturnStatement) - end");
        return super.visit(returnStatement);

    }

    /**
     * Create and Insert a Logger Call at defined position in Block.
     * 
     * @param block
     *                   start/end of a Method or catch Block
     */
    protected void insertLogger(ASTNode block, String returnValue, PositionSettings positionSettings, int startPosition,
            int indent) {

        // Check if Methods start already logged.
        if (loggerExists(block, startPosition, positionSettings.getMethodPosition())) {
            // An existing logger of the same position kind stops the insertion, which is what
            // makes repeated runs add nothing.
            logger.info("insertLogger(Block) - omitting start position at " + block);
            return;
        }

        logger.debug("insertLogger(Block) - method=" + block);

        String lineDelim = calculateLineDelim();

        String exception = null;
        // Only catch bodies pass an exception name to the generator; method bodies and return
        // statements pass null.
        if (block.getParent() instanceof CatchClause) {
            exception = ((CatchClause) block.getParent()).getException().getName().getIdentifier();
        }

        // The parameters come from the most recent calculateMethodInfo call, with types and values
        // included as the position's PARAMTYPES and PARAMVALUES settings request.
        String[][] parameters = ASTUtil.identifyParameters(fStateMethodParameterList,
                positionSettings.getBoolean("PARAMTYPES"),
                positionSettings.getBoolean("PARAMVALUES"));

        //		get method info
        MethodInfoBean methodInfoBean = new MethodInfoBean(fClassName, fPackageName, fStateMethodName, null, null,
                parameters, null, returnValue);

        String formattedContent = SourcecodeGenerator.createLoggerMethod(positionSettings, methodInfoBean, exception,
                indent, lineDelim);

        //format text
        formattedContent = StubUtility.codeFormatNewLine(fBuffer, startPosition, formattedContent, lineDelim);

        // A replacement length of 0 makes this a pure insertion. The current selection is passed
        // in and the adjusted one stored, so each edit builds on the previous shift.
        newSelectedPosition = ASTUtil.replaceSubstring(fBuffer, fCompilationUnit, startPosition, 0, formattedContent,
                getNewSelectedPosition());
        // The NON-NLS markers are added against the same start position and text that were just
        // inserted.
        newSelectedPosition = LoggerUtil.addNonNls(fBuffer, fCompilationUnit, startPosition, formattedContent,
                getNewSelectedPosition());

    }

    protected String calculateLineDelim() {
        String lineDelim = null;
        try {
            lineDelim = StubUtility.getLineDelimiterUsed(fBuffer);
        } catch (Exception e) {
            logger.error("calculateLineDelim(Block) - ", e);
            // If reading the delimiter fails, the method falls back to a CRLF delimiter.
            if (lineDelim == null) {
                lineDelim = "\r\n";
            }
        }
        return lineDelim;
    }

    /**
     * @param block
     * @return int
     */
    protected int calculateIndent(ASTNode block) {
        // This indentation level of the node is the base that callers add one level to.
        int indent = StubUtility.getIndentUsed(fBuffer, block);
        return indent;
    }

    /**
     * Check if Logger was inserted already.
     * 
     * @param block
     * @param startPosition
     * @param position
     * @return
     */
    protected boolean loggerExists(ASTNode block, int startPosition, String position) {
        // Only Block nodes are inspected; any other node, such as a ReturnStatement, reports no
        // existing logger.
        if (!(block instanceof Block)) {
            return false;
        }

        // GET REAL STATEMENTS!
        Block b = (Block) block;
        List statementList = b.statements();

        if (BeanUtilities.isNull(statementList)) {
            return false;
        }

        // For start positions only one statement is checked: the first one that begins at or after
        // startPosition. For example, with super(); at 100 to 108 and startPosition 108, the
        // statement after super() is tested. A block with no such statement yields false.
        if (PositionSettings.POSTION_METHOD_START.equals(position)) {
            Statement statement;
            for (int i = 0; i < statementList.size(); i++) {
                statement = (Statement) statementList.get(i);
                if (statement.getStartPosition() >= startPosition) {
                    if (isLoggerExists(statement, position)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else if (PositionSettings.POSTION_METHOD_RETURN.equals(position)
                || PositionSettings.POSTION_METHOD_EXIT.equals(position)) {
            // get last or 2. lst statement
            int len_minus_one = statementList.size() - 1;
            // An empty statement list returned false above (BeanUtilities.isNull counts it as
            // null), so len_minus_one is at least 0 here.
            Statement lastStatement = (Statement) statementList.get(len_minus_one);

            if (isLoggerExists(lastStatement, position)) {
                return true;
            }

            // then -> check return statement
            if (len_minus_one - 1 >= 0 && lastStatement.getNodeType() == ASTNode.RETURN_STATEMENT) {
                // For return or exit positions, the statement before a trailing return is also
                // checked, because the end logger sits just above the return.
                Statement statement = (Statement) statementList.get(len_minus_one - 1);
                if (isLoggerExists(statement, position)) {
                    return true;
                }
            }
        } else if (PositionSettings.POSTION_METHOD_CATCH.equals(position)) {
            // In a catch body, a matching logger anywhere in the block counts.
            for (Iterator iter = statementList.iterator(); iter.hasNext();) {
                Statement statement = (Statement) iter.next();
                if (isLoggerExists(statement, position)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param statement
     * @param position
     * @return
     */
    protected boolean isLoggerExists(Statement statement, String position) {
        // A return statement is never treated as a logger call.
        if (statement instanceof ReturnStatement) {
            // 'return' before start/exit/catch position -> so not a logger call
            return false;
        }
        PositionUtil positionUtil = new PositionUtil();
        // Logger calls may be wrapped in an if. Every statement of a block then-branch is checked,
        // while a non-block then-branch and any else branch are not inspected.
        if (statement instanceof IfStatement) {
            IfStatement ifStatement = (IfStatement) statement;
            Statement thenStatement = ifStatement.getThenStatement();
            if (thenStatement instanceof Block) {
                List thenList = ((Block) thenStatement).statements();
                for (Iterator iterator = thenList.iterator(); iterator.hasNext();) {
                    Statement loggerStatement = (Statement) iterator.next();
                    // PositionUtil reports which position kind a statement was generated for; a
                    // match with the requested kind means a logger already exists.
                    String expectedPosition = positionUtil.doGetLoggerPosition(loggerStatement);
                    if (position.equals(expectedPosition)) {
                        return true;
                    }
                }
            }
        } else {
            // get logger position
            String expectedPosition = positionUtil.doGetLoggerPosition(statement);
            if (position.equals(expectedPosition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculate information about the method-statement from the ASTNode.
     * 
     * @param node
     */
    protected boolean calculateMethodInfo(ASTNode node) {
        // GET PARENT METHODS ( FOR EXAMPLE IF IN IF )
        MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(node);
        // Nodes outside any method declaration, such as field initializers, get no logging.
        if (methodDeclaration == null) {
            return false;
        }

        // check if fSelectedMethodDeclaration is null (only if TASK start from
        // TYPE DECLARATION)
        if (fSelectedMethodDeclaration != null) {
            // check that the returnStatement belongs to the same method My sub
            // SubtreeMatcher
            if (!fSelectedMethodDeclaration.subtreeMatch(new MethodDeclarationMatcher(), methodDeclaration)) {
                //OR check that the fSelectedMethod is part of the hierachie of methodDeclaration
                if (!ASTUtil.isParentOf(fSelectedMethodDeclaration, methodDeclaration)) {
                    // The node is kept if its method matches the selected one under
                    // MethodDeclarationMatcher, or if ASTUtil.isParentOf relates the two
                    // declarations; otherwise it is skipped.
                    return false;
                }
            }
        }
        // These four fields are shared state for the visit methods and insertLogger, and they stay
        // valid only until the next calculateMethodInfo call.
        fStateMethodName = ASTUtil.getName(methodDeclaration);
        fMethodReturnType = methodDeclaration.getReturnType();
        fStateIsConstructor = methodDeclaration.isConstructor();
        fStateMethodParameterList = methodDeclaration.parameters();
        return true;
    }

    /**
     * @param sourcePosition
     */
    protected void showWorked(int sourcePosition) {
        // A null monitor is allowed and simply turns off progress reporting.
        if (fProgressmonitor == null) {
            return;
        }
        // Each call advances the monitor by exactly one unit.
        fProgressmonitor.worked(1);

    }

}
