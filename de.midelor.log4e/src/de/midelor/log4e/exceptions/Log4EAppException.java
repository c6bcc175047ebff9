package de.midelor.log4e.exceptions;

/**
 * Checked exception for application errors. Every constructor passes its arguments straight to
 * Exception, so message and cause behave exactly as in Exception.
 */
public class Log4EAppException extends Exception
{
	public Log4EAppException()
	{
		super();
	}

	/**
	 * Constructor which allows to provide a user friendly exception message
	 * to describe the cause of the exception.
	 * 
	 * @param message
	 *     User friendly exception message 
	 */
	public Log4EAppException(String message)
	{
		super(message);
	}

	/**
	 * With a non-null cause, the message becomes cause.toString().
	 */
	public Log4EAppException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Constructor which allows to provide a user friendly exception message
	 * to describe the cause of the exception and the throwable cause
	 * (exception) which caused this exception to be raised.
	 * 
	 * @param message
	 *     User friendly exception message
	 * @param cause
	 *     Throwable (exception) which caused this exception.
	 */
	public Log4EAppException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * The details behind the message: the cause's message, or null without a cause.
	 */
	public String getDetails()
	{
		return getCause() == null ? null : getCause().getMessage();
	}


}
