package de.midelor.log4e.operations;

import de.midelor.eclipse.jdt.util.ASTUtil;
import de.midelor.eclipse.jdt.util.StubUtility;
import de.midelor.eclipse.jface.preference.Preferences;
import de.midelor.log4e.StringScanner;
import de.midelor.log4e.config.PositionSettings;
import de.midelor.log4e.constants.LogLevels;
import de.midelor.log4e.preferences.PreferencesKeys;
import de.midelor.log4e.preferences.PreferencesManager;
import de.midelor.log4e.preferences.profile.Profile;
import de.midelor.log4e.sourcecode.SourceUtil;
import de.midelor.log4e.sourcecode.SourcecodeGenerator;
import de.midelor.util.BeanUtilities;

import nls.check.NlsStringChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.Type;

/**
 * Helper class providing various methods which can be used
 * when dealing with Loggers.
 */
public class LoggerUtil {
	
	private static final Log logger = LogFactory.getLog(LoggerUtil.class);
	
	/**
	 * This method tries to find the if(logger.isDebugEnabled())-statement
	 * which surrounds the given MethodInvocation (recursively - independent
	 * whether methodInvocation is enclosed by other if-statements or not: always finds
	 * the right if-statement or null).
	 * 
	 * @param methodInvocation A MethodInvocation representing a logger.
	 * @return the if-statement surrounding the given MethodInvocation,
	 * or null if no isDebugEnabled-statement surrounds the given MethodInvocation.
	 */
	public static IfStatement getSurroundingIfEnabledStatement(final MethodInvocation methodInvocation) {
		if (methodInvocation == null) {
			return null;
			}
		// The search starts at the nearest enclosing if-statement and continues outwards.
		final IfStatement ifStatement = ASTUtil.getParentIfStatement(methodInvocation);
		// Level and position are both derived. isLoggerIfLevelStatement prefers the position
		// whenever it is non-null.
		final String level = doGetLoggerLevel(methodInvocation);
		final String position = doGetPositionLoggerPosition(methodInvocation);
		
		return isLoggerIfStatement(ifStatement, level, position);
	}
	
	/**
	 * This method tries to find the surrounding if(logger.isDebugEnabled())-statement
	 * recursively.
	 * Independent of how many other if-statements a logger MethodInvocation is enclosed in,
	 * this method always returns the right isDebugEnabled-if-statement or null.
	 * 
	 * @param ifStatement The if-statement to start with.
	 * @param level if set, the logger's level. Either level or positionLoggerPosition has to be set.
	 * @param positionLoggerPosition if set, one of the preference keys
	 * LOGGER_POS_START_STATEMENT, LOGGER_POS_END_STATEMENT, LOGGER_POS_CATCH_STATEMENT.
	 * Either level or positionLoggerPosition has to be set.
	 * @return The surrounding if-statement enclosing the wanted logger MethodInvocation or null.
	 */
	public static IfStatement isLoggerIfStatement(final IfStatement ifStatement,
		final String level, final String positionLoggerPosition) {
		if (ifStatement != null) {
			if (isLoggerIfLevelStatement(ifStatement, level, positionLoggerPosition) != null) {
				return ifStatement;
				}
			else {
				// Walks outwards from the parent of this if-statement, so nested unrelated
				// if-statements are skipped until a matching one or the top is reached.
				return isLoggerIfStatement(ASTUtil.getParentIfStatement(ifStatement.getParent()), 
					level, positionLoggerPosition);
				}
			}
		else {
			return null;
			}
		}
	
