package nls.check;

import de.midelor.log4e.statement.LoggerStatementAnalyzer;
import de.midelor.log4e.position.PositionResolver;
import de.midelor.log4e.position.PositionSettings;
import de.midelor.util.Checks;

import java.util.List;
import java.util.Map;

import ast.util.AstUtils;
import ast.util.SourceUtils;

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
 * Rewrites existing logger declarations and logger statements of a unit according to the active
 * profile, collecting edits and messages instead of failing on each problem.
 */
public class ExpandLoggerVisitor extends AbstractOperationVisitor {

    private static final Logger logger = Logger.getLogger(ExpandLoggerVisitor.class);
    protected de.midelor.log4e.preferences.profile.Profile profile;
    protected LoggerStatementAnalyzer statementAnalyzer;
    protected PositionResolver positionResolver;
    protected de.midelor.log4e.template.LoggerDeclarationBuilder declarationBuilder;
    protected de.midelor.log4e.template.LoggerTemplates loggerTemplates;
    private IfStatement enclosingIf;

    public ExpandLoggerVisitor(de.midelor.log4e.operation.OperationContext operationContext,
            int mode,
            de.midelor.log4e.message.MessageHandler messageHandler) {
        super(operationContext, mode, messageHandler);
        profile = operationContext.getProfile();
        statementAnalyzer = new LoggerStatementAnalyzer(profile);
        positionResolver = new PositionResolver(profile);
        declarationBuilder = new de.midelor.log4e.template.LoggerDeclarationBuilder(profile);
        loggerTemplates = new de.midelor.log4e.template.LoggerTemplates(profile);
    }

    @Override
    public boolean visit(CompilationUnit unit) {
        // Every configured logger import must be present; the first one missing deactivates the
        // visitor for the whole unit, but children are still visited.
        String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS");
        for (int i = 0; i < loggerImports.length; i++) {
            if (!AstUtils.hasImport(unit, loggerImports[i])) {
                messages.addWarning(new de.midelor.log4e.message.Message("warn.operation.modify.missing_imports",
                        new String[0], null,
                        compilationUnit.getUnderlyingResource(),
                        unit));
                setActive(false);
                return true;
            }
        }
        return super.visit(unit);
    }

    @Override
    public boolean visit(TypeDeclaration declaration) {
        super.visit(declaration);
        // Declarations are rewritten only when the plugin preference to reapply the declaration is
        // on; otherwise only the base handling of the type runs.
        if (!de.midelor.log4e.preferences.PluginPreferences.getDefault().getBoolean("REAPPLY_DECLARE")) {
            return true;
        }
        String[] loggerImports = profile.getStringArray("LOGGER_IMPORTS");
        String loggerName = de.midelor.log4e.preferences.PluginPreferences.getDefault().getString("LOGGER_NAME");
        String loggerType = getLoggerType(profile, declarationBuilder, loggerTemplates);
        boolean nameExists = AstUtils.findField(loggerName, declaration) != null;
        List loggerFields = AstUtils.findFieldsByType(loggerType, loggerImports, declaration);
        // A logger-typed field under a different name, or a field with the logger name but another
        // type, is a conflict: a warning is added and the visitor is deactivated instead of
        // rewriting.
        if (!nameExists && loggerFields != null) {
            messages.addWarning(new de.midelor.log4e.message.Message("warn.operation.declaration.type_already_exists",
                    new String[]{loggerType, loggerName}, null,
                    compilationUnit.getUnderlyingResource(),
                    declaration));
            setActive(false);
            return true;
        }
        if (nameExists && loggerFields == null) {
            messages.addWarning(new de.midelor.log4e.message.Message("warn.operation.declaration.name_already_exists",
                    new String[]{loggerName, loggerType}, null,
                    compilationUnit.getUnderlyingResource(),
                    declaration));
            setActive(false);
            return true;
        }
        // Profiles up to version 2 only get their logger initializers replaced
        if (de.midelor.log4e.preferences.ProfileManager.getInstance().getActiveProfile().getVersion() <= 2) {
            expandLegacyDeclaration(declaration);
        } else {
            try {
                expandDeclaration(declaration);
            } catch (edit.core.EditException e) {
                // The edit failure is kept for the caller and false stops visiting the children of
                // this type.
                exception = e;
                return false;
            }
        }
        return true;
    }

