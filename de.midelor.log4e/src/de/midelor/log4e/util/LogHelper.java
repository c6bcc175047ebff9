package de.midelor.log4e.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Configures log4j for a plug-in from a properties file on the plug-in's class path.
 */
public class LogHelper
{
	private LogHelper()
	{
		// static helper
	}

	/**
	 * Loads <code>path + fileName</code> with the plug-in's class loader and configures log4j from it.
	 * The system property <code>logPathVariable</code>, which the file may use as ${...}, points at the
	 * plug-in's state location unless it is set already.
	 */
	public static void configure(AbstractUIPlugin plugin, String fileName, String path, String logPathVariable)
	{
		// Set before the file is read so that ${...} references in it resolve to the state
		// location. A value already set, e.g. by a -D option, is kept.
		if (System.getProperty(logPathVariable) == null)
		{
			System.setProperty(logPathVariable, plugin.getStateLocation().toOSString());
		}
		Properties properties = new Properties();
		// path and fileName are joined as they are, so path needs its own trailing slash, e.g.
		// "conf/" and "log4j.properties".
		try (InputStream in = plugin.getClass().getClassLoader().getResourceAsStream(path + fileName))
		{
			if (in == null)
			{
				// A missing resource ends in the same IllegalStateException as a read error.
				throw new IOException(path + fileName + " not found"); //$NON-NLS-1$
			}
			properties.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("log configuration could not be read", e); //$NON-NLS-1$
		}
		PropertyConfigurator.configure(properties);
	}
}
