/*
 * Answers HEAD and GET with a plain-text properties listing built from the "webstart" set in the
 * "auth" configuration, read through ConfigurationManager. If the "usermgmt" set in the same
 * configuration has the usage notice key, that entry is added. Both handlers log the request and
 * delegate to doHeadAndGet, which always sets the headers but builds a body only for GET.
 */
package com.caldazo.web;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet generates authentication parameters.
 */
public class AuthServlet extends HttpServlet 
{
	private static final long serialVersionUID = -8395040354480453327L;

	// Creation
	
	public AuthServlet()
	{
	}
	
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	public void destroy()
	{
	}
	
	// Servlet implementation

	protected void doHead(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log("ConfigServlet.Head " + request.getRequestURI());
		doHeadAndGet(request, response, false);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log("ConfigServlet.Get " + request.getRequestURI());
		doHeadAndGet(request, response, true);
	}

	protected void doHeadAndGet(HttpServletRequest request, HttpServletResponse response, boolean generateContent) throws ServletException, IOException 
	{
		// set content type
		
		response.setContentType("text/plain; charset=iso-8859-1");

		// set that the resource came from this server
		
		response.setHeader("x-caldazo-server", "ServiceAssure");
		
		// Last-Modified is fixed at 0, the epoch, so it never reflects when the configuration
		// changed.
		response.setDateHeader("last-modified", 0);
		
		if (generateContent)
		{
			Properties props = new Properties();
			
			try
			{
				props = ConfigurationManager.getInstance().lookup("auth", "webstart");

				Properties usermgmtProps = ConfigurationManager.getInstance().lookup("auth", "usermgmt");

				String key = "com.caldazo.security.auth.usage.notice";
				String value = usermgmtProps.getProperty(key);
				
				// When the usage notice is absent, the webstart parameters are sent unchanged
				// rather than with an empty entry.
				if (value != null)
					props.put(key, value);
			}
			catch (IOException e)
			{
				// An IOException from either lookup is an error, not an empty set of parameters.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Auth invalid (1)");
				return;
			}
			
			// Properties.store escapes entries as ISO 8859-1, matching the declared charset, and
			// writes a comment line (empty here) and a date line before the key=value lines.
			props.store(response.getOutputStream(), "");
		}
		else
			response.setContentLength(0);
	}

	public String getServletInfo()
	{
		return "Auth Server";
	}
}
