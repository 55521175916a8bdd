/*
 * Triggers a refresh of the web-service login cache for one user name. The local path starts a
 * background thread that runs a local script. The remote path publishes the name as a text message
 * on the "refresh_user" JMS topic. Each remote call opens its own publisher connection and then
 * tears it down. Any JMS failure is logged to the servlet context instead of being thrown.
 */
package com.caldazo.usermgmt.ws;

import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSPublisherConnection;

import java.io.IOException;

import javax.jms.JMSException;
import javax.servlet.ServletContext;

/**
 * Provides methods to use to refresh the SAI WS Login cache, locally (by forking a shell script in the local
 * machine) or remotely (by publishing onto a JMS topic).
 */

public class WSLoginCacheRefresh {
    
    /**
     * Topic name that refreshWSLoginCacheRemotely publishes the user name on.
     */
    public static final String REFRESH_USER_TOPIC = "refresh_user";
    
    public static void refreshWSLoginCacheLocally(String userName, ServletContext servletContext) throws IOException {
        Thread shellFeedbackThread = new WSLoginCacheRefreshThread(userName, servletContext);
        // start returns at once, so the caller never waits for the script to finish.
        shellFeedbackThread.start();
    }
    
    public static void refreshWSLoginCacheRemotely(String userName, ServletContext servletContext) throws IOException {
        
        JMSPublisherConnection pubConn = null;
        
        try {
            // If the constructor throws, pubConn stays null and the finally block skips all
            // cleanup.
            pubConn = new JMSPublisherConnection(REFRESH_USER_TOPIC);
            pubConn.publishTextMessage(userName);
        } catch (JMSConnectionException ex) {
            servletContext.log(ex.getMessage(), ex);
        } finally {
            // Closes the publisher, then the session, then shuts the connection down, each in its
            // own try, so one failure doesn't stop the later steps.
            if (pubConn != null) {
                if (pubConn.getTopicPublisher() != null) {
                    try {
                        pubConn.getTopicPublisher().close();
                    } catch (JMSException ex) {
                        servletContext.log(ex.getMessage(), ex);
                    }
                }
                if (pubConn.getTopicSession() != null) {
                    try {
                        pubConn.getTopicSession().close();
                    } catch (JMSException ex) {
                        servletContext.log(ex.getMessage(), ex);
                    } 
                }
                try {
                    pubConn.shutdown();
                } catch (JMSConnectionException ex) {
                    servletContext.log(ex.getMessage(), ex);
                }
            }
        }
    }
    
}
