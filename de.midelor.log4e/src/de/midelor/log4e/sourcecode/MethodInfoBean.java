/*
 * Carries the description of one method as plain fields: enclosing class and package, method name,
 * the text of its opening and closing parentheses, parameter and variable tables, and return type,
 * with a getter and setter for each. The constructor fills every field except the constructor
 * flag, which stays false until setConstructor(true) is called. packageName has no setter, so it
 * is fixed once the bean is built.
 */
package de.midelor.log4e.sourcecode;

public class MethodInfoBean {

    protected String className;
    protected String methodName;
    protected String packageName;
    protected String parenthesisOpen;
    protected String parenthesisClose;
    /**
     * The array passed in is kept as is rather than copied, and its row shape is never checked;
     * variables is handled the same way.
     */
    protected String[][] parameters;
    protected String[][] variables;
    // values can be "int", "float", "Navigator", etc.
    protected String returnValue;
    protected boolean constructor;

    public MethodInfoBean(String className, String packageName,
            String methodName, String parenthesisOpen,
            String parenthesisClose, String[][] paramaters,
            String[][] variables, String returnValue) {

        this.className = className;
        this.packageName = packageName;
        this.methodName = methodName;
        this.parenthesisOpen = parenthesisOpen;
        this.parenthesisClose = parenthesisClose;
        this.parameters = paramaters;
        this.variables = variables;

        this.returnValue = returnValue;

    }

    public String getMethodName() {
        return this.methodName;
    }

    /**
     * Returns the stored array itself, so writing into it also changes this bean's state.
     */
    public String[][] getParameters() {
        return this.parameters;
    }

    public String getParenthesisClose() {
        return this.parenthesisClose;
    }

    public String getParenthesisOpen() {
        return this.parenthesisOpen;
    }

    public String getReturnValue() {
        return this.returnValue;
    }

    public String[][] getVariables() {
        return this.variables;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setParameters(String[][] parameters) {
        this.parameters = parameters;
    }

    public void setParenthesisClose(String parenthesisClose) {
        this.parenthesisClose = parenthesisClose;
    }

    public void setParenthesisOpen(String parenthesisOpen) {
        this.parenthesisOpen = parenthesisOpen;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setVariables(String[][] variables) {
        this.variables = variables;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isConstructor() {
        return constructor;
    }

    public void setConstructor(boolean constructor) {
        this.constructor = constructor;
    }

    public String getPackageName() {
        return packageName;
    }

}
