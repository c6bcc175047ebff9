/*
 * Configures log4j through LogHelper when the plugin starts, then logs through one static logger
 * shared by every method. The constructor stores the most recently built instance in a static
 * field. getDefault returns that instance and builds a new plugin only when none is stored.
 * getWorkbenchPage reaches the active page through that instance. getSymbolicName reads the name
 * from the bundle, or returns a fixed name when there is no bundle.
 */
package de.midelor.log4e;

import de.midelor.log4e.util.LogHelper;

import org.apache.log4j.Logger;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class LoggerPlugin extends AbstractUIPlugin
{
	
	private static LoggerPlugin instance;
	
	public LoggerPlugin()
	{
		// take instance
		instance = this;
	}

	public void start(BundleContext context) throws Exception
	{
		// Runs the platform's own startup first, so the plugin is already started when it is
		// handed to LogHelper.
		super.start(context);
		// init our logging system
		initLogging();
		if (logger.isDebugEnabled()) logger.debug("start(BundleContext context) - logger initialized : end"); //$NON-NLS-1$
	}
	
	public static LoggerPlugin getDefault()
	{
		if (logger.isInfoEnabled()) logger.info("getDefault() - start"); //$NON-NLS-1$

        if (instance == null)
        {
			instance = new LoggerPlugin();
        }

        if (logger.isInfoEnabled()) logger.info("getDefault() - end"); //$NON-NLS-1$
		return instance;
	}

	/**
	 * @return the active page of the active workbench window
	 */
	public static IWorkbenchPage getWorkbenchPage()
	{
		// Needs an active workbench window; when getActiveWorkbenchWindow yields null, this call
		// chain throws a NullPointerException.
		return getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * @description init logging system for application
	 */
	protected void initLogging()
	{
		LogHelper.configure(this, "log4j.properties", "de/midelor/log4e/log4j/", "log4e_log_path"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (logger.isInfoEnabled()) logger.info("initLogging() - first logger message"); //$NON-NLS-1$
	}


    public String getSymbolicName()
    {
        if (logger.isInfoEnabled()) logger.info("getSymbolicName() - start"); //$NON-NLS-1$
        if (getBundle() != null)
        {
            
            String symbolicName = getBundle().getSymbolicName();
            if (logger.isInfoEnabled()) logger.info("getSymbolicName() - end"); //$NON-NLS-1$
            return symbolicName;
        }
        else
        {
            if (logger.isInfoEnabled()) logger.info("getSymbolicName() - end"); //$NON-NLS-1$
            // Used for an instance with no bundle, such as one that getDefault built itself.
            return "de.midelor.log4e";
        }
    }
	private static final Logger logger = Logger.getLogger(LoggerPlugin.class);

}
