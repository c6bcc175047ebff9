/*
 * Settings for the catch position: reports POSTION_METHOD_CATCH and reads preference keys prefixed
 * with POS_CATCH.
 */
package de.midelor.log4e.config;

public class PositionCatchSettings extends PositionSettings {
    protected String methodPosition = POSTION_METHOD_CATCH;

    public PositionCatchSettings() {
	super("POS_CATCH");
    }

    public String getMethodPosition() {
	return methodPosition;
    }

    
}
