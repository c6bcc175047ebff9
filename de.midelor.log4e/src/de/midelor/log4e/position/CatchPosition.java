/*
 * Catch-clause position: reads preferences under the POS_CATCH key prefix and reports the
 * METHOD_CATCH name from position().
 */
package de.midelor.log4e.position;

public class CatchPosition extends MethodPosition {	
	protected String catchName = MethodPosition.METHOD_CATCH;
	
	public CatchPosition() {
		super("POS_CATCH");
	}
	
	@Override
	public String position() {
		return catchName;
	}
}
