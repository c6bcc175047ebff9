package de.midelor.log4e.position;

/**
 * An empty catch block; its preferences are read under the POS_EMPTY_CATCH prefix.
 */
public class EmptyCatchPosition extends MethodPosition {
	public EmptyCatchPosition() { super("POS_EMPTY_CATCH"); }
	/**
	 * fromName(METHOD_EMPTY_CATCH) gives back this class, so the two stay paired.
	 */
	public String position() { return METHOD_EMPTY_CATCH; }
}