	/**
	 * Tries to identify the if(logger.isDebugEnabled())-statement for the wanted log4j level.
	 * Decides whether an if-statement is an if(logger.isDebugEnabled())-statement or not.
	 * To determine that, only compares the right level,
	 * not the existence of logger.debug()-statements.
	 * 
	 * Either 'level' or 'positionLoggerPosition' has to be given.
	 * 'positionLoggerPosition' has priority: if it is given, 'level' is not used.
	 * 
	 * @param ifStatement the if-statement to be analyzed
	 * @return the if-statement, if it is an if-statement for the wanted level,
	 * null else
	 */
	public static IfStatement isLoggerIfLevelStatement(final IfStatement ifStatement,
		final String level, final String positionLoggerPosition) {
		if ( (ifStatement == null) || ( (level == null) && (positionLoggerPosition == null)) ) {
			return null;
			}
		final Expression expression = ifStatement.getExpression();
		// Only a condition that is itself a single method invocation qualifies. A condition
		// combined with other terms is never recognised.
		if (expression.getNodeType() != ASTNode.METHOD_INVOCATION) {
			return null;
			}
		final String logger = ASTUtil.getName(expression);
		final String loggerName = PreferencesManager.getPreferences().getString("LOGGER_NAME");
		String levelOrPositionEnabledStatement = null;
		// When a position key is given it decides the expected enabled-check; the level is
		// consulted only without one.
		if (BeanUtilities.isNotNull(positionLoggerPosition)) {
			levelOrPositionEnabledStatement = SourceUtil.getLoggerIsPositionStatementForPosition(positionLoggerPosition);
			}
		else if (BeanUtilities.isNotNull(level)) {
			levelOrPositionEnabledStatement = SourceUtil.getLoggerIsLevelEnabledStatement(level);
			}
		else {
			return null;
			}
		// Both the plain logger field name and the "this."-qualified form are accepted.
		if ( logger.equals(new StringBuffer(String.valueOf(loggerName))
			.append(".")
			.append(levelOrPositionEnabledStatement).toString())
			|| logger.equals(new StringBuffer("this.")
				.append(loggerName)
				.append(".")
				.append(levelOrPositionEnabledStatement).toString()) ) {
			return ifStatement;
			} 
		else { 
			return null;
			}
		}
	
	/**
	 * Finds the position of a string inside a logger message,
	 * a logger message is the first argument of the logger invocation.
	 * If something is found, returns the start position in the
	 * compilationUnit and the length of the string found,
	 * so that it can be highlighted and edited.
	 * 
	 * @param methodInvocation The method invocation containing the message to search for string in.
	 * @param wantedString The wanted string.
	 * @return { startPosition, length } if string is found,
	 * null else.
	 */
	public static int[] doGetLoggerMessageSourceRange(final MethodInvocation methodInvocation,
		final String wantedString) {
		final Expression messageExpression = (Expression) BeanUtilities.firstElement(methodInvocation.arguments());
		return doGetLoggerMessageSourceRange(messageExpression, wantedString);
		}
	
	public static int[] doGetLoggerMessageSourceRange(final Expression messageExpression,
		final String wantedString) {
		final String loggerMessage = ASTUtil.getName(messageExpression);
		if (loggerMessage != null) {
  	int index = loggerMessage.indexOf(wantedString);
  	if (index > -1) {
  		// The index found in the message text is offset by the start of the expression in the
  		// compilation unit. Example: an expression starting at 120 with the string at index 5 and
  		// length 3 gives {125, 3}.
  		return new int[] { messageExpression.getStartPosition() + index, wantedString.length() };
  		}
  	}
  return null;
		}
	
  /**
   * This method extracts the log level from a given MethodInvocation.
   * Therefore, it tries the LogLevels#LEVELS.
   * It tries to match the logger invocation to a template
   * by creating a logger log-statement template for each level and
   * comparing several properties.
   * 
   * @param methodInvocation The AST-representation of the logger statement in source code.
   * @return the log4j-level (e.g. info or error) if a matching template was found,
   * null if none could be found.
   * @see #countMatchesLogLevelStatement(MethodInvocation, String)
   */
  public static String doGetLoggerLevel(final MethodInvocation methodInvocation) {
    String level = null;
    int maxMatchCount = 0;

    if (loggerExists(methodInvocation)) {
      for (int i = 0; i < LogLevels.LEVELS.length; i++) {
      	final int matchCount = countMatchesLogLevelStatement(methodInvocation, LogLevels.LEVELS[i]);
      	// Strictly greater, so on a tie the level that comes first in LogLevels.LEVELS wins. A level
      	// is only chosen when at least the invocation name matched.
      	if (matchCount > maxMatchCount) {
      		maxMatchCount = matchCount;
      		level = LogLevels.LEVELS[i];
      		}
      	}
      }
 
    return level;
    }
  