    private void expandLegacyDeclaration(TypeDeclaration declaration) {
        de.midelor.log4e.preferences.profile.Profile activeProfile = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile();
        String[] loggerImports = activeProfile.getStringArray("LOGGER_IMPORTS");
        List loggerFields = AstUtils.findFieldsByType(activeProfile.getString("LOGGER_TYPE"),
                loggerImports, declaration);
        if (loggerFields != null) {
            // The raw list from findFieldsByType is treated as a list of declaration fragments.
            for (VariableDeclarationFragment fragment : (List<VariableDeclarationFragment>) loggerFields) {
                Expression initializer = fragment.getInitializer();
                // 32: the initializer is a method invocation
                if (initializer != null && initializer.getNodeType() == 32) {
                    String lineDelimiter = SourceUtils.getLineDelimiter(compilationUnit);
                    int startPosition = initializer.getStartPosition();
                    int length = SourceUtils.getNodeLength(compilationUnit, initializer);
                    markReplaced(initializer, lineDelimiter, length);
                    // The whole initializer is replaced with freshly built declaration text; other
                    // fragments of the same field are handled one by one.
                    String text = declarationBuilder.buildDeclaration(typeName,
                            getPackageName(),
                            lineDelimiter,
                            loggerTemplates.getLoggerName());
                    lastEdit = AstUtils.replaceText(compilationUnit,
                            edits,
                            startPosition, length, text,
                            getIndentation(),
                            0, lineDelimiter,
                            options);
                }
            }
        }
    }

