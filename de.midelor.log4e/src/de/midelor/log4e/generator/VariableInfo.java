package de.midelor.log4e.generator;

/**
 * One variable of a log statement: its expression, type and style as given, and what writing it
 * found: its part of the message, whether it was skipped, whether its type is primitive and
 * whether the string generator writes it.
 */
public class VariableInfo {

	/**
	 * expression, type and style are set once in the constructor. The remaining fields are filled
	 * in by LogMessageWriter.createMessage.
	 */
	protected String expression;
	protected String type;
	protected String style;
	/**
	 * null when the variable was skipped as an already handled name.
	 */
	protected String messagePart;
	protected boolean skipped;
	protected boolean primitive;
	protected boolean useStringGenerator;

	public VariableInfo(String expression, String type, String style) {
		this.expression = expression;
		this.type = type;
		this.style = style;
	}

	public String getExpression() {
		return expression;
	}

	/** the type as written, e.g. "int" or "java.util.List" */
	public String getType() {
		return type;
	}

	public String getStyle() {
		return style;
	}

	public void setMessagePart(String messagePart) {
		this.messagePart = messagePart;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public void setPrimitive(boolean primitive) {
		this.primitive = primitive;
	}

	public void setUseStringGenerator(boolean useStringGenerator) {
		this.useStringGenerator = useStringGenerator;
	}
}
