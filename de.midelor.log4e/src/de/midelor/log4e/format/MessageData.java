package de.midelor.log4e.format;

/**
 * What one log statement is formatted from: the message templates, the level, whether it is
 * enabled, and the caller's layout (text, offset, indent, inline, wrap, terminate).
 */
public class MessageData {

	/**
	 * message and userMessage hold the position's _MSG and _MSG_USER values as read by
	 * MessageFormatter.formatMessage; either may be null.
	 */
	protected String message;
	protected String userMessage;
	protected String level;
	/**
	 * With a position logger this comes from the position, not from level, so the two need not
	 * agree.
	 */
	protected boolean levelEnabled;
	protected String text;
	protected int offset;
	protected String indent;
	protected boolean stringGenerator;
	protected boolean inline;
	protected boolean wrap;
	protected boolean terminate;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelEnabled(boolean levelEnabled) {
		this.levelEnabled = levelEnabled;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setIndent(String indent) {
		this.indent = indent;
	}

	public void setStringGenerator(boolean stringGenerator) {
		this.stringGenerator = stringGenerator;
	}

	public void setInline(boolean inline) {
		this.inline = inline;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setTerminate(boolean terminate) {
		this.terminate = terminate;
	}
}
