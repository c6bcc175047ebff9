/*
 * Visits a compilation unit to find the innermost block around a selection offset. When that block
 * ends its visit, the visitor gathers what a logger statement there can use: the local variables
 * declared before the offset in the block and its enclosing blocks, the parameters of the
 * enclosing method, and the block's indent. If a selected method is given, a block whose method
 * neither matches it nor passes ASTUtil.isParentOf with it yields nothing. Callers run the visitor
 * through accept and then read the results through the getters.
 */
package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.core.dom.MethodDeclarationMatcher;
import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.MostInnerBlockVisitor;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.util.BeanUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;

public class AddPositionVisitor extends MostInnerBlockVisitor {
    protected static final Log logger = LogFactory.getLog(AddLoggerOperation.class);

    protected IBuffer fBuffer;
	protected CompilationUnit fCompilationUnit;
	protected IProgressMonitor fProgressmonitor;
	protected MethodDeclaration fSelectedMethodDeclaration;
	
	protected String fStateMethodName;
	/**
	 * Parameter list of the enclosing method; set by calculateMethodInfo and read by endVisit
	 * right after.
	 */
	protected List fStateMethodParameterList;

    /** the indentation the logger statement is placed in */
    protected int blockIndent;
    /** The variable type [][0] and name [][1] of local variables. */
    protected String[][] variables;

    /** The parameters of the method containing the block. */
    protected String[][] parameters;
	
	protected String fReturnErrorMethodName;

	
	
    public AddPositionVisitor(IBuffer buffer, CompilationUnit unit,
            IProgressMonitor progressmonitor,
            MethodDeclaration selectedMethodDeclaration, int selectedPosition, int selectionPosition,
            WarningsPool warningsPool) {
        super(warningsPool, selectionPosition);
        // newSelectedPosition is inherited and receives the second offset, while the selection
        // offset goes to the superclass to locate the innermost block.
        newSelectedPosition = selectedPosition;
        fBuffer = buffer;
        fCompilationUnit = unit;
        fProgressmonitor = progressmonitor;
        fSelectedMethodDeclaration = selectedMethodDeclaration;
    }
    
    public void endVisit(Block block) {
        // Acts only on the block the superclass recorded as innermost; every other block is
        // ignored.
        if (block == fMostInnerBlock) {
            boolean success = calculateMethodInfo(block);
            // Without a qualifying method, variables, parameters and indent keep their earlier
            // values, which are null or zero if never set.
            if(!success) {
                return;
            }
            
            // Gathers the names visible before the selection offset, not before
            // newSelectedPosition.
            List[] variableList = collectVariables(block, fSelectionPosition);
            int len = variableList[0].size(); 
            variables = new String[len][2];
            for (int i = 0; i < len; i++) {
                variables[i][0] = (String)variableList[0].get(i);
                variables[i][1] = (String)variableList[1].get(i);
            }
            parameters = ASTUtil.identifyParameters(fStateMethodParameterList, true, true);
            blockIndent = StubUtility.getIndentUsed(fBuffer, block);
            
        }
    }

    
    /**
     * Starts the recursive walk with two empty parallel lists, one for types and one for names.
     */
    protected List[] collectVariables(Block block, int position) {
        List[] variableList = new List[2];
        variableList[0] = new ArrayList();
        variableList[1] = new ArrayList();
        return collectVariableDeclaration(variableList, block, position);
    }
    
    
    /**
     * Checks this block and all the parent Blocks for local variable
     * declarations. Returns two lists: the first holds the types, the
     * second the names of the variables.
     * 
     * Used by collectVariables().
     * 
     * @param block
     *            Block with local variable declarations
     * @return
     */
    public static List[] collectVariableDeclaration(List[] variableList,
            Block block, int position) {
        if (block == null) {
            return variableList;
        }
        List statements = block.statements();
        if (BeanUtilities.isNotNull(statements)) {
            Iterator iterator = statements.iterator();

            while (iterator.hasNext()) {
                Statement statement = (Statement) iterator.next();
                // Only direct declaration statements count; declarations in for headers or sibling
                // nested blocks are not seen.
                if (statement.getNodeType() == ASTNode.VARIABLE_DECLARATION_STATEMENT) {
                    VariableDeclarationStatement vdStatement = (VariableDeclarationStatement) statement;
                    Type type = vdStatement.getType();
                    variableList = collectVariableFragements(variableList,
                            vdStatement.fragments(), type, position);
                }
            }
        }
        // Climbs through enclosing blocks until getParentBlock yields null, so inner variables are
        // listed before outer ones.
        return collectVariableDeclaration(variableList, ASTUtil
                .getParentBlock(block), position);
    }

    /**
     * 
     * @param fragments
     * @param type
     * @param position
     * @return
     */
    public static List[] collectVariableFragements(List[] variableList,
            List fragments, Type type, int position) {
        // Each fragment gets its own row with the shared type name, so int a, b; yields two rows.
        Iterator fragmentIterator = fragments.iterator();
        while (fragmentIterator.hasNext()) {
            VariableDeclarationFragment vdFragement = (VariableDeclarationFragment) fragmentIterator
                    .next();

            String name = vdFragement.getName().toString();

            // Strict comparison: a fragment ending at 105 is kept for position 106 and dropped for
            // 105, which also excludes declarations after the offset in outer blocks.
            if (vdFragement.getStartPosition() + vdFragement.getLength() < position) {
                variableList[0].add(ASTUtil.getName(type));
                variableList[1].add(name);
            }
        }
        return variableList;
    }


    /**
     * Records the name and parameters of the method enclosing the node. Returns false when there
     * is no enclosing method. It also returns false when a selected method is given, does not
     * match the enclosing one under MethodDeclarationMatcher, and ASTUtil.isParentOf(selected,
     * enclosing) is false. A null selected method accepts any enclosing method.
     */
    protected boolean calculateMethodInfo(ASTNode declarationParent) {
        MethodDeclaration methodDeclaration = ASTUtil.getParentMethodDeclaration(declarationParent);
        
        if (methodDeclaration == null) {
            return false;
        }
        
        if (fSelectedMethodDeclaration != null
                && !fSelectedMethodDeclaration.subtreeMatch(
                        new MethodDeclarationMatcher(), methodDeclaration)) {
            if (!ASTUtil.isParentOf(fSelectedMethodDeclaration, methodDeclaration)) {
                return false;
            }
        }
        
        fStateMethodName = ASTUtil.getName(methodDeclaration);
        fStateMethodParameterList = methodDeclaration.parameters();
        
        return true;
    }

    /**
     * Reports one unit of work whatever the position, and does nothing without a progress monitor.
     */
    protected void showWorked(int sourcePosition) {
        if (fProgressmonitor == null) {
            return ;
        }
        fProgressmonitor.worked(1);
    }


    /**
     * @return Returns the parameters.
     */
    public String[][] getParameters() {
        return parameters;
    }

    /**
     * @param parameters
     *            The parameters to set.
     */
    public void setParameters(String[][] parameters) {
        this.parameters = parameters;
    }

    /**
     * @return Returns the variables.
     */
    public String[][] getVariables() {
        return variables;
    }

    /**
     * @param variables
     *            The variables to set.
     */
    public void setVariables(String[][] variables) {
        this.variables = variables;
    }


    /**
     * @return Returns the blockIndent.
     */
    public int getBlockIndent() {
        return blockIndent;
    }


    /**
     * @param blockIndent The blockIndent to set.
     */
    public void setBlockIndent(int blockIndent) {
        this.blockIndent = blockIndent;
    }
}
