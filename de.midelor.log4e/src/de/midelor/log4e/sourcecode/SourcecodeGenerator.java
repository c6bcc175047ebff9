/*
 * Builds Java source text for logging statements from settings, the stored preferences and a
 * MethodInfoBean describing the enclosing method. The createLoggerMethod overloads narrow step by
 * step from PositionSettings to a message, a level or method position and an enabled flag. The
 * last overload fills a placeholder map, runs the logger template through SourceUtil, and wraps
 * the result in an optional is-enabled guard before formatting with the indent and line delimiter.
 * The other public methods (replacement, modification, surrounding if, return invocation) reuse
 * the same head, guard and formatting helpers. Preferences are read from PreferencesManager on
 * each call, so changes take effect on the next generation.
 */
package de.midelor.log4e.sourcecode;

import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.config.PositionOtherSettings;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.exceptions.Log4EAppException;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.wizard.AddPositionWizardModel;
import de.midelor.util.BeanUtilities;

import java.util.HashMap;
import java.util.Map;

public class SourcecodeGenerator {
	

    /**
     * Reads the message from the "MSG" setting and hands it on, so callers that have no message of
     * their own get the configured one.
     */
    public static String createLoggerMethod(
        PositionSettings positionSettings, MethodInfoBean methodInfoBean,
        String exception, int indent, String lineDelim) {
        // read data from space holder

        String message = positionSettings.getString("MSG");
        return createLoggerMethod(positionSettings, methodInfoBean, message,
            exception, indent, lineDelim);
    }


    /**
     * With "POS_POSITION_LOGGER" set, the enabled flag comes from the method position; otherwise
     * it comes from the level taken from "LEVEL".
     */
    public static String createLoggerMethod(
        PositionSettings positionSettings, MethodInfoBean methodInfoBean,
        String message, String exception, int indent, String lineDelim) {

        // get values
        String level = positionSettings.getString("LEVEL");

        boolean isEnabled = false;

        if (positionSettings.getBoolean("POS_POSITION_LOGGER")) {
            String methodPosition = positionSettings.getMethodPosition();
            isEnabled = SourceUtil.isPositionEnabled(methodPosition);
        } else {
            isEnabled = SourceUtil.isLevelEnabled(level);
        }

        return createLoggerMethod(positionSettings, methodInfoBean, message,
            level, isEnabled, exception, indent, lineDelim);
    }

    
    public static String createLoggerMethod(
        PositionSettings positionSettings, MethodInfoBean methodInfoBean,
        String message, String level, boolean isEnabled, String exception, int indent, String lineDelim) {

        // Clearing the name on the caller's bean makes createMethodInfo return "" and leaves
        // ${enclosing_method_only} null, so no method text appears in the statement.
        boolean methodInfo = positionSettings.getBoolean("POS_METHOD_INFO");
        if (!methodInfo) {
            // do not want any method information
            methodInfoBean.setMethodName(null);
        }
        
        // The position stays null unless position logging is on, and that null is what selects the
        // level branch in the final overload.
        String methodPosition = null; 
        if (positionSettings.getBoolean("POS_POSITION_LOGGER")) {
            methodPosition = positionSettings.getMethodPosition();
        }
                
        return createLoggerMethod(methodInfoBean, methodPosition, message, level, isEnabled, exception, indent, lineDelim);
    }


