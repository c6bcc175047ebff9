/*
 * Rewrites the existing logger declarations and logger statements in a Java syntax tree to match
 * the current profile's templates, recording text edits instead of changing the source directly.
 * The compilation-unit visit first checks that every configured logger import is present, and
 * deactivates the visitor if one is missing. The type visit then replaces the logger field's
 * declaration or initializer, and each method invocation recognized as a logger statement is
 * regenerated from a template chosen by its level or position key. Template failures become
 * warnings plus the hasErrors flag, while failures in the declaration or processing checks are
 * stored in abortException and stop descent into that node.
 */
package nls.check;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.config.PositionUtil;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.logger.LoggerUtil;
import de.midelor.util.BeanUtilities;

import java.util.List;
import java.util.Map;

import visitor.BaseVisitor;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * The helpers built in the constructor are bound to the operation context's profile, while several
 * methods below read settings from the active profile of ProfileManager, so both must agree for
 * consistent output.
 */
public class ExpandLoggerVisitor extends BaseVisitor {

    private static final Logger logger = Logger.getLogger(ExpandLoggerVisitor.class);
    protected de.midelor.log4e.preferences.profile.Profile profile;
    /**
     * Used to recognize logger statements and to read their level, template key, messages, return
     * handling and enclosing if for the profile.
     */
    protected LoggerUtil statementAnalyzer;
    protected PositionUtil positionResolver;
    protected de.midelor.log4e.template.LoggerDeclarationBuilder declarationBuilder;
    protected de.midelor.log4e.template.TemplateStore loggerTemplates;
    /**
     * Overwritten at the end of every expandLogger call with the if statement around that
     * invocation.
     */
    private IfStatement enclosingIf;

    /**
     * The mode and messageHandler arguments go straight to the superclass. The profile is read
     * from the operation context before the helpers are built, because every helper except the
     * PositionUtil takes it.
     */
    public ExpandLoggerVisitor(de.midelor.log4e.task.Result operationContext,
            int mode,
            de.midelor.log4e.exceptions.WarningsPool messageHandler) {
        super(operationContext, mode, messageHandler);
        profile = operationContext.getProfile();
        statementAnalyzer = new LoggerUtil(profile);
        positionResolver = new PositionUtil();
        declarationBuilder = new de.midelor.log4e.template.LoggerDeclarationBuilder(profile);
        loggerTemplates = new de.midelor.log4e.template.TemplateStore(profile);
    }

    @Override
    public boolean visit(CompilationUnit unit) {
        String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS");
        for (int i = 0; i < loggerImports.length; i++) {
            if (!ASTUtil.isImportDeclarationInCompilationUnit(unit, loggerImports[i])) {
                warnings.addWarning("warn.operation.modify.missing_imports",
                        new String[0]);
                setActive(false);
                return true;
            }
        }
        return super.visit(unit);
    }

