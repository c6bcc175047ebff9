/*
 * Builds the table of template placeholders for one log statement, keyed by names such as
 * "${enclosing_method}". buildPlaceholders reads the two delimiters from the preferences, asks the
 * abstract format hooks for each value from the MethodContext and LogStatement, and then applies
 * fallbacks before filling a HashMap. countPlaceholders reads the profile's variable placeholder
 * and decides whether the variables are turned into parameters. The class holds no fields, so each
 * call works only from the preferences and its two arguments.
 */
package de.midelor.log4e.template;

import de.midelor.log4e.features.FeatureManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.util.BeanUtilities;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;

// Builds the map of placeholder names to their values for a log statement,
// from the enclosing method and the settings of the statement.
public abstract class LogPlaceholders {

	/**
	 * FORMAT_DELIMITER is used only for the return-value hooks, and FORMAT_DELIMITER_MSG only for
	 * the variable hooks. Values go into the map as the hooks and getters return them.
	 */
	private Map buildPlaceholders(MethodContext context, LogStatement arguments) {
		String delimiter = PreferencesManager.getPreferences().getString("FORMAT_DELIMITER");
		String delimiterMsg = PreferencesManager.getPreferences().getString("FORMAT_DELIMITER_MSG");

		// has_args is computed once and passed only to formatMethodArguments.
		boolean has_args = hasArguments(context.getMethod(), arguments.getArguments());

		String placeholder_method_arguments = formatMethodArguments(context.getMethod(), arguments.getArgumentPrefix(),
				arguments.getArgumentSuffix(), arguments.getArguments(), has_args);
		String placeholder_parameters = formatArgumentsAsParameters(context.getMethod(), arguments.getArguments());
		// The placeholder variant is always told that arguments exist, whatever has_args says.
		String placeholder_method_argument_placeholders = formatArgumentPlaceholders(context.getMethod(),
				arguments.getArgumentPrefix(), arguments.getArgumentSuffix(), arguments.getArguments(), true);
		String var_message = arguments.getMessage();
		String var_message_user = arguments.getUserMessage();
		String var_variables = formatVariables(context, arguments, delimiterMsg);
		String var_variable_placeholders = formatVariablePlaceholders(context, arguments, delimiterMsg);

		// Stays empty when explicit variables are given but no placeholder would consume them.
		String var_parameters = "";
		List list = arguments.getVariables();
		// With an explicit variable list, the three placeholder counts are summed. For example, 0
		// + 1 + 0 = 1 formats the variables, while 0 + 0 + 0 leaves "". With no list, every
		// variable visible at the statement's position in the element is formatted, without any
		// count check.
		if (BeanUtilities.isNotNull(list)) {
			if (countPlaceholders(var_variable_placeholders)
					+ countPlaceholders(var_message)
					+ countPlaceholders(var_message_user) > 0) {
				var_parameters = formatVariablesAsParameters(list);
			}
		} else {
			var_parameters = formatAllVariablesAsParameters(context.getElement(), arguments.getPosition());
		}

		String var_return_value = formatReturnValue(context, delimiter);
		String var_return_value_placeholder = formatReturnValuePlaceholder(context, delimiter);
		String var_return_value_as_parameter = formatReturnValueAsParameter(context, delimiter);
		String var_return_type = context.getReturnType();
		// A missing exception name becomes the literal text "null" in the generated statement.
		String var_exception = BeanUtilities.isNull(arguments.getExceptionName()) ? "null" : arguments.getExceptionName();

		String var_enclosing_method_only = context.getMethodName();
		// inside an anonymous class the method name is prefixed with the anonymous class
		if (FeatureManager.getInstance().isEnabled("message.ui.warning8")
				&& PreferencesManager.getPreferences().getBoolean("ANONYMOUS_CLASS_ENABLED")
				&& BeanUtilities.isNotNull(context.getAnonymousClassName())) {
			// For anonymous class name "1" and method "run", this gives "$1.run". The prefix is
			// added only when the feature flag, the preference and the name are all present.
			var_enclosing_method_only = new StringBuilder("$").append(context.getAnonymousClassName())
					.append(".").append(var_enclosing_method_only).toString();
		}
		// Both enclosing-method forms share the possibly prefixed name and differ only in their
		// argument text.
		String var_enclosing_method = formatEnclosingMethod(context, var_enclosing_method_only, placeholder_method_arguments);
		String var_enclosing_method_with_placeholders = formatEnclosingMethod(context, var_enclosing_method_only,
				placeholder_method_argument_placeholders);

		String placeholder_no_arguments_text = PreferencesManager.getPreferences().getString("FORMAT_ARGS_EMPTY_NAME");

		// Only ${enclosing_method_arguments} and ${enclosing_method_argument_placeholders} fall
		// back to the FORMAT_ARGS_EMPTY_NAME text. ${enclosing_method} keeps the raw argument
		// string.
		String var_argument_names;
		if (BeanUtilities.isNotNull(placeholder_method_arguments)) {
			var_argument_names = placeholder_method_arguments;
		} else {
			var_argument_names = placeholder_no_arguments_text;
		}

		String var_method_argument_placeholders;
		if (BeanUtilities.isNotNull(placeholder_method_argument_placeholders)) {
			var_method_argument_placeholders = placeholder_method_argument_placeholders;
		} else {
			var_method_argument_placeholders = placeholder_no_arguments_text;
		}

		Map m = new HashMap();
		m.put("${enclosing_package}", context.getPackageName());
		m.put("${enclosing_type}", context.getTypeName());
		m.put("${enclosing_method_only}", var_enclosing_method_only);
		m.put("${enclosing_method_arguments}", var_argument_names);
		m.put("${enclosing_method}", var_enclosing_method);
		m.put("${enclosing_method_with_placeholders}", var_enclosing_method_with_placeholders);
		m.put("${enclosing_method_argument_placeholders}", var_method_argument_placeholders);
		m.put("${enclosing_method_arguments_as_parameters}", placeholder_parameters);
		m.put("${exception}", var_exception);
		m.put("${message}", var_message);
		m.put("${message_user}", var_message_user);
		m.put("${return_value}", var_return_value);
		m.put("${return_value_placeholder}", var_return_value_placeholder);
		m.put("${return_value_as_parameter}", var_return_value_as_parameter);
		m.put("${return_type}", var_return_type);
		m.put("${variables}", var_variables);
		m.put("${variable_placeholders}", var_variable_placeholders);
		m.put("${variables_as_parameters}", var_parameters);
		return m;
	}