  /**
   * Compares a methodInvocation with a log4j statement template.
   * It compares the invocation names and the arguments.
	 * @param methodInvocation the statement found in source code, a statement in a method body
   * @param level the log4j-level to compare with, e.g. "info" or "error"
   * @return how many matches were found:
   * <ul>
   * <li>0: no match
   * <li>1: invocation matches, but not arguments
   * <li>2 or more: invocation matches, plus one for each argument equal to the template's argument at the same position.
   * </ul>
   * @see SourceUtil#getLoggerLevelStatement(String)
   */
	protected static int countMatchesLogLevelStatement(final MethodInvocation methodInvocation, 
		final String level) {
		int matchCount = 0;   	
  	final String loggerInvocation = ASTUtil.getName(methodInvocation);
  	final String logTemplate = SourceUtil.getLoggerLevelStatement(level);
  	final String templateInvocation = extractInvocation(logTemplate);

  	if (!loggerInvocation.equals(templateInvocation)) {
  		return 0;
  		}
  	else {
  		matchCount++;
  		}

  	// split the template's argument list into its tokens, in order
  	final String templateMethodBody = extractMethodBody(logTemplate);
  	final List templateVariables = identifyTokens(templateMethodBody);

  	// get the arguments of the loggerInvocation found in source code
  	final List invocationArguments = methodInvocation.arguments();
  	// No argument list leaves the score at 1 (invocation matched only).
  	if (BeanUtilities.isNull(invocationArguments)) {
  		return matchCount;
  		}
  	
  	final Iterator templateIterator = templateVariables.iterator();
  	final Iterator invocationIterator = invocationArguments.iterator();
  	// Template tokens and arguments are compared pairwise by position, stopping at the shorter
  	// list. Example: invocation matches and 2 of 3 arguments are equal gives 3.
  	while (templateIterator.hasNext() && invocationIterator.hasNext()) {
  		final TokenInfo templateTokenInfo = (TokenInfo) templateIterator.next();
  		final String templateArgument = templateTokenInfo.getSource();
  		final Expression invocationArgument = (Expression) invocationIterator.next();
  		final String invocationArgumentAsString = ASTUtil.getName(invocationArgument);
  		if (invocationArgumentAsString.equals(templateArgument)) {
  			matchCount++;
  			}
			}
		return matchCount;
		}

  /**
   * Checks whether the given methodInvocation is a log-statement of the logger.
   * This is the case if it is invoked on the configured logger name (or this.loggerName)
   * and matches a level template or a position template.
   * @param methodInvocation a log-statement. any position of the logger is then valid: start, catch, end etc.
   * @return whether logger exists or not.
   */
	public static boolean loggerExists(final MethodInvocation methodInvocation) {
		if (methodInvocation == null) {
			return false;
			}
		final String loggerType = ASTUtil.getName(methodInvocation.getExpression());
		// Without a receiver name the call cannot be tied to the logger, so it is reported as no
		// logger.
		if (loggerType == null) {
			logger.warn("loggerExists(MethodInvocation) - loggerType is null!"); //$NON-NLS-1$
			return false;
			}
		final String invocation = ASTUtil.getName(methodInvocation);
		if (BeanUtilities.isNull(invocation)) {
			return false;
			}
		final String loggerName = PreferencesManager.getPreferences().getString("LOGGER_NAME");
    // Only calls on the configured logger, plain or "this."-qualified, count. Level templates are
    // tried before the position templates.
    if ( loggerType.equals(loggerName) || loggerType.equals(new StringBuffer("this.").append(loggerName).toString()) ) {
    	for (int i = 0; i < LogLevels.LEVELS.length; i++) {
    		final String logTemplate = SourceUtil.getLoggerLevelStatement(LogLevels.LEVELS[i]);
    		if (invocation.equals(extractInvocation(logTemplate))) {
    			return true;
    			}
    		}
    	final String position = doGetPositionLoggerPosition(methodInvocation);
    	if (BeanUtilities.isNotNull(position)) {
    		return true;
    		}
    	}
		return false;
		}

