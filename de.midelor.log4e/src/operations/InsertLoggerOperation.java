/*
 * Inserts a generated logging statement at the current offset of a Java source buffer, using a
 * wizard dialog to collect the settings. startOperation copies the compilation unit, buffer,
 * method, project and options out of the settings, keeps a snapshot of the original text and
 * offset, analyzes the innermost block around the offset and then opens the wizard through
 * insertLogger, passing this object as its WizardAction. doAction first restores the snapshot
 * through undoAction and then generates the statement and splices it into the buffer. A parse
 * failure inside undoAction is stored and rethrown by insertLogger once the dialog returns.
 */
package operations;

import de.midelor.log4e.wizard.AddPositionWizardDialog;

import java.util.Map;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.log4e.operations.AddLoggerPositionOperation;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.swt.widgets.Shell;

public class InsertLoggerOperation

        extends de.midelor.log4e.operation.AbstractOperation
        implements de.midelor.log4e.wizard.WizardAction
{

    private static final Logger logger = Logger.getLogger(InsertLoggerOperation.class);

    protected CompilationUnit unit;

    protected IBuffer buffer;

    protected MethodDeclaration methodDeclaration;
    protected IJavaProject javaProject;
    /**
     * Options taken from the settings, used in collectInfos to work out the indentation of the
     * block.
     */
    private Map map;
    protected de.midelor.log4e.wizard.AddPositionWizardModel info;
    /**
     * The text and offset captured in startOperation; undoAction restores both, so every doAction
     * starts from the same source.
     */
    protected String originalContents;
    protected int originalOffset;
    protected String newContents;
    /**
     * Set by collectInfos only when an innermost block is found; doAction indents the new
     * statement one level deeper than this.
     */
    protected int indentLevel;
    /**
     * Analysis of the innermost block; doAction reads its variable lists and stores the combined
     * list back into it.
     */
    de.midelor.log4e.wizard.AddPositionWizardModel blockInfo;
    protected String methodName;
    /**
     * True only when insertLogger returned true; canalsoRedo reports it.
     */
    protected boolean changed = false;
    protected Shell shell;
    /**
     * Holds a parse failure from undoAction, which cannot throw it, until insertLogger rethrows
     * it.
     */
    private de.midelor.log4e.exceptions.Log4EAppException operationException;

    public InsertLoggerOperation(final Shell shell,
                                 final int selectedPosition,
                                 final de.midelor.log4e.exceptions.WarningsPool reporter) {
    super(selectedPosition, reporter);
    this.shell = shell;
  }

  @Override
  public boolean startOperation(de.midelor.log4e.task.Result operationSettings)
          throws OperationCanceledException, CoreException,
          de.midelor.log4e.exceptions.Log4EAppException
  {
    if (logger.isDebugEnabled()) {
      logger.debug("startOperation(OperationSettings operationSettings) - start");
    }
    // These assignments must come before collectInfos, which reads buffer and map, and before
    // insertLogger, whose doAction restores originalContents.
    unit = operationSettings.getCompilationUnit();
    buffer = operationSettings.getBuffer();
    methodDeclaration = operationSettings.getMethodDeclaration();
    javaProject = operationSettings.getJavaProject();
    map = operationSettings.getOptions();
    originalContents = buffer.getContents();
    originalOffset = getOffset();
    info = collectInfos(operationSettings.getCompilationUnit(),
            operationSettings.getMonitor());
    // Both flags are reset before the dialog, and doAction sets them again on each run.
    setPerformed(false);
    setNameConflict(false);
    // changed is true only when insertLogger returns true, that is when the runnable
    // executed; canalsoRedo reports this value.
    changed = insertLogger();
    if (logger.isDebugEnabled()) {
      logger.debug("startOperation(OperationSettings operationSettings) - end");
    }
    // Returns true whatever the dialog outcome; the outcome is reported through canalsoRedo.
    return true;
  }

  @Override
  public boolean canalsoRedo()
  {
    return changed;
  }

  protected de.midelor.log4e.wizard.AddPositionWizardModel collectInfos(CompilationUnit unit,
          IProgressMonitor monitor)
          throws de.midelor.log4e.exceptions.Log4EAppException
  {
    if (logger.isDebugEnabled()) {
      logger.debug("collectInfos(CompilationUnit unit, IProgressMonitor progressmonitor) - start");
    }
    // The visitor looks for the innermost Block around the offset and records its failure instead
    // of throwing it, so the failure is rethrown here after the traversal.
    de.midelor.eclipse.jdt.util.MostInnerBlockVisitor finder = new de.midelor.eclipse.jdt.util.MostInnerBlockVisitor(errorReporter,
            getOffset());
    unit.accept(finder);
    if (finder.getException() != null) {
      throw finder.getException();
    }
    Block block = finder.getMostInnerBlock();
    // With no enclosing block, info keeps whatever value it already had and is returned unchanged.
    if (block != null) {
      blockInfo = AddLoggerPositionOperation.analyzeBlock(block,
              getOffset(),
              errorReporter);
      methodName = ASTUtil.getName(ASTUtil.getParentMethodDeclaration(block));
      info = new de.midelor.log4e.wizard.AddPositionWizardModel();
      info.setVariables(blockInfo.getVariables());
      info.setParameters(blockInfo.getParameters());
      info.setFields(blockInfo.getFields());
      info.setOuterVariables(blockInfo.getOuterVariables());
      info.setLevels(de.midelor.log4e.constants.LogLevels.LEVELS);
      indentLevel = StubUtility.getIndentUsed(buffer,
              block,
              map);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("collectInfos(CompilationUnit unit, IProgressMonitor progressmonitor) - end");
    }
    return info;
  }

  protected boolean insertLogger()
          throws de.midelor.log4e.exceptions.Log4EAppException
  {
    if (logger.isInfoEnabled()) {
      logger.info("insertLogger() - start");
    }
    boolean applyContents = false;
    // The wizard receives this operation as its action and info as its model.
    de.midelor.log4e.wizard.AddPositionWizard runnable = new de.midelor.log4e.wizard.AddPositionWizard(this,
            info,
            null);
    boolean executed = AddPositionWizardDialog.open(shell,
            runnable);
    // A parse failure recorded by undoAction while the dialog was open surfaces here as an
    // exception.
    if (operationException != null) {
      throw operationException;
    }
    boolean result = false;
    if (executed) {
      result = true;
      if (applyContents) {
        de.midelor.log4e.wizard.WizardAction editResult = runnable.getWizardAction();
        if (editResult != null) {
          buffer.setContents(editResult.getModifiedSource());
        }
      }
    }
    if (logger.isInfoEnabled()) {
      logger.info("insertLogger() - end");
    }
    return result;
  }

  public void doAction()
  {
    if (logger.isDebugEnabled()) {
      logger.debug("doAction() - start");
    }
    // Start again from the original contents
    undoAction();
    String loggerName = de.midelor.log4e.preferences.PreferencesManager.getPreferences().getString("LOGGER_NAME");
    String condition = null;
    String level = info.getLevel();
    IfStatement statement = ASTUtil.surroundingIfStatement(unit,
            getOffset());
    de.midelor.log4e.preferences.profile.Profile profile = de.midelor.log4e.preferences.PreferencesManager.getProfile();
    // Becomes 1 when the surrounding if statement is recognised as a logger check for the chosen
    // level, and 0 otherwise.
    int insideIfStatement = de.midelor.log4e.operations.LoggerUtil
            .isLoggerIfStatement(statement,
            level, condition) != null ? 1 : 0;
    // No enabled check is needed inside an already matching if statement
    boolean enabledCheck = info.isLevelEnabled()
            && insideIfStatement == 0;
    String currentMethodName = methodName;
    String[][] fields = info.getFields();
    String[][] parameters = info.getParameters();
    String[][] localVariables = info.getVariables();
    String[][] outerVariables = info.getOuterVariables();
    // The list holds local variables first, then fields, then parameters, then outer variables.
    String[][] allVariables = de.midelor.util.BeanUtilities.concat(de.midelor.util.BeanUtilities.concat(de.midelor.util.BeanUtilities.concat(localVariables,
            fields), parameters), outerVariables);
    blockInfo.setAllVariables(allVariables);
    String lineDelimiter = getLineDelimiter(buffer);
    // For example, a block indented at level 2 gives statements at level 3.
    int statementIndent = indentLevel
            + 1;
    de.midelor.log4e.wizard.AddPositionWizardModel context = new de.midelor.log4e.wizard.AddPositionWizardModel();
    try {
      context.setLoggerName(loggerName);
      context.setLevel(level);
      context.setLevelEnabled(enabledCheck);
      context.setMethodName(currentMethodName);
      context.setMessage(info.getMessage());
      context.setInsertMode(true);
      context.setFormatted(true);
      context.setIndentLevel(statementIndent);
      context.setLineDelimiter(lineDelimiter);
      context.setLevels(info.getLevels());
      de.midelor.log4e.sourcecode.SourcecodeGenerator generator = new de.midelor.log4e.sourcecode.SourcecodeGenerator();
      // A conflict exists when the logger field name appears among the block's fields, or when the
      // logger variable name appears among its parameters, locals or outer variables.
      setNameConflict(generator.isNameUsed(blockInfo.getFields(),
              context.getFieldName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getParameters(),
              context.getVariableName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getVariables(),
              context.getVariableName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getOuterVariables(),
              context.getVariableName(),
              context.getLoggerName()));
      de.midelor.log4e.task.Result settings = new de.midelor.log4e.task.Result(buffer,
              unit,
              null, null, null, errorReporter);
      // updateSettings receives a fresh Result built on the current buffer and unit, with no
      // method, project or options.
      setPerformed(true);
      updateSettings(settings);
      int lineStart = StubUtility.getBeginOfLinePosition(buffer,
              getOffset());
      String logStatement = generator.generate(blockInfo,
              context,
              profile);
      String code = StubUtility.codeFormatNewLine(buffer,
              getOffset(),
              logStatement, lineDelimiter);
      // The text from the start of the line up to the offset is replaced by the formatted code.
      // For example, a line starting at 100 with the offset at 108 gives a length of 8, so those 8
      // leading characters are overwritten.
      int length = getOffset()
              - lineStart;
      newSelectedPosition = ASTUtil.replaceSubstring(buffer,
              unit,
              lineStart, length, code,
              getOffset());
      // Captured after the replacement, so getModifiedSource returns the text that includes the
      // new statement.
      newContents = buffer.getContents();
    } catch (de.midelor.log4e.exceptions.Log4EAppException exception) {
      logger.warn("doAction()",
              exception);
      errorReporter.addWarning(new de.midelor.log4e.model.Warning(exception.getMessage(),
              exception.getDetails(),
              exception,
              buffer.getUnderlyingResource()));
    }
    if (logger.isDebugEnabled()) {
      logger.debug("doAction() - end");
    }
  }

  public void undoAction()
  {
    if (logger.isDebugEnabled()) {
      logger.debug("undoAction() - start");
    }
    // The offset is reset together with the text, so the next insertion starts at the original
    // position.
    newSelectedPosition = originalOffset;
    char[] contents = originalContents.toCharArray();
    try {
      // The snapshot is parsed before the buffer is written, so a parse failure leaves the buffer
      // as it was and only records the exception.
      unit = ASTUtil.parse(contents,
              javaProject);
    } catch (de.midelor.log4e.exceptions.Log4EAppException exception) {
      operationException = exception;
      return;
    }
    buffer.setContents(contents);
    newContents = buffer.getContents();
    // Warnings left from an earlier attempt are cleared, so only the current run's problems are
    // reported.
    if (errorReporter
            != null) {
      errorReporter.clear();
    }
    if (logger.isDebugEnabled()) {
      logger.debug("undoAction() - end");
    }
  }

  public String getOriginalContents()
  {
    return originalContents;
  }

  public String getNewContents()
  {
    return newContents;
  }

  /**
   * This accessor and getModifiedSource expose the snapshot and the result to the wizard under its
   * WizardAction names.
   */
  public String getOriginalSource()
  {
    return getOriginalContents();
  }

  public String getModifiedSource()
  {
    return getNewContents();
  }
}