	/**
	 * How often the profile's variable placeholder (LOGGER_FORMAT_VARIABLE_PLACEHOLDER) occurs in
	 * the text; 0 for a null text or an empty placeholder.
	 */
	protected int countPlaceholders(String text) {
		String placeholder = PreferencesManager.getProfile().getString("LOGGER_FORMAT_VARIABLE_PLACEHOLDER");
		int count = 0;
		if (BeanUtilities.isNotNull(text) && BeanUtilities.isNotNull(placeholder)) {
			// Each search resumes after the end of the previous match, so overlapping matches are
			// not counted. For placeholder "{}" in "a {} b {}", the matches are at 2 and 7, giving
			// a count of 2. For "aa" in "aaa", the count is 1.
			for (int i = text.indexOf(placeholder); i >= 0; i = text.indexOf(placeholder, i + placeholder.length())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Its result is only forwarded to formatMethodArguments.
	 */
	protected abstract boolean hasArguments(MethodDeclaration method, String[][] arguments);

	protected abstract String formatMethodArguments(MethodDeclaration method, String prefix, String suffix,
			String[][] arguments, boolean hasArguments);

	protected abstract String formatArgumentsAsParameters(MethodDeclaration method, String[][] arguments);

	protected abstract String formatArgumentPlaceholders(MethodDeclaration method, String prefix, String suffix,
			String[][] arguments, boolean hasArguments);

	/**
	 * The delimiter received here is FORMAT_DELIMITER_MSG.
	 */
	protected abstract String formatVariables(MethodContext context, LogStatement arguments, String delimiter);

	protected abstract String formatVariablePlaceholders(MethodContext context, LogStatement arguments,
			String delimiter);

	/**
	 * Receives the statement's explicit variable list, and only when the placeholder count is
	 * positive.
	 */
	protected abstract String formatVariablesAsParameters(List variables);

	/**
	 * Position comes from LogStatement.getPosition and limits which variables are formatted.
	 */
	protected abstract String formatAllVariablesAsParameters(ASTNode element, int position);

	/**
	 * The delimiter received here is FORMAT_DELIMITER, as for the two return-value hooks that
	 * follow.
	 */
	protected abstract String formatReturnValue(MethodContext context, String delimiter);

	protected abstract String formatReturnValuePlaceholder(MethodContext context, String delimiter);

	protected abstract String formatReturnValueAsParameter(MethodContext context, String delimiter);

	/**
	 * Called twice per build, once with the argument names and once with the argument
	 * placeholders.
	 */
	protected abstract String formatEnclosingMethod(MethodContext context, String methodOnly, String arguments);
}