  /**
   * This method extracts the position logger position from a given MethodInvocation.
   * It tries to match the logger invocation to the templates stored under the
   * LOGGER_POS_START_STATEMENT, LOGGER_POS_END_STATEMENT,
   * LOGGER_POS_CATCH_STATEMENT-keys in the profile.
   * 
   * @param methodInvocation The AST-representation of the logger statement in source code.
   * @return the matching preference key if a matching template was found,
   * null if none can be found.
   * @see #extractInvocation(String)
   */
  public static String doGetPositionLoggerPosition(final MethodInvocation methodInvocation) {
  	if (methodInvocation == null) {
  		return null;
  		}
  	final String loggerType = ASTUtil.getName(methodInvocation.getExpression());
  	if (loggerType == null) {
  		logger.warn("getPositionLoggerPosition(MethodInvocation) - loggerType is null!"); //$NON-NLS-1$
  		return null;
  		}
  	final String invocation = ASTUtil.getName(methodInvocation);
  	if (BeanUtilities.isNull(invocation)) {
  		return null;
  		}
  	final String loggerName = PreferencesManager.getPreferences().getString("LOGGER_NAME");
    if ( loggerType.equals(loggerName) || loggerType.equals(new StringBuffer("this.").append(loggerName).toString()) ) {
    	// Checked in this order; when two templates share the same invocation, the earlier key is
    	// returned.
    	final String[] positionStatements = new String[] {
    		"LOGGER_POS_START_STATEMENT", "LOGGER_POS_END_STATEMENT",
    		"LOGGER_POS_CATCH_STATEMENT"
    		};
    	final Profile profile = PreferencesManager.getProfile();
    	for (int i = 0; i < positionStatements.length; i++) {
    		// Position templates come from the active profile, unlike the level templates, which
    		// come from SourceUtil.
    		final String logTemplate = profile.getString(positionStatements[i]);
    		if (invocation.equals(extractInvocation(logTemplate))) {
    			return positionStatements[i];
    			}
    		}
    	return null;
    	}
    else {
      return null;
      }
    }

  /**
   * Maps a position from the preferences key constant to the
   * PositionSettings constant.
   * @param positionPreferencesKey The preference key like LOGGER_POS_CATCH_STATEMENT
   * @return The PositionSettings constant like PositionSettings.POSTION_METHOD_CATCH,
   * an empty String if the key is unknown or null.
   */
	public static String mapPositions(final String positionPreferencesKey) {
		// Returns an empty String rather than null for unknown or missing keys, so callers can
		// compare without a null check.
		if (positionPreferencesKey == null) {
			return "";
			}
		if ("LOGGER_POS_START_STATEMENT".equals(positionPreferencesKey)) {
			return PositionSettings.POSTION_METHOD_START;
			}
		else if ("LOGGER_POS_END_STATEMENT".equals(positionPreferencesKey)) {
			return PositionSettings.POSTION_METHOD_EXIT;
			}
		else if ("LOGGER_POS_CATCH_STATEMENT".equals(positionPreferencesKey)) {
			return PositionSettings.POSTION_METHOD_CATCH;
			}
		return "";
		}

