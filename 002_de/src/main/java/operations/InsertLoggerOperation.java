package operations;

import de.midelor.log4e.insert.RunnableExecutor;

import java.util.Map;

import core.ast.AstHelper;
import core.ast.IndentationHelper;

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
        implements ui.operation.IOperation
{

    private static final Logger logger = Logger.getLogger(InsertLoggerOperation.class);

    protected CompilationUnit unit;

    protected IBuffer buffer;

    protected MethodDeclaration methodDeclaration;
    protected IJavaProject javaProject;
    private Map map;
    protected de.midelor.log4e.insert.InsertLoggerInfo info;
    protected String originalContents;
    protected int originalOffset;
    protected String newContents;
    protected int indentLevel;
    de.midelor.log4e.generator.BlockInfo blockInfo;
    protected String methodName;
    protected boolean changed = false;
    protected Shell shell;
    private de.midelor.exceptions.OperationException operationException;

    public InsertLoggerOperation(final Shell shell,
                                 final int int_methodStatements,
                                 final de.midelor.log4e.errors.ErrorReporter reporter) {
    super(int_methodStatements, reporter);
    this.shell = shell;
  }

  @Override
  public boolean startOperation(de.midelor.log4e.operation.OperationSettings operationSettings)
          throws OperationCanceledException, CoreException,
          de.midelor.exceptions.OperationException
  {
    if (logger.isDebugEnabled()) {
      logger.debug("startOperation(OperationSettings operationSettings) - start");
    }
    unit = operationSettings.getCompilationUnit();
    buffer = operationSettings.getBuffer();
    methodDeclaration = operationSettings.getMethodDeclaration();
    javaProject = operationSettings.getJavaProject();
    map = operationSettings.getOptions();
    originalContents = buffer.getContents();
    // The offset and contents are captured before any edit so undoAction can restore both exactly.
    originalOffset = getOffset();
    info = collectInfos(operationSettings.getCompilationUnit(),
            operationSettings.getProgressMonitor());
    // changed is true only when insertLogger returns false, that is when the runnable did not
    // execute; canalsoRedo reports this value.
    changed = !insertLogger();
    setPerformed(false);
    setNameConflict(false);
    if (logger.isDebugEnabled()) {
      logger.debug("startOperation(OperationSettings operationSettings) - end");
    }
    return true;
  }

  @Override
  public boolean canalsoRedo()
  {
    return changed;
  }

  protected de.midelor.log4e.insert.InsertLoggerInfo collectInfos(CompilationUnit unit,
          IProgressMonitor monitor)
          throws de.midelor.exceptions.OperationException
  {
    if (logger.isDebugEnabled()) {
      // Collects the block at the current offset and its visible names; if no block is found
      // there, the fields keep their earlier values and the prior info is returned.
      logger.debug("collectInfos(CompilationUnit unit, IProgressMonitor progressmonitor) - start");
    }
    core.ast.BlockFinder finder = new core.ast.BlockFinder(errorReporter,
            getOffset());
    unit.accept(finder);
    // A failure recorded by the visitor is rethrown here so the operation stops before any block
    // data is used.
    if (finder.getException() != null) {
      throw finder.getException();
    }
    Block block = finder.getBlock();
    if (block != null) {
      blockInfo = AstHelper.analyzeBlock(block,
              getOffset(),
              errorReporter);
      methodName = AstHelper.getMethodName(block);
      info = new de.midelor.log4e.insert.InsertLoggerInfo();
      info.setLocalVariables(blockInfo.getLocalVariables());
      info.setParameters(blockInfo.getParameters());
      info.setFields(blockInfo.getFields());
      info.setOuterVariables(blockInfo.getOuterVariables());
      de.midelor.log4e.variables.VariableDefinitions definitions = new de.midelor.log4e.variables.VariableDefinitions();
      info.setLevels(definitions.getValues("_LEVEL"));
      indentLevel = IndentationHelper.getIndentLevel(buffer,
              block,
              map);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("collectInfos(CompilationUnit unit, IProgressMonitor progressmonitor) - end");
    }
    return info;
  }

  protected boolean insertLogger()
          throws de.midelor.exceptions.OperationException
  {
    if (logger.isInfoEnabled()) {
      logger.info("insertLogger() - start");
    }
    boolean applyContents = false;
    de.midelor.log4e.insert.InsertLoggerRunnable runnable = new de.midelor.log4e.insert.InsertLoggerRunnable(this,
            info,
            null, applyContents);
    boolean executed = RunnableExecutor.execute(shell,
            runnable);
    // The exception is only set by undoAction when reparsing fails, which can happen while the
    // runnable runs; it is rethrown after execution so the caller sees the parse failure.
    if (operationException != null) {
      throw operationException;
    }
    boolean result = false;
    if (executed) {
      result = true;
      // applyContents is always false here, so the buffer is never written from the runnable's
      // result in this method.
      if (applyContents) {
        edit.EditResult editResult = runnable.getResult();
        if (editResult != null) {
          buffer.setContents(editResult.getContents());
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
    String loggerName = info.getLoggerName();
    String condition = null;
    String level = info.getLevel();
    IfStatement statement = AstHelper.findIfStatement(unit,
            getOffset());
    de.midelor.log4e.preferences.profile.Profile profile = de.midelor.log4e.preferences.PreferenceManager.getInstance()
            .getCurrentProfile();
    // 1 when the surrounding if statement already matches the level test, 0 otherwise.
    int insideIfStatement = new de.midelor.log4e.operation.IfStatementMatcher(profile)
            .match(statement,
            level, condition) != null ? 1 : 0;
    // No enabled check is needed inside an already matching if statement
    boolean enabledCheck = info.isEnabledCheck()
            && insideIfStatement == 0;
    String currentMethodName = methodName;
    String[][] fields = info.getFields();
    String[][] parameters = info.getParameters();
    String[][] localVariables = info.getLocalVariables();
    String[][] outerVariables = info.getOuterVariables();
    // Order is local variables, fields, parameters, then outer variables, so local names come
    // first in the combined list.
    String[][] allVariables = de.midelor.util.ArrayHelper.concat(de.midelor.util.ArrayHelper.concat(de.midelor.util.ArrayHelper.concat(localVariables,
            fields), parameters), outerVariables);
    blockInfo.setAllVariables(allVariables);
    String lineDelimiter = getLineDelimiter(buffer);
    // The statement sits one level deeper than its block, for example a block at level 2 gets a
    // statement at level 3.
    int statementIndent = indentLevel
            + 1;
    de.midelor.log4e.generator.GeneratorContext context = new de.midelor.log4e.generator.GeneratorContext();
    try {
      context.setLoggerName(loggerName);
      context.setLevel(level);
      context.setEnabledCheck(enabledCheck);
      context.setMethodName(currentMethodName);
      context.setTemplate(info.getTemplate());
      context.setInsertMode(true);
      context.setFormatted(true);
      context.setIndentLevel(statementIndent);
      context.setLineDelimiter(lineDelimiter);
      context.setLevels(info.getLevels());
      de.midelor.log4e.generator.StatementGenerator generator = new de.midelor.log4e.generator.StatementGenerator(profile);
      // A conflict is flagged when the generated field or variable name is already taken in any
      // scope the block can see.
      setNameConflict(generator.isNameUsed(blockInfo.getFields(),
              context.getFieldName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getParameters(),
              context.getVariableName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getLocalVariables(),
              context.getVariableName(),
              context.getLoggerName())
              || generator.isNameUsed(blockInfo.getOuterVariables(),
              context.getVariableName(),
              context.getLoggerName()));
      de.midelor.log4e.operation.OperationSettings settings = de.midelor.log4e.operation.OperationSettings.create(buffer,
              unit,
              null, null, null);
      // Marked as performed before the buffer is edited, so the flag is already set if generation
      // fails below.
      setPerformed(true);
      updateSettings(settings);
      int lineStart = IndentationHelper.getLineStart(buffer,
              getOffset());
      String logStatement = generator.generate(blockInfo,
              context,
              profile);
      String code = IndentationHelper.formatCode(buffer,
              getOffset(),
              logStatement, statementIndent, lineDelimiter,
              map);
      // The replaced range runs from the start of the line up to the offset, for example offset
      // 120 on a line starting at 112 gives length 8.
      int length = getOffset()
              - lineStart;
      resultOffset = AstHelper.replace(buffer,
              unit,
              lineStart, length, code,
              getOffset(),
              statementIndent, lineDelimiter,
              map);
      // Kept so callers can compare the edited text with the original.
      newContents = buffer.getContents();
    } catch (de.midelor.exceptions.GenerationException exception) {
      logger.warn("doAction()",
              exception);
      errorReporter.addError(new de.midelor.log4e.errors.ErrorMessage(exception.getMessage(),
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
    // The result offset goes back to the captured offset together with the contents.
    resultOffset = originalOffset;
    char[] contents = originalContents.toCharArray();
    try {
      // The unit is reparsed from the original text so later offset lookups match the restored
      // buffer.
      unit = astparser.AstParserFactory.getInstance()
              .getParser()
              .parse(contents,
              javaProject);
    } catch (parser.ParseException exception) {
      // The failure is stored rather than thrown and the buffer is left unchanged; insertLogger
      // rethrows it.
      operationException = exception;
      return;
    }
    buffer.setContents(contents);
    newContents = buffer.getContents();
    // Errors from an earlier attempt are dropped since the text is back to its original state.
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
}
