package de.midelor.log4e.template;

import java.util.List;

/**
 * The settings of one log statement that its placeholders are filled from.
 */
public interface LogStatement {

	/** the method's arguments to log, each {type, name} */
	String[][] getArguments();

	/**
	 * Passed unchanged to the argument formatters of LogPlaceholders.
	 */
	String getArgumentPrefix();

	String getArgumentSuffix();

	String getMessage();

	String getUserMessage();

	/** the variables to log; empty for all variables at the position */
	List getVariables();

	/** the offset the statement is written at */
	int getPosition();

	/**
	 * A name for which BeanUtilities.isNull holds turns ${exception} into the literal text null.
	 */
	String getExceptionName();
}