	/**
   * Extracts the invocation from the given template.
   * Removes everything from the '(' on in the template.
   * Also removes any whitelines.
   * 
   * @param statementTemplate The log template which may contains field values.
   * @return The extracted invocation, an empty String in minimum.
   */
	protected static String extractInvocation(final String statementTemplate) {
		if (logger.isDebugEnabled()) {
  		logger.debug("extractInvocation(String) - start"); //$NON-NLS-1$
			}

		if (BeanUtilities.isNull(statementTemplate)) {
			if (logger.isDebugEnabled()) {
  			logger.debug("extractInvocation(String) - end - return value = "); //$NON-NLS-1$
				}
  		return "";
			}
		String invocation = "";

		// Without a '(' the invocation stays empty. Example: "logger.debug(x)" gives
		// "logger.debug".
		final int index = statementTemplate.indexOf("("); //$NON-NLS-1$
		if (index >= 0) {
			invocation = statementTemplate.substring(0, index);
			}
		invocation = SourceUtil.chopWhitelines(invocation);
		if (logger.isDebugEnabled()) {
  		logger.debug("extractInvocation(String) - end - return value = " + invocation); //$NON-NLS-1$
			}
  	return invocation;
		}

	/**
   * Extracts the methodBody from the given template.
   * Removes everything before the '(' and a trailing ')' in the template.
   * Also removes any whitelines.
   * 
   * @param statement The log template which may contains field values.
   * @return The extracted methodBody, an empty String in minimum.
   */
	protected static String extractMethodBody(String statement) {
		if (logger.isDebugEnabled()) {
			logger.debug("extractMethodBody(String) - start"); //$NON-NLS-1$
			}

		if (BeanUtilities.isNull(statement)) {
			if (logger.isDebugEnabled()) {
				logger.debug("extractMethodBody(String) - end - return value = "); //$NON-NLS-1$
				}
			return "";
			}
			
		String invocation = "";
		int index;
		
		// look where method invocation starts
		index = statement.indexOf("("); //$NON-NLS-1$
		if (index >= 0) {
			invocation = statement.substring(index, statement.length());
			}
		
		// delete the whitelines
		invocation = SourceUtil.chopWhitelines(invocation);

		// The leading '(' is cut off, then one trailing ')'. Example: "logger.debug(a, b)" becomes
		// "(a, b)" and then "a, b".
		if (invocation.startsWith("(")) { //$NON-NLS-1$
			statement = invocation.substring(1, invocation.length());
			}
		if (statement.endsWith(")")) { //$NON-NLS-1$
			invocation = statement.substring(0, statement.length() - 1);
			}

		if (logger.isDebugEnabled()) {
			logger.debug("extractMethodBody(String) - end - return value = " + invocation); //$NON-NLS-1$
			}
		return invocation;
		}
  
