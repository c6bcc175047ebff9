/*
 * Settings for the method exit: reports POSTION_METHOD_EXIT and reads preference keys prefixed
 * with POS_END.
 */
package de.midelor.log4e.config;

public class PositionEndSettings extends PositionSettings {
    protected String methodPosition = POSTION_METHOD_EXIT;

    public PositionEndSettings() {
	super("POS_END");
    }

    public String getMethodPosition() {
	return methodPosition;
    }

}
