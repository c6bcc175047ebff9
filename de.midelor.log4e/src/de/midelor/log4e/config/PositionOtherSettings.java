/*
 * Fallback settings: reports POSTION_METHOD_OTHER and reads preference keys prefixed with
 * BLOCK_POSTION_OTHER.
 */
package de.midelor.log4e.config;

public class PositionOtherSettings extends PositionSettings {
    protected String methodPosition = POSTION_METHOD_OTHER;

    public PositionOtherSettings() {
	super("BLOCK_POSTION_OTHER");
    }

    public String getMethodPosition() {
	return methodPosition;
    }

    
}