  /**
   * Replaces the expression of a return-statement which is a method invocation
   * by a return value variable and inserts the declaration
   * of that variable before it.
   * E.g.:<p>
   * return getValue();</p><p>
   * Becomes:</p><p>
   * double return_value = getValue();</p><p>
   * log.info(return_value);</p><p>
   * return return_value;</p>
   *
   * @param buffer the buffer containing the source
   * @param compilationUnit The compilationUnit representing the source in the buffer
   * @param returnStatement the statement to replace its return value
   * @param returnValue the name of the return value variable
   * @param methodReturnType The Type representing the return value of the method
   * @param indent The Indent the method is known to have.
   * @param lineDelim The line delimiter.
   * @param loggerInvocation A MethodInvocation; if set, the return value statement is inserted before it.
   * @param selectedPosition The selected character in the text.
   * @return the new selected position, or the original position
   * if nothing was replaced.
	 * @throws JavaModelException To pass on exceptions
   */
	protected static int extractReturnStatment(final IBuffer buffer,
		final CompilationUnit compilationUnit, final ReturnStatement returnStatement, final String returnValue,
		final Type methodReturnType, int indent, final String lineDelim, 
		final MethodInvocation loggerInvocation, int selectedPosition) throws JavaModelException {
  	final Expression expression = returnStatement.getExpression();
  	if (expression == null) {
  		return selectedPosition;
  		}
  	logger.debug(new StringBuffer("extractReturnstatment() - expression=").append(expression).toString()); //$NON-NLS-1$
  	// -1 means nothing was replaced yet. The end of the method falls back to the caller's position
  	// while it stays negative.
  	int newSelectedPosition = -1;
  	// Proceeds only when ASTUtil.isNotMethodInvocation reports false for the returned expression;
  	// otherwise the buffer is left untouched.
  	if ( !ASTUtil.isNotMethodInvocation(expression) ) {
    	// check for existence of an if-statement surrounding the log statement
    	IfStatement ifStatement = null;
    	ifStatement = getSurroundingIfEnabledStatement(loggerInvocation);
    	if (ifStatement != null) {
    		// The declaration is inserted in front of the if-statement, so it takes that
    		// statement's indent rather than the method indent passed in.
    		indent = StubUtility.getIndentUsed(buffer, ifStatement);
    		}

    	final String returnTypeName = ASTUtil.getName(methodReturnType);
    	String returnInvocation = SourcecodeGenerator.createReturnInvocation(returnTypeName, returnValue,
			    buffer.getText(expression.getStartPosition(), expression.getLength()), indent, lineDelim);

    	// replace expression by returnValue:
    	newSelectedPosition = ASTUtil.replaceSubstring(buffer, compilationUnit,
    		expression.getStartPosition(), expression.getLength(), returnValue, selectedPosition);

    	// insert return value initialization before logger-statement
    	int indentStartPosition;
    	if (loggerInvocation != null) {
    		// put position before the if statement, if there is one:
    		if (ifStatement != null) {
    			indentStartPosition = StubUtility.getBeginOfLinePosition(buffer, ifStatement);
    			}
    		else {
    			indentStartPosition = StubUtility.getBeginOfLinePosition(buffer, loggerInvocation);
    			}
    		// Appends a line delimiter when inserting before a logger statement, so the statement
    		// that follows keeps its own line.
    		returnInvocation = new StringBuffer(String.valueOf(returnInvocation)).append(lineDelim).toString();
    		}
    	else {
    		indentStartPosition = StubUtility.getBeginOfLinePosition(buffer, returnStatement);
    		}
    	// A length of 0 makes this a pure insertion. Passing newSelectedPosition lets both edits
    	// shift the selection cumulatively.
    	newSelectedPosition = ASTUtil.replaceSubstring(buffer, compilationUnit,
    		indentStartPosition, 0, returnInvocation, newSelectedPosition);
  		}
  	if (newSelectedPosition >= 0) {
  		return newSelectedPosition;
  		}
  	else {
  		return selectedPosition;
  		}
		}

	/**
	 * Creates the name of a return value variable for the given returnStatement
	 * which is not yet declared at the return statement.
	 * @param returnStatement the AST-representation of the return statement
	 * @param methodReturnType the return type of the method
	 * @return the name of the return value variable,
	 * null if 'returnStatement' is null or has no return value.
	 */
	public static String createReturnValueName(final ReturnStatement returnStatement, final Type methodReturnType) {
		if (returnStatement == null) {
			return null;
			}
  	final Expression expression = returnStatement.getExpression();
  	if (expression == null) {
  		return null;
  		}
		String returnTypeName;
		// An array return type is named after its element type plus "Array"; for example int[]
		// becomes "intArray" before it is passed to the generator.
		if (methodReturnType instanceof ArrayType) {
			// use the inner type of the array, not the ArrayType
			// and add 'Array' to the name
			final ArrayType arrayType = (ArrayType) methodReturnType;
			final Type elementType = arrayType.getElementType();
			returnTypeName = new StringBuffer(String.valueOf(ASTUtil.getName(elementType))).append( "Array").toString();
			}
		else {
			returnTypeName = ASTUtil.getName(methodReturnType);
			}
		String name = SourcecodeGenerator.createReturnValueName(returnTypeName);
		
		// append a counter to the name as long as a variable with that name exists
		int i = 2;
		while ( ASTUtil.isVariableDeclarationExists(name, returnStatement) ) {
			name = new StringBuffer(String.valueOf(name)).append(i++).toString();
			}
		
		return name;
		}
	