    public static String createLoggerMethod(MethodInfoBean methodInfoBean,
        String methodPosition, String message, String level, boolean isEnabled, String exception, int indent, String lineDelim) {

        Preferences preferences = PreferencesManager.getPreferences();

        // do format stuff here
        StringBuffer buf = new StringBuffer();

        if (methodInfoBean != null) {
            // The configured parenthesis strings are stored on the bean because createMethodInfo
            // reads them from there rather than from the preferences.
            methodInfoBean.setParenthesisOpen(preferences
                .getString("FORMAT_PARENTHESIS_OPEN"));
            methodInfoBean.setParenthesisClose(preferences
                .getString("FORMAT_PARENTHESIS_CLOSE"));
        }
        String delimiter = preferences.getString("FORMAT_DELIMITER");
        String delimiter_msg = preferences
            .getString("FORMAT_DELIMITER_MSG");

        // May be null when POS_METHOD_INFO was off, which in turn makes enclosingMethodInfo empty.
        String enclosingMethodOnly = methodInfoBean.getMethodName();
        String enclosingMethodArguments = createVariables(methodInfoBean
            .getParameters());
        String enclosingMethodInfo = createMethodInfo(methodInfoBean,
            enclosingMethodOnly, enclosingMethodArguments);
        String enclosingPackage = methodInfoBean.getPackageName();
        String messageInfo = createMessage(methodInfoBean, message,
            delimiter_msg);
        String returnValueInfo = createReturnValue(methodInfoBean, message,
            delimiter);

        // A missing exception becomes the text "null", so a template that passes ${exception}
        // still compiles as a Java null argument.
        String exceptionInfo = BeanUtilities.isNull(exception) ? "null"
            : exception;

        // Each key is a placeholder that SourceUtil.replaceVariables substitutes in both the head
        // and the logger template; a null value (e.g. message) is passed through as is.
        Map map = new HashMap();
        map.put("${delimiter}", delimiter);
        map.put("${delimiter_msg}", delimiter_msg);
        map.put("${enclosing_package}", enclosingPackage);
        map.put("${enclosing_type}", methodInfoBean.getClassName());
        map.put("${enclosing_method_only}", enclosingMethodOnly);
        map.put("${enclosing_method_arguments}", enclosingMethodArguments);
        map.put("${enclosing_method}", enclosingMethodInfo);
        map.put("${message}", messageInfo);
        map.put("${exception}", exceptionInfo);
        map.put("${return_value}", returnValueInfo);

        String isLoggerTemplate, loggerTemplate, endStatement;
        // Position and level paths differ only in which SourceUtil templates they use; the start
        // and end helpers must come from the same path so the braces match.
        if (methodPosition != null) {
            isLoggerTemplate = createLoggerPositionHead(
                methodPosition, isEnabled);
            loggerTemplate = SourceUtil
                .getLoggerPositionStatement(methodPosition);

            endStatement = createIsPositionEnabledEnd(methodPosition,
                isEnabled);

        } else {
            isLoggerTemplate = createLoggerLevelHead(level, isEnabled);
            loggerTemplate = SourceUtil.getLoggerLevelStatement(level);

            endStatement = createIsLevelEnabledEnd(level, isEnabled);
        }

        // The variables are replaced in the head (is-enabled guard and logger name) and in the
        // logger statement.
        isLoggerTemplate = SourceUtil.replaceVariables(isLoggerTemplate, map);
        String loggerStatement = SourceUtil.replaceVariables(loggerTemplate,
            map);

        // Order matters: guard plus logger name and dot, then the call, then ";", then the closing
        // brace. E.g. with LOGGER_NAME "log" and guard template "g()" this gives "if (log.g())
        // {log." + statement + ";}".
        buf.append(isLoggerTemplate);
        buf.append(loggerStatement);
        buf.append(";");
        buf.append(endStatement);

        String content = SourceUtil.chopUnnecessary(buf.toString(),
            new String[] { delimiter, delimiter_msg });
        // Formatting runs last, on the whole assembled block, so the guard and the call are
        // indented together.
        String formattedContent = StubUtility.codeFormat(content, indent,
            lineDelim);

        return formattedContent;
    }

    
	/**
	 * E.g. name "foo", parentheses "(" and ")" and arguments "int a = \" + a + \"" give foo(int a
	 * = " + a + "); a name rejected by BeanUtilities.isNotNull leaves the result empty.
	 */
	protected static String createMethodInfo(MethodInfoBean methodInfoBean, String methodName, String methodArguments) {
		if (methodName == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		if (BeanUtilities.isNotNull(methodName)) {
			buf.append(methodName);
			buf.append(methodInfoBean.getParenthesisOpen());
			buf.append(methodArguments);
			buf.append(methodInfoBean.getParenthesisClose());
		}
		return buf.toString();
	}
	

	/**
	 * @param message    MUST BE ALREADY prepared !
	 */
	protected static String createMessage(MethodInfoBean methodInfoBean, String message, String delimiter_msg) {
		// A null message stays null so the ${message} value is null rather than just the variable
		// list.
		if (message != null) {
			StringBuffer buf = new StringBuffer();
			buf.append(message);
			
			if (methodInfoBean != null) {
				// The message delimiter is added only when there is variable text to separate from
				// the message.
				String variables = createVariables(methodInfoBean.getVariables());			
				if (BeanUtilities.isNotNull(variables)) {
					buf.append(delimiter_msg);
					buf.append(variables);
				}			
			}

			return buf.toString();
		}
		return null;
	}
	

	/**
	 * Each row is {type, name} and needs at least two entries; either may be null. E.g.
	 * {{"int","x"},{null,"y"}} gives: int x = " + x + ", y = " + y + ".
	 */
	protected static String createVariables(String[][] variables) {
		if (variables == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		if (variables != null) {
			for (int i = 0; i < variables.length; i++) {
				if (variables[i][0] != null) {
					buf.append(variables[i][0]);
				}
				if (variables[i][1] != null) {
					if (variables[i][0] != null) {
						buf.append(" ");
					}
					buf.append(variables[i][1]);
					// The quotes close and reopen the template's string literal so the variable's
					// value is concatenated at runtime.
					buf.append(" = \" + ");
					buf.append(variables[i][1]);
					buf.append(" + \"");
				}
				if (i < variables.length - 1) {
					buf.append(", ");
				}
			}
		}
		return buf.toString();
	}

	

	/**
	 * Without a return value the result is "", so ${return_value} then adds nothing. E.g.
	 * delimiter ", ", FORMAT_RETURN_VALUE_NAME "ret=" and value "returnString" give: , ret=" +
	 * returnString + ".
	 */
	protected static String createReturnValue(MethodInfoBean methodInfoBean, String message, String delimiter) {
		StringBuffer buf = new StringBuffer();
		
		if (methodInfoBean != null && methodInfoBean.getReturnValue() != null) {
			buf.append(delimiter)
				.append(PreferencesManager.getPreferences().getString("FORMAT_RETURN_VALUE_NAME"))
				.append("\" + ")
				.append(methodInfoBean.getReturnValue())
				.append(" + \"");
		}

		return buf.toString();
	}


	/**
	 * Unlike createVariables each part starts with a space and the literal is reopened only
	 * between rows. E.g. {{"int","x"},{"int","y"}} gives: int x = " + x + ", int y = " + y.
	 */
	protected static String createLocalVarInfo(MethodInfoBean methodInfoBean) {
		if (methodInfoBean == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();

		String[][] variables = methodInfoBean.getVariables();
		if (BeanUtilities.isNotNull(variables)) {
			for (int i = 0; i < variables.length; i++) {
				if (variables[i][0] != null) {
					buf.append(" ");
					buf.append(variables[i][0]);
				}
				if (variables[i][1] != null) {
					buf.append(" ");
					buf.append(variables[i][1]);
					buf.append(" = \" + ");
					buf.append(variables[i][1]);
				}
				if (i < variables.length - 1) {
					buf.append(" + \"");
					buf.append(",");
				}
			}
		}
		return buf.toString();
	}
		

	/**
	 * The guard start may be empty, in which case the head is just the logger name and a dot,
	 * ready for the logger statement.
	 */
	protected static String createLoggerPositionHead(String methodPosition, boolean methodPositionEnabled) {
		
		StringBuffer loggerHeadBuf = new StringBuffer();
		
		loggerHeadBuf.append(createIsPositionEnabledStart(methodPosition, methodPositionEnabled))
			.append(PreferencesManager.getPreferences().getString("LOGGER_NAME"))
			.append(".");
		
		return loggerHeadBuf.toString();
	}		
    
	protected static String createIsPositionEnabledStart(String methodPosition, boolean methodPositionEnabled) {
		StringBuffer buf = new StringBuffer();
			
		String isPositionStatementTemplate = SourceUtil.getLoggerIsPositionStatement(methodPosition);
					
		// A guard is opened only when the position is enabled and SourceUtil has a non-null
		// is-statement for it.
		if (methodPositionEnabled && BeanUtilities.isNotNull(isPositionStatementTemplate)) {
			buf.append("if (")
				.append(PreferencesManager.getPreferences().getString("LOGGER_NAME"))
				.append(".")
				.append(isPositionStatementTemplate)
				.append(") {");
		}
		
		return buf.toString();
	}


	protected static String createIsPositionEnabledEnd(String methodPosition, boolean methodPositionEnabled) {
		StringBuffer buf = new StringBuffer();
			
		// The template is looked up again with the same test as the start method, so a brace is
		// closed exactly when one was opened.
		boolean isStatementExisits = BeanUtilities.isNotNull(SourceUtil.getLoggerIsPositionStatement(methodPosition));
		
		if (methodPositionEnabled && isStatementExisits) {		
			buf.append("}");
		}
		
		return buf.toString();
	}
	
	
    /**
     * Level counterpart of createLoggerPositionHead: optional is-enabled guard, then logger name
     * and dot.
     */
    protected static String createLoggerLevelHead(String level, boolean levelEnabled) {

        StringBuffer loggerHeadBuf = new StringBuffer();

        loggerHeadBuf
            .append(createIsLevelEnabledStart(level, levelEnabled))
            .append(
                PreferencesManager.getPreferences().getString(
                    "LOGGER_NAME"))
            .append(".");

        return loggerHeadBuf.toString();
    }
    

    protected static String createIsLevelEnabledStart(String level, boolean levelEnabled) {
        StringBuffer buf = new StringBuffer();

        String isLevelStatementTemplate = SourceUtil.getLoggerIsLevelEnabledStatement(level);

        // Same rule as for positions: no enabled flag or no is-enabled template means no if-block.
        if (levelEnabled && BeanUtilities.isNotNull(isLevelStatementTemplate)) {
            buf.append("if (")
                .append(
                    PreferencesManager.getPreferences().getString(
                        "LOGGER_NAME"))
                .append(".").append(isLevelStatementTemplate)
                .append(") {");
        }

        return buf.toString();
    }
    
    
    protected static String createIsLevelEnabledEnd(String level, boolean levelEnabled) {
        StringBuffer buf = new StringBuffer();

        boolean isStatementExisits = BeanUtilities.isNotNull(SourceUtil.getLoggerIsLevelEnabledStatement(level));

        // Mirrors createIsLevelEnabledStart's condition so an opened "{" always gets its "}".
        if (levelEnabled && isStatementExisits) {
            buf.append("}");
        }

        return buf.toString();
    }
        
	
    /**
     * Whether name is taken by one of the rows of type and name, e.g. "logger" in
     * {{"Logger", "logger"}}; loggerName stands in for a null name.
     */
    public static boolean isNameUsed(String[][] variables, String name, String loggerName) {
        String used = name != null ? name : loggerName;
        if (variables == null || used == null) {
            return false;
        }
        // Only the name column is compared, with case-sensitive equals; rows need at least two
        // entries.
        for (int i = 0; i < variables.length; i++) {
            if (used.equals(variables[i][1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * The statement at the caret (position "other") for the names of the block and the level,
     * message, method, indent and line delimiter of the context.
     * 
     * @throws Log4EAppException if no logger profile is chosen to write it with
     */
    public static String generate(AddPositionWizardModel block, AddPositionWizardModel context,
        Profile profile) throws Log4EAppException {
        if (profile == null) {
            throw new Log4EAppException("no logger profile"); //$NON-NLS-1$
        }
        // The bean carries only the context's method name and the block's parameters and
        // variables; the other fields are null.
        MethodInfoBean methodInfoBean = new MethodInfoBean(null, null, context.getMethodName(), null, null,
            block.getParameters(), block.getAllVariables(), null);
        // Level and enabled flag are taken from the context as given rather than recomputed, and
        // no exception is passed, so ${exception} becomes "null".
        return createLoggerMethod(new PositionOtherSettings(), methodInfoBean, context.getMessage(),
            context.getLevel(), context.isLevelEnabled(), null, context.getIndentLevel(),
            context.getLineDelimiter());
    }

	/**
	 * E.g. "String" gives "returnString".
	 */
	public static String createReturnValueName(String typename) {
		return new StringBuffer("return")
			.append(typename)
			.toString();
	}
    
    
    /**
     * @param typename e.g. java.lang.String - IMPORTANT: Expected to be Full-Name
     * @param returnValue the name of the variable to be returned e.g. returnString
     */    
    public static String createReturnInvocation(String typename, String returnValue, String invocation, int indent, String lineDelim) {
        // E.g. "java.lang.String", "returnString" and "foo()" give java.lang.String returnString =
        // foo(); before formatting.
        StringBuffer returnInvocation = new StringBuffer();
        returnInvocation
            .append(typename)
            .append(" ")
            .append(returnValue)
            .append(" = ")
            .append(invocation)
            .append(";");

        String formattedContent = StubUtility.codeFormat(returnInvocation
            .toString(), indent, lineDelim);

        return formattedContent;
    }
    
    
    public static String createReplacement(MethodInfoBean methodInfoBean, String message,
        String level, String exception, int indent, String lineDelim) {

        StringBuffer replacement = new StringBuffer();

        // The enabled flag is computed from the level, and a null position is passed below so the
        // level templates are used.
        boolean levelEnabled = SourceUtil.isLevelEnabled(level);

        replacement.append(createLoggerLevelHead(level, levelEnabled));

        // Wraps an expression so it splices into the quoted message template, for example x gives
        // " + x + ". A call without argument (println()) has no message.
        if (message != null) {
            message = new StringBuffer("\" + ")
                .append(message).append(" + \"").toString();
        }

        String formattedContent = SourcecodeGenerator.createLoggerMethod(
            methodInfoBean, null, message, level, levelEnabled, exception, indent,
            lineDelim);

        return formattedContent;
    }


    public static String createModification(MethodInfoBean methodInfoBean,
        String methodPosition, String message, String level, boolean isEnabled, String exception, int indent, String lineDelim) {

        // check if quotation marks are needed at the end and start of message
        int firstPlus = message.indexOf("+");
        int firstQuote = message.indexOf("\"");
        if (firstPlus < firstQuote) {
            message = new StringBuffer("\" + ").append(message).toString();
        }

        int lastPlus = message.lastIndexOf("+");
        int lastQuote = message.lastIndexOf("\"");
        // If the last plus follows the last quote the text ends with an expression, so a plus and
        // opening quote are appended; e.g. "abc" + x becomes "abc" + x + ".
        if (lastPlus > lastQuote) {
            message = new StringBuffer(message).append(" + \"")
                .toString();
        }

        return SourcecodeGenerator.createLoggerMethod(methodInfoBean,
            methodPosition, message, level, isEnabled, exception, indent, lineDelim);
    }


    /**
     * Wraps an existing invocation in the level guard; when the level is disabled or has no
     * is-enabled template, only the formatted invocation is returned.
     */
    public static String createSurroundingIfLevelStatement(
        String loggerInvocation, String level, int indent, String lineDelim) {

        StringBuffer buf = new StringBuffer();

        boolean levelEnabled = SourceUtil.isLevelEnabled(level);

        buf
            .append(createIsLevelEnabledStart(level, levelEnabled))
            .append(loggerInvocation)
            .append(createIsLevelEnabledEnd(level, levelEnabled));

        String formattedContent = StubUtility.codeFormat(buf.toString(), indent,
            lineDelim);
        return formattedContent;
    }

    
    /**
     * Position counterpart: the guard appears only for an enabled position that has an
     * is-statement template.
     */
    public static String createSurroundingIfPositionStatement(
        String loggerInvocation, String methodPosition, int indent, String lineDelim) {

        StringBuffer buf = new StringBuffer();

        boolean methodPositionEnabled = SourceUtil.isPositionEnabled(methodPosition);

        buf
            .append(createIsPositionEnabledStart(methodPosition, methodPositionEnabled))
            .append(loggerInvocation)
            .append(createIsPositionEnabledEnd(methodPosition, methodPositionEnabled));

        String formattedContent = StubUtility.codeFormat(buf.toString(), indent,
            lineDelim);
        return formattedContent;
    }

}
