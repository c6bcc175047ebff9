/*
 * Settings for the method start: reports POSTION_METHOD_START and reads preference keys prefixed
 * with POS_START.
 */
package de.midelor.log4e.config;

public class PositionStartSettings extends PositionSettings {
    protected String methodPosition = POSTION_METHOD_START;

    public PositionStartSettings() {
	super("POS_START");
    }

    public String getMethodPosition() {
	return methodPosition;
    }

}