	/**
	 * Extracts the returned expression as a String, e.g.
	 * "variableRef" from <code>return variableRef;</code>.
	 * @param returnStatement a return statement in java source code.
	 * @return the returned expression, null if there is none.
	 */
	public static String getReturnValue(final ReturnStatement returnStatement) {
  	final Expression expression = returnStatement.getExpression();
  	if (expression == null) {
  		return null;
  		}
  	final String returnValue = ASTUtil.getName(expression);
  	return returnValue;
		}
	/**
	 * Extracts the returned expression as a String,
	 * unless it is a method invocation.
	 * Example: "return variable;" is extracted to "variable".
	 * 
	 * @param returnStatement the return statement.
	 * @return the returned expression, null if there is none or if it
	 * is a method invocation.
	 * @see #getReturnValue(ReturnStatement)
	 */
	public static String getReturnValueName(final ReturnStatement returnStatement) {
  	final Expression expression = returnStatement.getExpression();
  	if (expression == null) {
  		return null;
  		}
  	// Method invocations are rejected here; callers handle them by introducing a return value
  	// variable instead.
  	if ( !ASTUtil.isNotMethodInvocation(expression) ) {
  		return null;
  		}
  	final String returnValue = ASTUtil.getName(expression);
  	return returnValue;
		}

