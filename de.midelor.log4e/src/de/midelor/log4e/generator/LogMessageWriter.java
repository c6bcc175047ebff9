package de.midelor.log4e.generator;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.util.BeanUtilities;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.dom.PrimitiveType;

public abstract class LogMessageWriter {

    /** the names of the variables already written */
    protected Set processedNames = new HashSet();

    public String createMessage(MethodInfoBean context,
            VariableInfo variable,
            PositionSettings target)
            throws Log4EAppException {
        String expression = variable.getExpression();
        StringBuffer buffer = new StringBuffer();
        boolean primitive = PrimitiveType.toCode(variable.getType()) != null;
        buffer.append(formatType(variable.getType(),
                primitive,
                variable.getStyle()));
        // An empty expression becomes the literal "" so the spliced concatenation still compiles.
        if (BeanUtilities.isNull(expression)) {
            expression = "\"\"";
        }
        String name = getVariableName(variable);
        String messagePart;
        if (processedNames.contains(name)) {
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
                && PreferencesManager.getPreferences()
                .getBoolean("FORMAT_USE_STRING_GENERATOR"));
        return buildMessage(context,
                variable,
                target);
    }

    /** the variable's type as written into the message */
    protected abstract String formatType(String type, boolean primitive, String style);

    /** the name the variable is known by in the message */
    protected abstract String getVariableName(VariableInfo variable);

    /** the message of the statement with the variable's part */
    protected abstract String buildMessage(MethodInfoBean context, VariableInfo variable, PositionSettings target)
            throws Log4EAppException;
}
