package com.caldazo.web.sessionregistry;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Servlet context listener that closes the session registry database connection
 * when the web application shuts down.
 */
public class TomcatShutdownListener implements ServletContextListener
{
    /**
     * The container creates this listener through the public no-argument constructor. On shutdown
     * it only closes the registry connection, and does nothing if no helper exists.
     */
    public TomcatShutdownListener()
    {}
    
    /**
     * This method is called when the servlet context is initialized(when the Web application is deployed). 
     *
     * @param event ServletContextEvent
     */
    public void contextInitialized(ServletContextEvent event)
    {
	// do nothing
    }
    
    /**
     * This method is invoked when the servlet context is about to be shut down(when the Web application is undeployed). 
     *
     * @param event ServletContextEvent
     */
    public void contextDestroyed(ServletContextEvent event)
    {
	// close the registry DB connection when web context is about 
	// to be destroyed i.e.on tomcat shutdown.
	SessionRegistryDBHelper.closeDBConnection();
    }
}
