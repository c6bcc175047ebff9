package de.midelor.log4e.position;

/**
 * Any other position; its preferences are read under the BLOCK_POSTION_OTHER prefix.
 */
public class OtherPosition extends MethodPosition {
	public OtherPosition() { super("BLOCK_POSTION_OTHER"); }
	/**
	 * fromName maps this name, and any unknown name, to OtherPosition.
	 */
	public String position() { return METHOD_OTHER; }
}
