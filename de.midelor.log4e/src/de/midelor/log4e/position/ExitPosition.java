package de.midelor.log4e.position;

/**
 * End of a method; its preferences are read under the POS_END prefix.
 */
public class ExitPosition extends MethodPosition {
	public ExitPosition() { super("POS_END"); }
	/**
	 * ReturnPosition reads the same POS_END keys but reports METHOD_RETURN.
	 */
	public String position() { return METHOD_EXIT; }
}
