package de.midelor.log4e.wizard;

/**
 * Holds the wizard inputs. Each row of parameters and variables is {type, name}; the page leaves
 * type null unless its "show type" box is checked. The setters keep the given array itself.
 */
public class AddPositionWizardModel {
    protected String message;

    /**
     * An empty selection is stored as a zero-length array, not as null.
     */
    protected String[][] variables;
    protected boolean variableShowType;

    protected String[][] parameters;
    protected boolean parametersShowType;

    protected String level;
    protected boolean levelEnabled;

    public String getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }


    public String[][] getParameters() {
        return parameters;
    }


    public String[][] getVariables() {
        return variables;
    }


    public void setLevel(String aLevel) {
        level = aLevel;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }


    public void setParameters(String[][] aParameters) {
        parameters = aParameters;
    }

    public void setVariables(String[][] aVariables) {
        variables = aVariables;
    }

    public boolean isParametersShowType() {
        return parametersShowType;
    }

    public boolean isVariableShowType() {
        return variableShowType;
    }

    public void setParametersShowType(boolean aParametersShowType) {
        parametersShowType = aParametersShowType;
    }

    public void setVariableShowType(boolean aVariableShowType) {
        variableShowType = aVariableShowType;
    }

    public boolean isLevelEnabled() {
        return levelEnabled;
    }

    public void setLevelEnabled(boolean aLeveleEnabled) {
        levelEnabled = aLeveleEnabled;
    }
}
