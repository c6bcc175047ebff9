package nls.check;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.common.OperationContext;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class MethodModifier extends de.midelor.log4e.operation.AbstractOperation {
    private static final Logger LOG = Logger.getLogger(MethodModifier.class);

    public MethodModifier(final int index, final OperationContext settings) {
        super(index, settings);
    }

    @Override
    public boolean startOperation(final de.midelor.log4e.operation.OperationSettings settings)
            throws OperationCanceledException, CoreException,
            de.midelor.core.OperationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - start");
        }
        if (!FeatureManager.getInstance().isEnabled("message.ui.warning17")) {
            // This gate runs before the modified flag is reset.
            throw new de.midelor.log4e.common.FeatureNotEnabledException(
                    de.midelor.log4e.i18n.Messages.getString("feature.not_enabled.feature_general"));
        }
        setModified(false);
        final boolean returnBoolean = modifyMethods(settings);

        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - end");
        }
        return returnBoolean;
    }

    protected boolean modifyMethods(final de.midelor.log4e.operation.OperationSettings settings)
            throws de.midelor.core.OperationException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("modifyMethods(OperationSettings operationSettings) - start");
        }

        final CompilationUnit compilationUnit = settings.getCompilationUnit();

        final MethodCheckVisitor visitor = new MethodCheckVisitor(settings,
                getIndex(),
                context);
        compilationUnit.accept(visitor);

        // The visitor stores a failure instead of throwing mid-traversal; rethrowing here stops
        // before any edit is applied.
        if (visitor.getException() != null) {
            throw visitor.getException();
        }

        result = visitor.getResult();
        // With no change, the check result is kept and false is returned without touching the
        // buffer.
        if (!visitor.isChanged()) {
            return false;
        }

        // apply the collected edit, then re-parse the updated buffer
        applyEdit(visitor.getEdit());
        final CompilationUnit compilationUnit2 = ast.ParserFactory.getInstance()
                .createParser()
                .parse(settings.getBuffer()
                .getCharacters(),
                settings.getJavaElement());
        // The old tree's offsets no longer match the edited buffer, so later steps and operations
        // must use the re-parsed tree.
        settings.setCompilationUnit(compilationUnit2);

        final visitors.MethodUpdateVisitor settingsVisitor = new visitors.MethodUpdateVisitor(settings,
                getIndex(),
                context);
        compilationUnit2.accept(settingsVisitor);

        if (settingsVisitor.getFailure() != null) {
            throw settingsVisitor.getFailure();
        }

        // This replaces the check visitor's result; callers see the update pass's outcome whenever
        // an edit was applied.
        result = settingsVisitor.getOutcome();

        if (LOG.isDebugEnabled()) {
            LOG.debug("modifyMethods(OperationSettings operationSettings) - end");
        }
        return true;
    }

}
