package de.midelor.log4e.exceptions;

/**
 * Checked exception for system errors. Each constructor passes its arguments unchanged to
 * Exception.
 */
public class Log4ESystemException extends Exception
{
	public Log4ESystemException()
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
	public Log4ESystemException(String message)
	{
		super(message);
	}

	/**
	 * With a non-null cause, the message becomes cause.toString().
	 */
	public Log4ESystemException(Throwable cause)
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
	public Log4ESystemException(String message, Throwable cause)
	{
		super(message, cause);
	}


}
