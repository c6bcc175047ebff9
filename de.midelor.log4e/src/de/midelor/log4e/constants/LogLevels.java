/*
 * Names the log levels as plain string constants. LEVELS lists eight of them from finest to most
 * severe, so a higher index in the array means a more severe level.
 */
package de.midelor.log4e.constants;

public class LogLevels
{
	public static final String ALL = "ALL";
	public static final String OFF = "OFF";
	public static final String FINEST = "FINEST";
	public static final String FINER = "FINER";
	public static final String TRACE = "TRACE";
	public static final String DEBUG = "DEBUG";
	public static final String INFO = "INFO";
	public static final String WARN = "WARN";
	public static final String ERROR = "ERROR";
	public static final String FATAL = "FATAL";

	// all levels except ALL and OFF, from finest to most severe
	public static final String[] LEVELS = {"FINEST",
			"FINER", "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"};
}