    @Override
    public boolean visit(TypeDeclaration declaration) {
        super.visit(declaration);
        if (!de.midelor.log4e.preferences.PreferencesManager.getPreferences().getBoolean("REAPPLY_DECLARE")) {
            return true;
        }
        String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS");
        String loggerName = de.midelor.log4e.preferences.PreferencesManager.getPreferences().getString("LOGGER_NAME");
        String loggerType = profile.getString("LOGGER_TYPE");
        boolean nameExists = ASTUtil.isVariableDeclarationExistsInType(loggerName, declaration);
        List loggerFields = ASTUtil.isVariableTypeDeclarationExistsInType(loggerType, loggerImports, declaration);
        if (!nameExists && loggerFields != null) {
            warnings.addWarning("warn.operation.declaration.type_already_exists",
                    new String[]{loggerType, loggerName});
            setActive(false);
            return true;
        }
        if (nameExists && loggerFields == null) {
            warnings.addWarning("warn.operation.declaration.name_already_exists",
                    new String[]{loggerName, loggerType});
            setActive(false);
            return true;
        }
        // Profiles up to version 2 only get their logger initializers replaced
        if (de.midelor.log4e.preferences.ProfileManager.getInstance().getActiveProfile().getVersion() <= 2) {
            expandLegacyDeclaration(declaration);
        } else {
            try {
                expandDeclaration(declaration);
            } catch (Log4EAppException e) {
                // Returning false keeps the visitor out of the type's body, and the exception is
                // stored for later inspection.
                abortException = e;
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces only the initializer expression of each logger-typed field, leaving modifiers, type
     * and name as written. Fields with no initializer, or whose initializer is not a method
     * invocation, are left alone. The declaration builder is called once per matching field with
     * the same class, package and logger name.
     */
    private void expandLegacyDeclaration(TypeDeclaration declaration) {
        de.midelor.log4e.preferences.profile.Profile activeProfile = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile();
        String[] loggerImports = activeProfile.getStringArray("LOGGER_IMPORTS");
        List loggerFields = ASTUtil.isVariableTypeDeclarationExistsInType(activeProfile.getString("LOGGER_TYPE"),
                loggerImports, declaration);
        if (loggerFields != null) {
            for (VariableDeclarationFragment fragment : (List<VariableDeclarationFragment>) loggerFields) {
                Expression initializer = fragment.getInitializer();
                // 32: the initializer is a method invocation
                if (initializer != null && initializer.getNodeType() == ASTNode.METHOD_INVOCATION) {
                    String lineDelimiter = SourcePositions.getLineDelimiter(compilationUnit);
                    int startPosition = initializer.getStartPosition();
                    // The length comes from SourcePositions measuring the unit source, and that
                    // one value is passed both to markReplaced and to the edit, so both cover the
                    // same range.
                    int length = SourcePositions.getNodeLength(compilationUnit, initializer);
                    markReplaced(initializer, lineDelimiter, length);
                    String text = declarationBuilder.buildDeclaration(fClassName,
                            getPackageName(),
                            lineDelimiter,
                            loggerTemplates.getLoggerName());
                    // textEdit is reassigned on every loop pass, so with several logger fields it
                    // ends up holding the edit for the last one.
                    textEdit = StatementEdits.replaceText(compilationUnit,
                            rootEdit,
                            startPosition, length, text,
                            getIndentation(),
                            0, lineDelimiter,
                            config);
                }
            }
        }
    }

    /**
     * Builds the full declaration text and parses it back into a FieldDeclaration only to learn
     * its type. It then finds an existing field of that type, qualified by the profile imports,
     * and replaces that whole declaration. If the text does not parse or no such field exists,
     * nothing is edited and no field is added. Log4EAppException from the helpers propagates to
     * visit(TypeDeclaration), which aborts.
     */
    private void expandDeclaration(TypeDeclaration declaration)
            throws Log4EAppException {
        String[] loggerImports = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile()
                .getStringArray("LOGGER_IMPORTS");
        String lineDelimiter = SourcePositions.getLineDelimiter(compilationUnit);
        String text = declarationBuilder.buildDeclaration(fClassName,
                getPackageName(),
                lineDelimiter,
                loggerTemplates.getLoggerName());
        FieldDeclaration newDeclaration = StatementEdits.parseFieldDeclaration(text);
        if (newDeclaration != null) {
            FieldDeclaration existingDeclaration = StatementEdits.findFieldDeclarationByType(ASTUtil.getName(newDeclaration.getType()),
                    loggerImports, declaration);
            if (existingDeclaration != null) {
                int startPosition = existingDeclaration.getStartPosition();
                // Unlike the legacy path, the start of the declaration's line is computed and
                // passed to replaceRange together with the node start.
                int lineStart = SourcePositions.getLineStart(compilationUnit,
                        startPosition);
                int length = SourcePositions.getNodeLength(compilationUnit,
                        existingDeclaration);
                markReplaced(existingDeclaration,
                        lineDelimiter, length);
                textEdit = StatementEdits.replaceRange(compilationUnit,
                        rootEdit,
                        startPosition, lineStart, length, text,
                        getIndentation(),
                        0, lineDelimiter,
                        config);
            }
        }
    }

    @Override
    public boolean visit(MethodInvocation invocation) {
        if (logger.isDebugEnabled()) {
            logger.debug("visit(MethodInvocation methodInvocation) - start");
        }
        boolean process;
        try {
            process = shouldProcess(invocation);
        } catch (Log4EAppException e) {
            abortException = e;
            return false;
        }
        if (!process) {
            return true;
        }
        if (statementAnalyzer.isLoggerStatement(invocation)) {
            try {
                expandLogger(invocation);
            } catch (JavaModelException e) {
                // Here super.visit runs before the error is logged, and the closing debug message
                // is replaced by an error entry carrying the exception.
                boolean result = super.visit(invocation);
                logger.error("visit(MethodInvocation methodInvocation) - end",
                        e);
                return result;
            }
        }
        boolean result = super.visit(invocation);
        if (logger.isDebugEnabled()) {
            logger.debug("visit(MethodInvocation methodInvocation) - end");
        }
        return result;
    }

    /**
     * Regenerates one logger statement. A template key, when present, selects the profile
     * template; otherwise the level selects one from the logger templates. The parsed map supplies
     * the messages, variables and exception, then the old statement is replaced by the formatted
     * text. At the method-return position, a replacement for the return statement may also be
     * inserted. If neither key nor level is found, map stays null and only the return handling can
     * add an edit.
     */
    protected void expandLogger(MethodInvocation invocation)
            throws JavaModelException {
        if (logger.isDebugEnabled()) {
            logger.debug("expandLogger(MethodInvocation methodInvocation) - start");
        }
        de.midelor.log4e.preferences.profile.Profile activeProfile = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile();
        String loggerMethod = statementAnalyzer.getLevelName(invocation);
        String templateKey = statementAnalyzer.getTemplateKey(invocation);
        String position = positionResolver.doGetLoggerPosition(invocation);
        PositionSettings positionSettings = PositionSettings.getPositionSettings(position);
        // Only key-based statements carry their position into the result data; level-based ones
        // keep null.
        String statementPosition = null;
        if (BeanUtilities.isNotNull(templateKey)) {
            statementPosition = position;
        }
        // The template context is filled from inherited fields describing the enclosing method:
        // class, signature, method name, parameters and return type. The nulls are slots this
        // expansion leaves empty.
        String[][] parameterInfo = StatementEdits.getVariables(methodParameters);
                de.midelor.log4e.template.ExpandTemplate context = new de.midelor.log4e.template.ExpandTemplate(fClassName,
                getQualifiedName(),
                methodSignature,
                enclosingMethodName,
                null, null, null, parameterInfo, null, null, null, null, StatementEdits.getTypeName(returnType));
        // The replacement is needed only at the method-return position when the profile has
        // _RETURN_REPLACEMENT. It must be computed before the return-value step, which falls back
        // to it.
        boolean returnReplacement = "POSTION_METHOD_RETURN".equals(position)
                && statementAnalyzer.hasKey("_RETURN_REPLACEMENT");
        String replacement = null;
        if (returnReplacement) {
            replacement = statementAnalyzer.getReturnReplacement(positionResolver.getReturnStatement(),
                    currentMethod);
        }
        // Example: at the return position with _RETURN_VALUE set, a non-empty value from the
        // return statement goes into the context. Otherwise the replacement is used, which is null
        // when _RETURN_REPLACEMENT is absent.
        if ("POSTION_METHOD_RETURN".equals(position)
                && statementAnalyzer.hasKey("_RETURN_VALUE")) {
            String returnValue = statementAnalyzer.getReturnValue(positionResolver.getReturnStatement());
            if (BeanUtilities.isNotNull(returnValue)) {
                context.setReturnValue(returnValue);
            } else {
                context.setReturnValue(replacement);
            }
        }
        Map map = null;
        // Both branches differ only in where the template text comes from. A Log4EAppException
        // while parsing sets hasErrors and adds a warning with the invocation text, leaving map
        // null.
        if (BeanUtilities.isNotNull(templateKey)) {
            IResource underlyingResource = this.compilationUnit.getUnderlyingResource();
            try {
                map = statementAnalyzer.parseStatement(invocation,
                        context,
                        profile.getString(templateKey),
                        positionSettings,
                        warnings,
                        underlyingResource);
            } catch (Log4EAppException templateException) {
                hasErrors = true;
                warnings.addWarning("error.empty_position_statement",
                        new String[]{invocation.toString()});
            }
        } else if (BeanUtilities.isNotNull(loggerMethod)) {
            IResource underlyingResource = this.compilationUnit.getUnderlyingResource();
            try {
                map = statementAnalyzer.parseStatement(invocation,
                        context,
                        loggerTemplates.getString(loggerMethod),
                        positionSettings,
                        warnings,
                        underlyingResource);
            } catch (Log4EAppException templateException) {
                hasErrors = true;
                warnings.addWarning("error.empty_position_statement",
                        new String[]{invocation.toString()});
            }
        }
        boolean messageResolved = false;
        boolean userMessageResolved = false;
        String message = null;
        String userMessage = null;
        if (BeanUtilities.isNotNull(map)) {
            // Each template is wrapped in a one-element array so that expand can write the
            // expanded string back into it, while its boolean result tells whether that message
            // counts as resolved.
            String messageTemplate = (String) map.get("${message}");
            String[] messageHolder = {messageTemplate};
            messageResolved = expand(messageHolder,
                    statementAnalyzer.key("_MSG"),
                    false);
            message = messageHolder[0];
            String userMessageTemplate = (String) map.get("${message_user}");
            String[] userMessageHolder = {userMessageTemplate};
            userMessageResolved = expand(userMessageHolder,
                    statementAnalyzer.key("_MSG_USER"),
                    false);
            userMessage = userMessageHolder[0];
        }
        // Inside this block userMessageResolved is false, so the message derived from the whole
        // map becomes the user message.
        if (!messageResolved && !userMessageResolved && map != null) {
            if (!userMessageResolved) {
                userMessage = statementAnalyzer.getMessage(map);
                userMessageResolved = BeanUtilities.isNotNull(userMessage);
            } else if (!messageResolved) {
                message = statementAnalyzer.getMessage(map);
                messageResolved = BeanUtilities.isNotNull(userMessage);
            }
        }
        // Warns only when a map exists and still no message was found. A null map has either
        // warned already or had no template to parse.
        if (!messageResolved && !userMessageResolved && map != null) {
            warnings.addWarning("warn.operation.modify.missing_message",
                    new String[]{invocation.toString()});
        }
        if (BeanUtilities.isNotNull(map)) {
            context.setVariables((String) map.get("${variables}"));
        }
        String lineDelimiter = SourcePositions.getLineDelimiter(this.compilationUnit);
        if (BeanUtilities.isNotNull(map)) {
            String exceptionName = (String) map.get("${exception}");
            // An empty exception name, or the literal text null, is replaced by the exception of
            // the surrounding catch clause.
            if (BeanUtilities.isNull(exceptionName)
                    || "null".equals(exceptionName)) {
                exceptionName = ASTUtil.getException(ASTUtil.getParentCatchClause(invocation));
            }
            // The statement length is measured once and shared by markReplaced and replaceRange,
            // so both cover the same range.
            int length = SourcePositions.getStatementLength(this.compilationUnit,
                    invocation);
            markReplaced(invocation,
                    lineDelimiter, length);
            try {
                // The result data takes its parameter type, name and value flags from profile
                // keys, uses indent 0 and passes the whole source text to the formatter.
                de.midelor.log4e.template.ExpandResult data = new de.midelor.log4e.template.ExpandResult();
                data.setPosition(statementPosition);
                data.setMessage(message);
                data.setUserMessage(userMessage);
                data.setLevel(loggerMethod);
                data.setExpanded(false);
                data.setException(exceptionName);
                data.setParamTypes(statementAnalyzer.hasKey("_PARAMTYPES"));
                data.setParamNames(statementAnalyzer.hasKey("_PARAMNAMES"));
                data.setParamValues(statementAnalyzer.hasKey("_PARAMVALUES"));
                data.setIndent(0);
                data.setSource(SourcePositions.getSource(this.compilationUnit));
                de.midelor.log4e.template.TemplateFormatter processor = new de.midelor.log4e.template.TemplateFormatter(profile);
                String text = processor.getString(context,
                        data);
                int startPosition = invocation.getStartPosition();
                int lineStart = SourcePositions.getLineStart(this.compilationUnit,
                        startPosition);
                textEdit = StatementEdits.replaceRange(this.compilationUnit,
                        rootEdit,
                        startPosition, lineStart, length, text,
                        getIndentation(),
                        0, lineDelimiter,
                        config);
                // Records on the visitor when the produced statement includes parameter values
                // while _PARAMVALUES is set.
                if (processor.containsParamValues(context.getStatement(),
                        statementAnalyzer.hasKey("_PARAMVALUES"))) {
                    setParamValuesInserted(true);
                }
            } catch (Log4EAppException templateException) {
                hasErrors = true;
                warnings.addWarning("error.empty_position_statement",
                        new String[]{invocation.toString()});
            }
        }
        // Runs independently of the statement edit, so the return replacement is still inserted
        // when map is null or the template failed. textEdit then holds this insertion.
        if (returnReplacement) {
            int returnOffset = SourcePositions.getReturnOffset(this.compilationUnit,
                    invocation,
                    config);
            textEdit = statementAnalyzer.insertReturnReplacement(this.compilationUnit,
                    rootEdit,
                    config,
                    positionResolver.getReturnStatement(),
                    replacement,
                    currentMethod,
                    returnOffset,
                    lineDelimiter, invocation,
                    getIndentation());
        }
        // Recorded after every expansion, including ones that produced no edit.
        enclosingIf = statementAnalyzer.getEnclosingIf(invocation);
        if (logger.isDebugEnabled()) {
            logger.debug("expandLogger(MethodInvocation methodInvocation) - end");
        }
    }
}
