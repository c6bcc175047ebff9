/*
 * Runs a feature-gated, two-pass rewrite of one compilation unit, reporting whether it changed
 * anything. startOperation checks the feature flag, clears the change flag and delegates to
 * modifyMethods. A first visitor walks the current tree and collects an edit. If it changed
 * something, the edit is applied and the buffer is re-parsed. A second visitor then walks the
 * fresh tree, and its outcome replaces the first result.
 */
package nls.check;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.eclipse.jface.preference.Preferences;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class MethodModifier extends de.midelor.log4e.Operations.BaseOperation {
    private static final Logger LOG = Logger.getLogger(MethodModifier.class);

    public MethodModifier(final int index, final Preferences settings) {
        super(index, settings);
    }

    @Override
    public boolean startOperation(final de.midelor.log4e.task.Result settings)
            throws OperationCanceledException, CoreException,
            de.midelor.log4e.exceptions.Log4EAppException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - start");
        }
        // When the feature is disabled, this throws before the change flag or the tree is touched.
        if (!FeatureManager.getInstance().isEnabled("message.ui.warning17")) {
            throw new de.midelor.log4e.exceptions.Log4EAppException(
                    de.midelor.log4e.messages.Messages.getString("feature.not_enabled.feature_general"));
        }
        setChanged(false);
        final boolean returnBoolean = modifyMethods(settings);

        if (LOG.isDebugEnabled()) {
            LOG.debug("startOperation(OperationSettings operationSettings) - end");
        }
        return returnBoolean;
    }

    protected boolean modifyMethods(final de.midelor.log4e.task.Result settings)
            throws de.midelor.log4e.exceptions.Log4EAppException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("modifyMethods(OperationSettings operationSettings) - start");
        }

        final CompilationUnit compilationUnit = settings.getCompilationUnit();

        final app.exchange.LogExpander visitor = new app.exchange.LogExpander(settings,
                getOperationKind(),
                options);
        compilationUnit.accept(visitor);

        // The visitor stores its exception instead of throwing it during traversal; rethrowing
        // here stops the run before any edit is applied.
        if (visitor.getException() != null) {
            throw visitor.getException();
        }

        // Set even when nothing changed, so callers still get the first pass's result alongside
        // the false return.
        result = visitor.getResult();
        if (!visitor.isChanged()) {
            return false;
        }

        // apply the collected edit, then re-parse the updated buffer
        applyEdit(visitor.getEdit());
        // The second pass needs a tree that matches the edited text, since the old unit describes
        // the source as it was before the edit.
        final CompilationUnit compilationUnit2 = org.eclipse.jdt.core.dom.AST
                .parseCompilationUnit(settings.getBuffer()
                .getCharacters());
        // Storing it in settings means later users of settings see the new tree instead of the
        // stale one.
        settings.setCompilationUnit(compilationUnit2);

        final visitors.MethodUpdateVisitor settingsVisitor = new visitors.MethodUpdateVisitor(settings,
                getOperationKind(),
                options);
        compilationUnit2.accept(settingsVisitor);

        if (settingsVisitor.getFailure() != null) {
            throw settingsVisitor.getFailure();
        }

        // This overwrites the first pass's result, so on the changed path only the second pass's
        // outcome remains.
        result = settingsVisitor.getOutcome();

        if (LOG.isDebugEnabled()) {
            LOG.debug("modifyMethods(OperationSettings operationSettings) - end");
        }
        return true;
    }

}
