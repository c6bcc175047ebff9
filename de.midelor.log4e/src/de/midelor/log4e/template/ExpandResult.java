package de.midelor.log4e.template;

/**
 * What was read from an old logger statement and is written into the new one: its position (null
 * for a level statement), level, message, user message, exception, return variable and which
 * parameter details are logged.
 */
public class ExpandResult {

	private String position;
	private String message;
	private String userMessage;
	private String level;
	/**
	 * Stored under the name insert but read and written through setExpanded and isExpanded.
	 */
	private boolean insert;
	private String exception;
	private boolean paramTypes;
	private boolean paramNames;
	private boolean paramValues;
	private int indent;
	/**
	 * Only its line endings are used: TemplateFormatter picks CRLF when the text contains \r\n
	 * anywhere, otherwise LF.
	 */
	private String source;

	/** The method position (POSTION_METHOD_*) of a position statement, null for a level statement. */
	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	/** The message found in the statement. */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/** The user message found in the statement. */
	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public String getUserMessage() {
		return userMessage;
	}

	/** The level of the statement, e.g. DEBUG. */
	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	/** Whether the statement is inserted with its is-enabled guard (false: the guard is kept). */
	public void setExpanded(boolean insert) {
		this.insert = insert;
	}

	public boolean isExpanded() {
		return insert;
	}

	/** The exception the statement logs (the variable of the enclosing catch clause). */
	public void setException(String exception) {
		this.exception = exception;
	}

	public String getException() {
		return exception;
	}

	public void setParamTypes(boolean paramTypes) {
		this.paramTypes = paramTypes;
	}

	public boolean isParamTypes() {
		return paramTypes;
	}

	/**
	 * There is no getter for names; a set names flag is only seen through isParamValues.
	 */
	public void setParamNames(boolean paramNames) {
		this.paramNames = paramNames;
	}

	public void setParamValues(boolean paramValues) {
		this.paramValues = paramValues;
	}

	public boolean isParamValues() {
		// Names imply values: a statement asked to log names keeps the value column of its
		// parameter rows in TemplateFormatter.getString.
		return paramValues || paramNames;
	}

	/** The indentation level of the statement. */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	public int getIndent() {
		return indent;
	}

	/** The text of the unit. */
	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
