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

    /*
     * What the statement at the caret is generated from besides the wizard inputs: the names the
     * block can see, the levels to choose from, and how the statement is written.
     */
    protected String[][] fields;
    protected String[][] outerVariables;
    protected String[][] allVariables;
    protected String[] levels;
    protected String loggerName;
    protected String methodName;
    protected int indentLevel;
    protected String lineDelimiter;
    protected boolean insertMode;
    protected boolean formatted;

    public String[][] getFields() {
        return fields;
    }

    public void setFields(String[][] aFields) {
        fields = aFields;
    }

    /** variables of enclosing methods or classes an inner class can see */
    public String[][] getOuterVariables() {
        return outerVariables;
    }

    public void setOuterVariables(String[][] aOuterVariables) {
        outerVariables = aOuterVariables;
    }

    /** the local variables, fields, parameters and outer variables in one list */
    public String[][] getAllVariables() {
        return allVariables;
    }

    public void setAllVariables(String[][] aAllVariables) {
        allVariables = aAllVariables;
    }

    public String[] getLevels() {
        return levels;
    }

    public void setLevels(String[] aLevels) {
        levels = aLevels;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String aLoggerName) {
        loggerName = aLoggerName;
    }

    /** The name the statement calls the logger by as a field: the logger name. */
    public String getFieldName() {
        return loggerName;
    }

    /** The name the statement calls the logger by as a local variable: the logger name. */
    public String getVariableName() {
        return loggerName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String aMethodName) {
        methodName = aMethodName;
    }

    public int getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(int aIndentLevel) {
        indentLevel = aIndentLevel;
    }

    public String getLineDelimiter() {
        return lineDelimiter;
    }

    public void setLineDelimiter(String aLineDelimiter) {
        lineDelimiter = aLineDelimiter;
    }

    /** whether the statement is inserted at the caret, not at a method position */
    public void setInsertMode(boolean aInsertMode) {
        insertMode = aInsertMode;
    }

    /** whether the statement is formatted for the buffer after it is generated */
    public void setFormatted(boolean aFormatted) {
        formatted = aFormatted;
    }
}
