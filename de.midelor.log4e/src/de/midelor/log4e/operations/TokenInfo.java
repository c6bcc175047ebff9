/*
 * Pairs a token's source text with its start value in one mutable holder, with getters, setters
 * and a readable string form for debugging.
 */
package de.midelor.log4e.operations;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple class to combine Token-source and -sourceStart-properties.
 */
class TokenInfo {

	private static final Log logger = LogFactory.getLog(TokenInfo.class);

	protected int sourcestart;

	protected String source;

	/**
	 * Both values are stored as given, with no checks, so a null source is kept.
	 */
	public TokenInfo(int sourcestart, String source) {
		super();
		this.sourcestart = sourcestart;
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public int getSourcestart() {
		return sourcestart;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourcestart(int sourcestart) {
		this.sourcestart = sourcestart;
	}

	/**
	 * For example, start 12 and source "foo" give "TokenInfo[12 : foo]".
	 */
	public String toString() {
		return new StringBuffer("TokenInfo[").append(this.sourcestart).append(" : ").append(this.source).append("]").toString();
	}
}
