package de.midelor.log4e.position;

/**
 * Before a return; it shares the POS_END prefix with the end of a method.
 */
public class ReturnPosition extends MethodPosition {
	/**
	 * Same prefix as ExitPosition, so both read the same preference keys.
	 */
	public ReturnPosition() { super("POS_END"); }
	public String position() { return METHOD_RETURN; }
}
