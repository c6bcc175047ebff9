/*
 * Inserts a logger statement at the caret inside a method body, with a wizard where the user
 * shapes the statement. startProgress stores the buffer and the AST and collects the local
 * variables and parameters visible at the caret into a wizard model. It then adds imports and the
 * logger declaration, shifts the caret offset into the new text, snapshots that text and opens the
 * wizard. The wizard gets this object as its WizardAction. doAction first calls undoAction, which
 * restores the snapshot, so each insertion starts from the same text. getOriginalSource and
 * getModifiedSource return the text before the additions and after the latest action.
 */
package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.MostInnerBlockVisitor;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.config.PositionOtherSettings;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.WarningsPool;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.log4e.wizard.AddPositionWizard;
import de.midelor.log4e.wizard.AddPositionWizardDialog;
import de.midelor.log4e.wizard.AddPositionWizardModel;
import de.midelor.log4e.wizard.WizardAction;
import de.midelor.util.BeanUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class AddLoggerPositionOperation extends BaseOperation implements WizardAction {
    private static final Log logger = LogFactory.getLog(AddLoggerPositionOperation.class);
    
    protected CompilationUnit compilationUnit;
    /**
     * End offset of the selection in the buffer; startProgress replaces it with
     * getNewSelectedPosition(), which is an offset in the text that already holds the added
     * imports and declaration.
     */
    protected int selectionPosition;
    // the caret offset in the text the compilation unit was parsed from (before imports and declaration)
    protected int unitSelectionPosition;
    protected Shell shell;
    
    protected IBuffer buffer;
    protected MethodDeclaration selectedMethodDeclaration;
    
    protected AddPositionWizardModel addPositionWizardModel;
    
    /**
     * Buffer text before imports, declaration or logger were added; returned by getOriginalSource.
     */
    protected String originalContents;
    
    // needed for undoing previous operation
    protected String originalContentsAfterDeclaration;
    
    /**
     * Buffer text after the latest doAction or undoAction; null until one of them has run.
     */
    protected String modifiedContents;
    
    /**
     * Indentation level of the innermost block, set by collectInfos; doAction indents the
     * generated code one level deeper.
     */
    protected int blockIndent;
    
	protected String fClassName = null; //the name of the class where the logger is added
	
	protected String fPackageName;
	
	/**
	 * Result of ASTUtil.getException for the innermost block, handed to the generated logger call.
	 */
	protected String fException;
    
	
	public AddLoggerPositionOperation(Shell shell, ITextSelection selection, int selectedPostion, WarningsPool warningsPool) {
	    super(warningsPool, selectedPostion);
	    this.shell = shell;
		// Offset and length are summed, so the caret is taken as the end of the selection; offset
		// 120 with length 5 gives 125.
		selectionPosition = selection.getOffset() + selection.getLength();
	}

	//AST
    public boolean startProgress(IBuffer buffer, CompilationUnit unit, IProgressMonitor progressmonitor, MethodDeclaration selectedMethodDeclaration) throws OperationCanceledException, CoreException {
        logger.debug("startProgress() - start");
        
        compilationUnit = unit;
        // The buffer must be stored before collectInfos runs, because collectInfos reads this
        // field to measure the block indent.
        this.buffer = buffer;
        this.selectedMethodDeclaration = selectedMethodDeclaration;
        
        
        // Snapshot taken before imports and declaration are added.
        originalContents = buffer.getContents();
        
        addPositionWizardModel = collectInfos(unit, progressmonitor);
		
		boolean doImport = PreferencesManager.getPreferences().getBoolean("AUTOMATIC_IMPORTS");
		boolean doDeclaration = PreferencesManager.getPreferences().getBoolean("AUTOMATIC_DECLARE");
        
		// If adding imports and the declaration fails, no wizard is opened and false is returned.
		boolean success = addImportsAndDeclaration(buffer, unit,
		        progressmonitor, doImport, doDeclaration);
		if (!success) {
			return false;
		}
		
		// The unshifted caret is kept because compilationUnit was parsed from the original text,
		// and doAction looks up the surrounding if statement with it. Only the shifted caret is
		// used to edit the buffer.
		unitSelectionPosition = selectionPosition;
		selectionPosition = getNewSelectedPosition();
		
        // Every doAction and undoAction restores this snapshot, so one insertion never stacks on
        // an earlier one.
        originalContentsAfterDeclaration = buffer.getContents();
		
		// True only when the wizard was closed with OK.
		boolean reconcile = insertLogger(buffer, unit, progressmonitor, selectedMethodDeclaration, selectionPosition);

        logger.debug("startProgress() - end");
        return reconcile;
    }

    
    /**
     * Finds the innermost block around the caret and fills a new model with the visible variables,
     * the method parameters and level DEBUG. It also sets class, package, exception and block
     * indent. When no block encloses the caret none of this is set, and the current field value is
     * returned, which is null on a first call.
     */
    protected AddPositionWizardModel collectInfos(CompilationUnit unit, IProgressMonitor progressmonitor) {
        logger.debug("collectInfos(CompilationUnit, IProgressMonitor) - start");
 
        MostInnerBlockVisitor visitor = new MostInnerBlockVisitor(warningsPool, selectionPosition);
        unit.accept(visitor);
        Block block = visitor.getMostInnerBlock();

        if (block != null) {
            MethodDeclaration methodDeclaration = ASTUtil
                    .getParentMethodDeclaration(block);
            List methodParameterList = methodDeclaration.parameters();

            
            fClassName = visitor.getClassName();
            fPackageName = visitor.getPackageName();
            fException = ASTUtil.getException(block);

            // Two parallel lists: index i of list 0 is the type and index i of list 1 the name of
            // the same variable.
            List[] variableList = collectVariables(block, selectionPosition);
            int len = variableList[0].size();
            String[][] variables = new String[len][2];
            for (int i = 0; i < len; i++) {
                variables[i][0] = (String) variableList[0].get(i);
                variables[i][1] = (String) variableList[1].get(i);
            }
            String[][] parameters = ASTUtil.identifyParameters(
                    methodParameterList, true, true);
            
            addPositionWizardModel = new AddPositionWizardModel();
            addPositionWizardModel.setVariables(variables);
            addPositionWizardModel.setParameters(parameters);
            addPositionWizardModel.setLevel("DEBUG");
            
            blockIndent = StubUtility.getIndentUsed(buffer, block);
        }
        logger.debug("collectInfos() - end");
        return addPositionWizardModel;
    }


    /**
     * The names a statement at the position in the block can see, as rows of type and name: the
     * local variables declared before the position and the parameters of the enclosing method.
     * Nothing of it is reported, so the warnings pool stays as it is.
     */
    public static AddPositionWizardModel analyzeBlock(Block block, int position, WarningsPool warningsPool) {
        List[] variableList = collectVariableDeclaration(new List[] { new ArrayList(), new ArrayList() }, block,
                position);
        String[][] variables = new String[variableList[0].size()][2];
        for (int i = 0; i < variables.length; i++) {
            variables[i][0] = (String) variableList[0].get(i);
            variables[i][1] = (String) variableList[1].get(i);
        }
        AddPositionWizardModel model = new AddPositionWizardModel();
        model.setVariables(variables);
        model.setParameters(ASTUtil.identifyParameters(ASTUtil.getParentMethodDeclaration(block).parameters(),
                true, true));
        return model;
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
     * Use in collectInfos().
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
                // Only declarations that are direct statements of a block count, so variables in
                // for headers or in sibling nested blocks are not collected.
                if (statement.getNodeType() == ASTNode.VARIABLE_DECLARATION_STATEMENT) {
                    VariableDeclarationStatement vdStatement = (VariableDeclarationStatement) statement;
                    Type type = vdStatement.getType();
                    variableList = collectVariableFragements(variableList,
                            vdStatement.fragments(), type, position);
                }
            }
        }
        // Recurses into each enclosing block until getParentBlock yields null, so the innermost
        // block's variables come first and outer ones follow.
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
        // Each fragment becomes its own row with the statement's type, so int a = 1, b; gives two
        // rows typed int.
        Iterator fragmentIterator = fragments.iterator();
        while (fragmentIterator.hasNext()) {
            VariableDeclarationFragment vdFragement = (VariableDeclarationFragment) fragmentIterator
                    .next();

            String name = vdFragement.getName().toString();

            // Keeps only fragments that end strictly before the position. A fragment at offset 100
            // with length 5 ends at 105: it is kept for position 106 and dropped for 105. This
            // also drops declarations that follow the caret in outer blocks.
            if (vdFragement.getStartPosition() + vdFragement.getLength() < position) {
                variableList[0].add(ASTUtil.getName(type));
                variableList[1].add(name);
            }
        }
        return variableList;
    }

    protected boolean insertLogger(IBuffer buffer, CompilationUnit unit,
            IProgressMonitor progressmonitor,
            MethodDeclaration selectedMethodDeclaration, int selectionPosition) {
        logger.info("insertLogger() - start");
        
        // The wizard gets this object as its WizardAction and the model from collectInfos; open
        // blocks until the dialog is closed.
        WizardDialog loggerWizardDialog = new AddPositionWizardDialog(shell, new AddPositionWizard(
                this, addPositionWizardModel, null));
        loggerWizardDialog.create();
        int returnCode = loggerWizardDialog.open();
        boolean reconcile = returnCode == WizardDialog.OK;
        
        logger.info("insertLogger() - end");
        return reconcile;
	}
    
	/* (non-Javadoc)
	 * @see de.midelor.log4e.wizard.WizardAction#doAction()
	 */
	public void doAction() {
		logger.debug("doAction() - start");
        
        // Restores the text after the declaration, so the logger is inserted into the same text on
        // every call.
        undoAction();

        // TODO - don't use the member fields
        String className = fClassName;
        String packageName = fPackageName;
        String methodName = ASTUtil.getName(selectedMethodDeclaration);
        String message = addPositionWizardModel.getMessage();
        String positionLoggerPosition = null;
        String level = addPositionWizardModel.getLevel();
        // Uses the unshifted caret because compilationUnit matches the text before imports and
        // declaration were added.
        IfStatement ifStatement = ASTUtil.surroundingIfStatement(
                compilationUnit, unitSelectionPosition);
        boolean ifExists = false;
        if (LoggerUtil.isLoggerIfStatement(ifStatement, level, positionLoggerPosition) != null) {
            ifExists = true;
        }
        // The level check is generated only when the wizard asks for it and
        // LoggerUtil.isLoggerIfStatement finds no such check already around the caret, so checks
        // are not nested.
        boolean levelEnabled = addPositionWizardModel.isLevelEnabled()
                && !ifExists;
        String exception = this.fException;
        
        String[][] parameters = addPositionWizardModel.getParameters();
        String[][] variables = addPositionWizardModel.getVariables();
        
        
        int startPosition = StubUtility.getBeginOfLinePosition(
                buffer, selectionPosition);
        String lineDelim = calculateLineDelim(buffer);
        
        // increase indent
        int indent = blockIndent + 1;
        
        PositionSettings positionSettings = new PositionOtherSettings();
        
        MethodInfoBean methodInfoBean = new MethodInfoBean(className, packageName, methodName, null, null, parameters, variables, null);
        String loggerMessage = SourcecodeGenerator.createLoggerMethod(positionSettings, methodInfoBean, message, level, levelEnabled,
                exception, indent, lineDelim);
        loggerMessage = StubUtility.codeFormatNewLine(buffer, selectionPosition,
                loggerMessage, lineDelim);

        // Replaces the text from the start of the caret's line up to the caret with the generated
        // code. A line starting at 200 with the caret at 212 replaces 12 characters.
        int length = selectionPosition - startPosition;
        buffer.replace(startPosition, length, loggerMessage);
        LoggerUtil.addNonNls(buffer, null, startPosition, loggerMessage, -1);
        
        // Kept for getModifiedSource.
        modifiedContents = buffer.getContents();

		logger.debug("doAction() - end");
	}

	/* (non-Javadoc)
	 * @see de.midelor.log4e.wizard.WizardAction#undoAction()
	 */
	public void undoAction() {
		logger.debug("undoAction() - start");
        // Returns the buffer to the text after imports and declaration, keeping those additions;
        // this differs from the text returned by getOriginalSource.
        buffer.setContents(originalContentsAfterDeclaration.toCharArray());
        modifiedContents = buffer.getContents();
		logger.debug("undoAction() - end");
	}

	/* (non-Javadoc)
	 * @see de.midelor.log4e.wizard.WizardAction#getOriginalSource()
	 */
	public String getOriginalSource() {
		logger.debug("getOriginalSource() - start");
		logger.debug("getOriginalSource() - end");
		return originalContents;
	}

	/* (non-Javadoc)
	 * @see de.midelor.log4e.wizard.WizardAction#getModifiedSource()
	 */
	public String getModifiedSource() {
		logger.debug("getModifiedSource() - start");
		logger.debug("getModifiedSource() - end");
		return modifiedContents;
	}
    
    protected String calculateLineDelim(IBuffer buffer) {
        logger.debug("calculateLineDelim(IBuffer) - start");
        
        // Fallback for when looking up the buffer's delimiter throws; the error is logged and not
        // rethrown.
        String lineDelim = "\r\n"; //$NON-NLS-1$
        try {
            lineDelim = StubUtility.getLineDelimiterUsed(buffer);
        } catch (Exception e) {
            logger.error("calculateLineDelim(Block) - ", e); //$NON-NLS-1$
        }
        
        logger.debug("calculateLineDelim() - end");
        return lineDelim;
    }
}
