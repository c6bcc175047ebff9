package de.midelor.log4e.template;

import de.midelor.log4e.operations.LoggerUtil;
import de.midelor.log4e.sourcecode.MethodInfoBean;

import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;

/**
 * The method information a logger statement is rebuilt from (class, package, method, parameters,
 * return value), plus the template statement and the variables text found in the old statement.
 */
public class ExpandTemplate extends MethodInfoBean {

	private String statement;

	/**
	 * Appended to the message, after the FORMAT_DELIMITER_MSG delimiter, by
	 * TemplateFormatter.getString.
	 */
	private String variablesText;

	/**
	 * @param className the enclosing type
	 * @param qualifiedName the enclosing type with its package
	 * @param methodSignature the enclosing method with its parameter types
	 * @param methodName the enclosing method
	 * @param parameters rows of {type, name} of the method parameters
	 * @param statement the template statement, may be null
	 * @param returnTypeName the name of the method's return type
	 * The other arguments are not known where the statement is rebuilt and are passed as null.
	 */
	public ExpandTemplate(String className, String qualifiedName, String methodSignature, String methodName,
			String parenthesisOpen, String parenthesisClose, String[][] variables, String[][] parameters,
			String returnValue, String statement, String message, String userMessage, String returnTypeName) {
		super(className, packageOf(qualifiedName, className), methodName, parenthesisOpen, parenthesisClose,
				parameters, variables, returnValue);
		this.statement = statement;
	}

	/**
	 * Cuts the class name and the dot before it off the end, e.g. "a.b.Foo" with "Foo" gives
	 * "a.b". Returns null when either argument is null or the qualified name is no longer than the
	 * class name, e.g. "Foo" with "Foo".
	 */
	private static String packageOf(String qualifiedName, String className) {
		if (qualifiedName == null || className == null || qualifiedName.length() <= className.length()) {
			return null;
		}
		return qualifiedName.substring(0, qualifiedName.length() - className.length() - 1);
	}

	/** The variables text (${variables}) of the old statement, written after the message. */
	public void setVariables(String variablesText) {
		this.variablesText = variablesText;
	}

	public String getVariablesText() {
		return variablesText;
	}

	/** The name of a new variable for the value the return statement returns (see LoggerUtil). */
	public String getReturnReplacement(ReturnStatement returnStatement, Type returnType) {
		return LoggerUtil.createReturnValueName(returnStatement, returnType);
	}

	/** The returned expression, unless it is a method invocation; null if there is none. */
	public String getReturnValue(ReturnStatement returnStatement) {
		// A null return statement gives null without calling LoggerUtil.
		return returnStatement == null ? null : LoggerUtil.getReturnValueName(returnStatement);
	}

	/** Sets the return value the statement logs. */
	public void setString(String returnValue) {
		setReturnValue(returnValue);
	}

	public String getStatement() {
		return statement;
	}
}
