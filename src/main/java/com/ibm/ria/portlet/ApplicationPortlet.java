/*
 * Renders either a configured main JSP or a redirect JSP, depending on the user's LDAP password
 * state. init loads the required LDAP properties and, if configured, builds a user management URL
 * from the help host and port. doView reads and clears a one-shot session flag to decide whether
 * to run checkPasswordState. That method binds to LDAP and picks the redirect page when the
 * password is expired or expiring, or when LDAP fails. When the password is only expiring, it
 * renders a Continue action URL and marks the session, and processAction turns that mark into a
 * flag that skips the next check.
 */
package com.ibm.ria.portlet;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.jaas.ldap.policy.PasswordPolicyBroker;
import com.caldazo.jaas.ldap.policy.PasswordPolicyResponse;
import com.caldazo.lang.CTException;
import com.caldazo.util.Base64;
import com.ibm.flex.security.SWVLoginModule;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Portlet that checks the user's LDAP password state before showing the main application page.
 */
public class ApplicationPortlet extends GenericPortlet 
{
	/**
	 * Request parameter carried by the Continue action URL; processAction acts only when its value
	 * equals LINK_ACTION_LOAD_MAIN_APP.
	 */
	private static final String LINK_ACTION = "link.action";
	
	private static final String LINK_ACTION_LOAD_MAIN_APP = "link.action.load.main.application";
	/**
	 * Session key for a one-shot Boolean: false skips the password check on the next render, and
	 * doView removes it on every render.
	 */
	private static final String ATTRIB_CHECK_PWD_STATE = "check.password.state";
	/**
	 * Session marker set only when a Continue link was rendered; processAction removes it whether
	 * or not it honours it.
	 */
	private static final String ATTRIB_CONTINUE_OFFERED = "continue.offered";
	/**
	 * Request attributes read by the redirect JSP: the Continue URL, the policy message and the
	 * encoded user management URL.
	 */
	private static final String ATTRIB_MAINPAGE = "mainPage";
	private static final String ATTRIB_MESSAGE = "message";
	private static final String ATTRIB_USERMGMT = "usermgmt";
	
	private static final String TOMCAT_HOST_KEY = "com.caldazo.help.host";
	private static final String TOMCAT_PORT_KEY = "com.caldazo.help.port";
	private static final String CONF_AUTH = "/auth";
	private static final String CONF_HELP = "/help";
	private static final String CONF_AUTH_WEBSTART_PROPS = "webstart";
	private static final String CONF_AUTH_HELP_DEFAULT_PROPS = "default";

	protected String topic = "";
	private String redirecJSP = null;
	private String mainJSP = null;
	private String usermgmtURL = null;
	private Properties ldapProps = null;

	/**
	 * Subclasses supply the help topic and the two JSP paths that doView chooses between.
	 */
	protected ApplicationPortlet(String helpTopic, String mainJSP, String redirecJSP) 
	{
		this.topic = helpTopic;
		this.mainJSP = mainJSP;
		this.redirecJSP = redirecJSP;
	}
	
	@Override
	public void init() throws PortletException 
	{
		ConfigurationManager manager = ConfigurationManagerFactory.getInstance();
		try 
		{
			// A missing LDAP configuration is fatal, because the exception fails portlet
			// initialisation.
			URLPropertiesConfiguration conf = (URLPropertiesConfiguration)manager.lookup(CONF_AUTH, CONF_AUTH_WEBSTART_PROPS);
			ldapProps = conf.getProperties();
		}
		catch (CTException e) 
		{
			throw new PortletException(e);
		}
		
		try
		{
			URLPropertiesConfiguration conf = (URLPropertiesConfiguration)manager.lookup(CONF_HELP, CONF_AUTH_HELP_DEFAULT_PROPS);
			Properties tomcatProps = conf.getProperties();
			String tomcatHost = tomcatProps.getProperty(TOMCAT_HOST_KEY);
			String tomcatPort = tomcatProps.getProperty(TOMCAT_PORT_KEY);
			
			if (tomcatHost != null && tomcatHost.trim().length() > 0)
			{
				if (tomcatPort != null && tomcatPort.trim().length() > 0)
				{
					usermgmtURL = "http://" + tomcatHost + ":"+ tomcatPort+ "/usermgmt";
				}
			}
		}
		catch (CTException e) 
		{
			// Help configuration is optional; without it no user management link is offered
		}
	}
    
    protected void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException 
    {
    	EclipseHelp.portletHelp(request, response, topic);
    }
	
