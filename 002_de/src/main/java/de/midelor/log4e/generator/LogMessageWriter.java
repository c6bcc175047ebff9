package de.midelor.log4e.generator;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.core.GenerationException;
import de.midelor.log4e.model.StatementTarget;
import de.midelor.log4e.preferences.PreferenceSettings;
import de.midelor.log4e.ui.WarningHandler;

public class LogMessageWriter {

    public String createMessage(GeneratorContext context,
            VariableInfo variable,
            StatementTarget target)
            throws GenerationException {
        String expression = variable.getExpression();
        StringBuffer buffer = new StringBuffer();
        boolean primitive = TypeHelper.isPrimitive(variable.getType());
        buffer.append(formatType(variable.getType(),
                primitive,
                variable.getStyle()));
        // An empty expression becomes the literal "" so the spliced concatenation still compiles.
        if (StringHelper.isEmpty(expression)) {
            expression = "\"\"";
        }
        String name = getVariableName(variable);
        String messagePart;
        if (processedNames.containsName(name)) {
            // a name that was already handled gets no message part
            messagePart = null;
            variable.setSkipped(true);
        } else {
            // Closes the open literal, concatenates the expression and reopens it, so expression
            // count yields " + count + " inside the generated message.
            messagePart = new StringBuilder("\" + ").append(expression).append(" + \"").toString();
        }
        variable.setMessagePart(messagePart);
        variable.setPrimitive(primitive);
        // handleWarning runs before the preference is read, so it is called even when the
        // preference is off.
        variable.setUseStringGenerator(FeatureManager.getInstance().isEnabled("message.ui.warning7")
                && PreferenceSettings.getInstance()
                .getBoolean("FORMAT_USE_STRING_GENERATOR"));
        return buildMessage(context,
                variable,
                target);
    }
}