	/**
	 * For a given logger-log-statement methodInvocation,
	 * find the values of each variable of the template inside its arguments.
	 * Arguments whose template token contains no variable are stored under
	 * the keys 'novar0', 'novar1', ...
	 * If an argument contains more delimiter-separated parts than variables,
	 * the remaining parts are appended to the last one.
	 * 
	 * @param methodInvocation a MethodInvocation as a log statement
	 * @param logTemplate the template of the log statement
	 * @return a map containing the ${variables} as keys and the real
	 * argument parts as values.
	 */
	public static Map identifyVariablePositions(final MethodInvocation methodInvocation, final String logTemplate) {
		final Preferences preferences = PreferencesManager.getPreferences();
		final Map variablesMap = new HashMap();
		if (methodInvocation == null) {
			return variablesMap;
			}

		// get arguments of method:
		final List statementArguments = methodInvocation.arguments();
		if (BeanUtilities.isNull(statementArguments)) {
			return variablesMap;
			}
		
		// get tokens for the template (consider also quotes!):
		final String logTemplateBody = extractMethodBody(logTemplate);
		if (BeanUtilities.isNull(logTemplateBody)) {
			return variablesMap;
			}
		final List templateTokens = identifyTokens(logTemplateBody);
		if (BeanUtilities.isNull(templateTokens)) {
			return variablesMap;
			}
		
		// arguments and template tokens have to match in quantity
		if (statementArguments.size() != templateTokens.size()) {
			return variablesMap;
			}
		
		// count the arguments without variables
		int count = 0;
		
		// look for variables in each argument and its templatePosition
		final Iterator statementIterator = statementArguments.iterator();
		final Iterator templateIterator = templateTokens.iterator();
		while (statementIterator.hasNext()) {
			final Expression argument = (Expression) statementIterator.next();
			final String argumentName = ASTUtil.getName(argument);
			final TokenInfo templateToken = (TokenInfo) templateIterator.next();
			// Keyed by the index of each variable inside the template token, so iterating the
			// TreeMap hands out argument parts in template order. Only the first occurrence of
			// each variable counts.
			SortedMap variablesKeyMap = new TreeMap();
			boolean found = false;
			for (int i = 0; i < PreferencesKeys.PROF_VARIABLES.length; i++) {
				final String variableKey = PreferencesKeys.PROF_VARIABLES[i];
				final String source = templateToken.getSource();
				final int index = source.indexOf(variableKey);
				if (index >= 0) {
					// never add ${delimiter} here
					if (!variableKey.equals("${delimiter}")) { //$NON-NLS-1$
						variablesKeyMap.put(new Integer(index), variableKey);
						found = true;
						}
					}
				}
			if (!found) {
				// the template token of this argument contains no variable
				variablesMap.put(new StringBuffer("novar").append(count++).toString(), argumentName);
				continue;
				}
			
			final String delim = preferences.getString("FORMAT_DELIMITER");
			final String[] argumentsArr = BeanUtilities.split(argumentName, delim);
			// Surplus parts are joined onto the last variable. Example: two variables and parts
			// {x, y, z} give the first x and the second "y" + delim + "z".
			if (variablesKeyMap.size() < argumentsArr.length) {
				// add surplus delimiter-separated parts to the last key:
				final int start = variablesKeyMap.size() - 1;
				for (int i = start + 1; i < argumentsArr.length;i++ ) {
					argumentsArr[start] = new StringBuffer(String.valueOf(argumentsArr[start]))
						.append(delim).append(argumentsArr[i]).toString();
					}
				}

			// assign the parts to the variables in order of their position in the template:
			int arrcount = 0;
			for (Iterator variablesIterator = variablesKeyMap.keySet().iterator(); variablesIterator.hasNext(); ) {
				final Integer key = (Integer) variablesIterator.next();
				final String variableKey = (String) variablesKeyMap.get(key);
				// With fewer parts than variables, the remaining variables get no entry in the
				// map.
				if (arrcount >= argumentsArr.length) {
					break;
					}
				variablesMap.put(variableKey, argumentsArr[arrcount++]);
				}
			}
		
		return variablesMap;
		}
	
	
	/**
	 * Get all tokens (strings separated by ',') from a log statement body,
	 * ignoring ',' inside quoted strings.
	 * @param logStatementBody the body of a log statement like:
	 * <code>"hi, this beautiful world is", foo, bar</code>
	 * @return a list of TokenInfo for the found tokens,
	 * e.g. { "\"hi, this beautiful world is\"", "foo", "bar" }
	 */
	public static List identifyTokens(final String logStatementBody) {
		final StringTokenizer stringTokenizer = new StringTokenizer(logStatementBody, ","); //$NON-NLS-1$
		int count = 0;
		int cursor = 0;
		String theToken = "";
		final List tokenList = new LinkedList();
		while (stringTokenizer.hasMoreTokens()) {
			final String token = stringTokenizer.nextToken();
			// Tokens that split a quoted string are glued back together with the comma that
			// StringTokenizer removed. Example: "\"hi, world\", foo" yields "\"hi" (1 quote, odd)
			// and then " world\"" (2 in total, even), so the token emitted is "\"hi, world\"". "
			// foo" follows with its leading space kept. Consecutive commas produce no empty token.
			// If the quotes never balance, the trailing text is not added.
			theToken = new StringBuffer(theToken).append(token).toString();
			final int quantity = BeanUtilities.count(token, "\""); //$NON-NLS-1$
			count += quantity;
			// An even quote count means every opened string literal has been closed, so the
			// accumulated text is a complete argument.
			if (count % 2 == 0) {
				final TokenInfo tokenInfo = new TokenInfo(cursor, theToken);
				tokenList.add(tokenInfo);
				cursor += theToken.length() + 1;
				theToken = "";
				count = 0;
				}
			else {
				theToken = new StringBuffer(theToken).append(",").toString(); //$NON-NLS-1$
				}
			}
		return tokenList;
		}
	
	/**
	 * Gives the lines of the generated code that was written at position their //$NON-NLS-n$
	 * markers, where the NlsStringChecker makes them.
	 * 
	 * @param buffer the buffer the code was written to
	 * @param compilationUnit the unit kept in step with the buffer, or null
	 * @param position where the code starts in the buffer
	 * @param text the code written
	 * @param selection the selection to move with the markers
	 * @return the moved selection
	 */
	public static int addNonNls(IBuffer buffer, CompilationUnit compilationUnit, int position, String text,
			int selection) {
		NlsStringChecker checker = new NlsStringChecker(new StringScanner.Context(buffer, compilationUnit),
				ITerminalSymbols.TokenNameStringLiteral, null);
		return checker.checkStrings(text, position, selection);
	}
	}
