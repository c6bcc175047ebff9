package de.midelor.log4e.format;

import de.midelor.log4e.features.FeatureManager;

import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.sourcecode.MethodInfoBean;
import de.midelor.log4e.sourcecode.SourceUtil;
import de.midelor.util.BeanUtilities;

/**
 * 
 * Formats the logging message according to the settings made in the preferences.
 * 
 */
public class LogFormatter {
	
	/*
	 * name + returnValueName + equals symbol + variable placeholder,
	 * only if the option carries a return value
	 */
	protected String formatVariable(final MethodInfoBean option, final String name) {
		final StringBuffer sb = new StringBuffer();
		if (option != null) {
			// Output is produced only when the option carries a return value. Otherwise, as with a null
			// option, the result is an empty string.
			if(option.getReturnValue() != null) {
				final String returnValueName = PreferencesManager.getPreferences().getString("FORMAT_RETURN_VALUE_NAME");
				sb.append(name);
				sb.append(returnValueName);
				sb.append(PreferencesManager.getPreferences().getString("FORMAT_EQUALS_SYMBOL"));
				sb.append(PreferencesManager.getProfile().getString("LOGGER_FORMAT_VARIABLE_PLACEHOLDER"));
			}
		}
		return sb.toString();
	}
	
	/*
	 * type1 parameter1 = " + parameter1 + ", type2 parameter2 = " + parameter2
	 */
	protected String formatParameters(final MethodInfoBean option) {
		if (option == null) {
			return "";
		}
		final StringBuffer sb = new StringBuffer();
		final String[][] entries = option.getParameters();
		if (BeanUtilities.isNotNull(entries)) {
			for (int i = 0; i < entries.length; i++) {
				if (entries[i][0] != null) {
					sb.append(" ");
					sb.append(entries[i][0]);
				}
				if (entries[i][1] != null) {
					sb.append(" ");
					sb.append(entries[i][1]);
					sb.append(PreferencesManager.getPreferences().getString("FORMAT_EQUALS_SYMBOL"));
					sb.append("\" + ");
					sb.append(entries[i][1]);
				}
				// The separator is added only between entries, so the text never ends with a
				// dangling " + \",". For two entries it gives `type1 name1<equals>" + name1 + ",
				// type2 name2<equals>" + name2`.
				if (i < entries.length - 1) {
					sb.append(" + \"");
					sb.append(",");
				}
			} // end for
		}
		return sb.toString();
	}

	/*
	 * The signature, followed by "LoggerName." for configurations older than version 2
	 */
	protected String formatName(final String typeName, final boolean exceptionStack, final String warning) {
		final StringBuffer name = new StringBuffer();
		name.append(formatSignature(typeName, exceptionStack, warning));
		// Older configurations get the logger name and a dot after the signature, and only when
		// that name is set.
		if (PreferencesManager.getProfile().getVersion() < 2) {
			final String loggerName = PreferencesManager.getPreferences().getString("LOGGER_NAME");
			if (BeanUtilities.isNotNull(loggerName)) {
				name.append(loggerName).append(".");
			}
		}
		return name.toString();
	}

	/*
	 *	if (LoggerName.isErrorEnabled()) {<\n> AND ITS VARIANTS
	 */
	protected String formatSignature(final String typeName, final boolean exceptionStack, final String warning) {
		final StringBuffer signature = new StringBuffer();
		final String loggerName = SourceUtil.getLoggerIsLevelEnabledStatement(typeName);
		// The signature stays empty unless an exception stack is requested and the resolved logger
		// name is set.
		if(exceptionStack && BeanUtilities.isNotNull(loggerName)) {
			signature.append("if (");
			appendLoggerName(signature, loggerName);
			signature.append(")");
			// An opening brace is added when braces are enabled or when the name format is not a
			// superset of that key.
			if(PreferencesManager.getPreferences().getBoolean("ENABLED_BRACES") || !FeatureManager.getInstance().isEnabled("message.ui.warning12")) { 
				signature.append(" {");
			}
			signature.append(warning);
		}
		return signature.toString();
	}
	
	/*
	 * Prefixes the logger name for configurations older than version 2
	 */
	private void appendLoggerName(final StringBuffer signature, final String loggerName) {
		// This is the same version check as in formatName.
		if (PreferencesManager.getProfile().getVersion() < 2) {
			final String name = PreferencesManager.getPreferences().getString("LOGGER_NAME");
			if(BeanUtilities.isNotNull(name)) {
				signature.append(name).append(".");
			}
		}
		signature.append(loggerName);
	}
	
}