	@Override
	protected void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException 
	{
		Boolean doCheckParam = null;
		PortletSession session = request.getPortletSession();
		
		// Only check password state when launching the first time or called by a redirect
		synchronized(session)
		{
			// Reading and removing under the session lock makes the flag apply to exactly one
			// render, even when requests run concurrently.
			doCheckParam = (Boolean) session.getAttribute(ATTRIB_CHECK_PWD_STATE);
			session.removeAttribute(ATTRIB_CHECK_PWD_STATE);
		}
		// An absent flag means the check runs, so a first launch is always checked.
		boolean doCheck = true;
		if (doCheckParam != null)
		{
			doCheck = doCheckParam;
		}
		
		String renderJSP = mainJSP;
		if (doCheck)
		{
			renderJSP = checkPasswordState(request, response);
		}

		response.setContentType("text/html");
		PortletRequestDispatcher rd = getPortletContext().getRequestDispatcher(renderJSP);
		rd.include(request, response);
	}

	@Override
	public void processAction(ActionRequest request, ActionResponse response)	throws PortletException, IOException 
	{
	    String action = request.getParameter(LINK_ACTION);
	    
	    if ((action != null) && (action.equals(LINK_ACTION_LOAD_MAIN_APP)))
	    {
	    	PortletSession session = request.getPortletSession();
			
			// No need to check password state as we are launching from the expiry screen
			synchronized(session)
			{
				Boolean continueOffered = (Boolean) session.getAttribute(ATTRIB_CONTINUE_OFFERED);
				session.removeAttribute(ATTRIB_CONTINUE_OFFERED);
				// Without a prior Continue offer, for example when the password had already
				// expired, nothing is set and the next render checks again.
				if (Boolean.TRUE.equals(continueOffered))
				{
					session.setAttribute(ATTRIB_CHECK_PWD_STATE, new Boolean(false));
				}
			}
	    }
	}
	
	private String checkPasswordState(RenderRequest request,
			RenderResponse response) 
	{
		PortletSession session = request.getPortletSession();
		synchronized(session)
		{
			// Clears any earlier offer, so only this render's outcome can enable Continue.
			session.removeAttribute(ATTRIB_CONTINUE_OFFERED);
		}
		
		// Get and decode username/password
		String user = request.getUserPrincipal().getName();
		// The value SWVLoginModule returns for this user is Base64-decoded before it is used for
		// the LDAP bind.
		String pwd = Base64.decodeToString(SWVLoginModule.getPassword(user));
		
		try 
		{
			PasswordPolicyResponse pwdPolicyResponse = PasswordPolicyBroker.connect(ldapProps, user, pwd);
			// An expired or expiring password leads to the redirect page; in any other case
			// execution falls through to mainJSP.
			if (pwdPolicyResponse.isPwdExpired() || pwdPolicyResponse.isPwdExpiring()) 
			{
				request.setAttribute(ATTRIB_MESSAGE, pwdPolicyResponse.toString());
				
				if (usermgmtURL != null)
				{
					request.setAttribute(ATTRIB_USERMGMT, response.encodeURL(usermgmtURL));
				}
						
				// Only offer 'Continue' if the password is expiring rather than expired
				if (pwdPolicyResponse.isPwdExpiring())
				{
					PortletURL launchMainPageURL = response.createActionURL();
		        	// Copies the current render parameters, then adds link.action so that
		        	// processAction recognises the Continue click.
		        	launchMainPageURL.setParameters(request.getParameterMap());
		        	launchMainPageURL.setParameter(LINK_ACTION, LINK_ACTION_LOAD_MAIN_APP);
					request.setAttribute(ATTRIB_MAINPAGE, launchMainPageURL.toString());
					synchronized(session)
					{
						session.setAttribute(ATTRIB_CONTINUE_OFFERED, Boolean.TRUE);
					}
				}

				return redirecJSP;
			} 
		} 
		catch (AuthenticationException e) 
		{
			// Authentication and other naming failures both show the redirect page with a message,
			// so the main page is never reached when LDAP fails.
			request.setAttribute(ATTRIB_MESSAGE, "Error communicating with the LDAP server: " + PasswordPolicyBroker.processAuthenticationException(e));
			return redirecJSP;
		} 
		catch (NamingException e) 
		{
			request.setAttribute(ATTRIB_MESSAGE, "Error communicating with the LDAP server: " + e.getMessage());
			return redirecJSP;
		}
		
		// Reached only when the bind succeeded and the password is neither expired nor expiring.
		return mainJSP;
	}
}