    private void expandDeclaration(TypeDeclaration declaration)
            throws edit.core.EditException {
        String[] loggerImports = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile()
                .getStringArray("LOGGER_IMPORTS");
        String lineDelimiter = SourceUtils.getLineDelimiter(compilationUnit);
        String text = declarationBuilder.buildDeclaration(typeName,
                getPackageName(),
                lineDelimiter,
                loggerTemplates.getLoggerName());
        // The built text is parsed only to learn the logger type, which then locates the existing
        // field; if the text does not parse or no field of that type exists, nothing is edited.
        FieldDeclaration newDeclaration = AstUtils.parseFieldDeclaration(text);
        if (newDeclaration != null) {
            FieldDeclaration existingDeclaration = AstUtils.findFieldDeclarationByType(AstUtils.getTypeName(newDeclaration.getType()),
                    loggerImports, declaration);
            if (existingDeclaration != null) {
                int startPosition = existingDeclaration.getStartPosition();
                // The replacement starts from the line start so the new declaration is re-indented
                // as a whole line.
                int lineStart = SourceUtils.getLineStart(compilationUnit,
                        startPosition);
                int length = SourceUtils.getNodeLength(compilationUnit,
                        existingDeclaration);
                markReplaced(existingDeclaration,
                        lineDelimiter, length);
                lastEdit = AstUtils.replaceRange(compilationUnit,
                        edits,
                        startPosition, lineStart, length, text,
                        getIndentation(),
                        0, lineDelimiter,
                        options);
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
            // A failure while deciding whether to process is kept for the caller and stops the
            // visit of this invocation's children.
            process = shouldProcess(invocation);
        } catch (de.midelor.exception.VisitException e) {
            exception = e;
            return false;
        }
        if (!process) {
            return true;
        }
        if (statementAnalyzer.isLoggerStatement((ASTNode) invocation)) {
            try {
                expandLogger(invocation);
            } catch (JavaModelException e) {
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

    protected void expandLogger(MethodInvocation invocation)
            throws JavaModelException {
        if (logger.isDebugEnabled()) {
            logger.debug("expandLogger(MethodInvocation methodInvocation) - start");
        }
        de.midelor.log4e.preferences.profile.Profile activeProfile = de.midelor.log4e.preferences.ProfileManager.getInstance()
                .getActiveProfile();
        String loggerMethod = statementAnalyzer.getMethodName(invocation);
        String templateKey = statementAnalyzer.getTemplateKey((ASTNode) invocation);
        String position = positionResolver.getPosition(invocation,
                enclosingIf);
        PositionSettings positionSettings = PositionSettings.forPosition(position);
        String statementPosition = null;
        // The statement position is passed on to the template processor only when the analyzer
        // found a template key; otherwise it stays null even though a position was resolved.
        if (Checks.isNotEmpty((Object) templateKey)) {
            statementPosition = position;
        }
        String[][] parameterInfo = AstUtils.getParameterInfo(methodParameters);
        String methodSignature = AstUtils.getMethodSignature(currentMethod);
        de.midelor.log4e.template.TemplateContext context = new de.midelor.log4e.template.TemplateContext(getPackageName(),
                getSourceName(),
                typeName,
                enclosingMethodName,
                null, null, null, parameterInfo, null, null, null, null, methodSignature);
        // Return replacement applies only when the resolved position is the method-return position
        // and the profile enables return replacement for it; the flag is reused at the end to
        // insert the replacement after the rewritten statement.
        boolean returnReplacement = "POSTION_METHOD_RETURN".equals(position)
                && positionSettings.isEnabled("_RETURN_REPLACEMENT");
        String replacement = null;
        if (returnReplacement) {
            replacement = statementAnalyzer.getReturnReplacement(positionResolver.getEnclosingNode(),
                    currentMethod);
        }
        if ("POSTION_METHOD_RETURN".equals(position)
                && positionSettings.isEnabled("_RETURN_VALUE")) {
            String returnValue = statementAnalyzer.getReturnValue(positionResolver.getEnclosingNode());
            if (Checks.isNotEmpty((Object) returnValue)) {
                context.setReturnValue(returnValue);
            } else {
                // An empty return value from the enclosing node falls back to the return
                // replacement, which is still null when return replacement is disabled.
                context.setReturnValue(replacement);
            }
        }
        Map map = null;
        // A template key takes precedence over the logger method name when choosing the template;
        // if neither is present, the map stays null and no rewrite, message warning or variable
        // setting happens.
        if (Checks.isNotEmpty((Object) templateKey)) {
            IResource underlyingResource = this.compilationUnit.getUnderlyingResource();
            try {
                map = statementAnalyzer.parseStatement(invocation,
                        context,
                        positionSettings.getString(templateKey),
                        positionSettings,
                        messages,
                        underlyingResource);
            } catch (de.midelor.exception.TemplateException templateException) {
                // A template failure is recorded as an error and leaves the map null, so the
                // statement is left unchanged instead of the visit stopping.
                hasErrors = true;
                messages.addError(new de.midelor.log4e.message.Message(templateException.getMessage(),
                        templateException.getArguments(),
                        templateException,
                        this.compilationUnit.getUnderlyingResource(),
                        invocation));
            }
        } else if (Checks.isNotEmpty((Object) loggerMethod)) {
            IResource underlyingResource = this.compilationUnit.getUnderlyingResource();
            try {
                map = statementAnalyzer.parseStatement(invocation,
                        context,
                        loggerTemplates.getTemplate(loggerMethod),
                        positionSettings,
                        messages,
                        underlyingResource);
            } catch (de.midelor.exception.TemplateException templateException) {
                hasErrors = true;
                messages.addError(new de.midelor.log4e.message.Message(templateException.getMessage(),
                        templateException.getArguments(),
                        templateException,
                        this.compilationUnit.getUnderlyingResource(),
                        invocation));
            }
        }
        boolean messageResolved = false;
        boolean userMessageResolved = false;
        String message = null;
        String userMessage = null;
        // Each message is resolved separately from its template entry through a one-element array,
        // because resolveMessage reports success through its return value and hands back the
        // resolved text in place.
        if (Checks.isNotEmpty(map)) {
            String messageTemplate = (String) map.get("${message}");
            String[] messageHolder = {messageTemplate};
            messageResolved = resolveMessage(messageHolder,
                    positionSettings.getSetting("_MSG"),
                    false);
            message = messageHolder[0];
            String userMessageTemplate = (String) map.get("${message_user}");
            String[] userMessageHolder = {userMessageTemplate};
            userMessageResolved = resolveMessage(userMessageHolder,
                    positionSettings.getSetting("_MSG_USER"),
                    false);
            userMessage = userMessageHolder[0];
        }
        // When neither message resolved, the analyzer's own message is taken as the user message.
        if (!messageResolved && !userMessageResolved && map != null) {
            if (!userMessageResolved) {
                userMessage = statementAnalyzer.getMessage(map);
                userMessageResolved = Checks.isNotEmpty((Object) userMessage);
            } else if (!messageResolved) {
                message = statementAnalyzer.getMessage(map);
                messageResolved = Checks.isNotEmpty((Object) userMessage);
            }
        }
        // The warning names the original invocation text so the unresolved statement can be found;
        // the statement is still rewritten below.
        if (!messageResolved && !userMessageResolved && map != null) {
            messages.addWarning(new de.midelor.log4e.message.Message("warn.operation.modify.missing_message",
                    new String[]{invocation.toString()}, null,
                    this.compilationUnit.getUnderlyingResource(),
                    invocation));
        }
        if (Checks.isNotEmpty(map)) {
            context.setVariables((String) map.get("${variables}"));
        }
        String lineDelimiter = SourceUtils.getLineDelimiter(this.compilationUnit);
        if (Checks.isNotEmpty(map)) {
            String exceptionName = (String) map.get("${exception}");
            // A missing exception name, or the literal text "null", falls back to the variable of
            // the catch clause that encloses the invocation.
            if (Checks.isEmpty(exceptionName)
                    || "null".equals(exceptionName)) {
                exceptionName = AstUtils.getExceptionVariable(AstUtils.findCatchClause(invocation));
            }
            // The length is taken for the whole statement, not just the invocation, so the
            // trailing part of the statement is replaced too; the same length is used to mark and
            // to replace.
            int length = SourceUtils.getStatementLength(this.compilationUnit,
                    invocation);
            // The range is marked as replaced before the edit is built, using the same delimiter
            // and length as the edit.
            markReplaced(invocation,
                    lineDelimiter, length);
            try {
                de.midelor.log4e.template.StatementData data = new de.midelor.log4e.template.StatementData();
                data.setPosition(statementPosition);
                data.setMessage(message);
                data.setUserMessage(userMessage);
                data.setEnclosingMethodArguments((List) map.get("${enclosing_method_arguments_as_parameters}"));
                data.setVariables((List) map.get("${variables_as_parameters}"));
                data.setMethodName(loggerMethod);
                // False means the template output replaces an existing statement rather than being
                // inserted as a new one.
                data.setInsert(false);
                data.setException(exceptionName);
                data.setParameterTypes(positionSettings.isEnabled("_PARAMTYPES"));
                data.setParameterNames(positionSettings.isEnabled("_PARAMNAMES"));
                data.setParameterValues(positionSettings.isEnabled("_PARAMVALUES"));
                data.setOffset(0);
                data.setLineDelimiter(lineDelimiter);
                de.midelor.log4e.template.TemplateProcessor processor = new de.midelor.log4e.template.TemplateProcessor(profile);
                String text = processor.process(context,
                        data);
                int startPosition = invocation.getStartPosition();
                int lineStart = SourceUtils.getLineStart(this.compilationUnit,
                        startPosition);
                lastEdit = AstUtils.replaceRange(this.compilationUnit,
                        edits,
                        startPosition, lineStart, length, text,
                        getIndentation(),
                        0, lineDelimiter,
                        options);
                // Parameters are flagged as logged only when the processed template actually
                // contained parameters under the current parameter-value setting.
                if (processor.hasParameters(context.getParameters(),
                        positionSettings.isEnabled("_PARAMVALUES"))) {
                    setParametersLogged(true);
                }
            } catch (de.midelor.exception.TemplateException templateException) {
                hasErrors = true;
                messages.addError(new de.midelor.log4e.message.Message(templateException.getMessage(),
                        templateException.getArguments(),
                        templateException,
                        this.compilationUnit.getUnderlyingResource(),
                        invocation));
            }
        }
        // The return replacement is inserted even when the statement itself was not rewritten, as
        // long as the flag was set above.
        if (returnReplacement) {
            int returnOffset = SourceUtils.getReturnOffset(this.compilationUnit,
                    invocation,
                    options);
            lastEdit = statementAnalyzer.insertReturnReplacement(this.compilationUnit,
                    edits,
                    options,
                    positionResolver.getEnclosingNode(),
                    replacement,
                    currentMethod,
                    returnOffset,
                    lineDelimiter, invocation,
                    getIndentation());
        }
        // The enclosing if of this statement is remembered for the next visited invocation, so
        // position resolution for a later logger call depends on the order in which invocations
        // are visited.
        enclosingIf = statementAnalyzer.getEnclosingIf(invocation);
        if (logger.isDebugEnabled()) {
            logger.debug("expandLogger(MethodInvocation methodInvocation) - end");
        }
    }
}
