/*
 * Reports POSTION_METHOD_RETURN while reading its preferences under the POS_END prefix, which
 * PositionEndSettings also uses.
 */
package de.midelor.log4e.config;

public class PositionReturnSettings extends PositionSettings {
    protected String methodPosition = POSTION_METHOD_RETURN;

    public PositionReturnSettings() {
	super("POS_END");
    }

    public String getMethodPosition() {
	return methodPosition;
    }

}
