package de.midelor.log4e.exceptions;

/**
 * Checked exception whose constructors only forward to Exception.
 */
public class Log4EBaseException extends Exception
{
	/**
	 * No constructor sets args, so it stays null unless code in this package assigns it.
	 */
	Object[] args;

	public Log4EBaseException()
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
	public Log4EBaseException(String message)
	{
		super(message);
	}

	/**
	 * With a non-null cause, the message becomes cause.toString().
	 */
	public Log4EBaseException(Throwable cause)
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
	public Log4EBaseException(String message, Throwable cause)
	{
		super(message, cause);
	}


}
