package de.midelor.log4e.position;

/**
 * Start of a method; its preferences are read under the POS_START prefix.
 */
public class StartPosition extends MethodPosition {
	public StartPosition() { super("POS_START"); }
	/**
	 * fromName(METHOD_START) creates this class, and position() returns that same name.
	 */
	public String position() { return METHOD_START; }
}
