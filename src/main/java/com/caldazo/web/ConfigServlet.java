package com.caldazo.web;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet serves configuration files from the configured
  * directory, preferring a user specific variant when one exists.
  * It can also list the property files contained in a directory.
  */
public class ConfigServlet extends HttpServlet 
{
	private static final long serialVersionUID = 2911777506601342993L;

	// Parameters
	
	public static final String CONFIG_PATH_PARAMETER = "ConfigPath";
	public static final String USER_EXTENSION_PARAMETER = "UserExtension";
	public static final String CONFIG_URI_ROOT = "/data/"; // ASSERT: starts with '/' 
	
	// Defaults
	
	public static final String DEFAULT_USER_EXTENSION = ".user";
	
	/**
	 * Maps a requested extension to its content type. A file whose extension is not listed is
	 * rejected with (6), even after it has been found.
	 */
	private static Map extensions = new HashMap();
	
	static
	{
		extensions.put(".properties", "text/plain; charset=iso-8859-1");
	}

	
	// Creation
	
	public ConfigServlet()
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
		String item = request.getRequestURI();
		
		// perform simple checks for security reasons
		
		item = item.replace('\\', '/');
		// Backslashes become slashes first, so both separators are checked. Any "..", even inside
		// a name like "a..b.properties", is refused.
		if (item.indexOf("..") != -1)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (1)");
			return;
		}

		// drop any context from the request path
		
		String uriPrefix = request.getContextPath(); // ASSERT: doesn't end with '/'
		if (uriPrefix == null)
			uriPrefix = "";
		// Example: context "/app" gives "/app/data/", and "/app/data/x/y.properties" leaves
		// "x/y.properties".
		String uriRoot = uriPrefix + CONFIG_URI_ROOT;

		if (!item.startsWith(uriRoot))
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (2)");
			return;
		}
		
		item = item.substring(uriRoot.length());
		
		// get 'Config' directory to get the files from
		
		String root = getInitParameter(CONFIG_PATH_PARAMETER);
		if (root == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (3)");
			return;
		}
		
		root = root.trim();
		
		root = root.replace('\\', '/');
		
		if (root.length() == 0)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (4)");
			return;
		}			
		
		// The trailing slash lets root + item join without a separator.
		if (root.charAt(root.length() - 1) != '/')
			root = root + '/';
		
		// it is very unlikely that someone wants to do this, but we have to beware that
		// the catalina home hasn't been added (on Unix machines) already. I assume that -
		// under Windows - having only the second character as a ':' is enough to support
		// gets like: //IPOS/data.

		if ((root.charAt(0) != '/')&&((root.length() <= 2)||(root.charAt(1) != ':')))
			root = System.getProperty("catalina.home") + '/' + root;

		// what is the file name extension

		int extensionStart = item.lastIndexOf('.');
		// The item must contain a dot. ".dir!" also counts as an extension and selects a directory
		// listing.
		if (extensionStart == -1)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (11)");
			return;
		}
		String extension = item.substring(extensionStart);
		
		// what is the user resource extension
		
		String userExtension = getInitParameter(USER_EXTENSION_PARAMETER);
		if (userExtension == null)
			userExtension = DEFAULT_USER_EXTENSION;
		
		File configFile = new File(root + item);
		
		// is it a directory listing
		
		if (extension.compareToIgnoreCase(".dir!") == 0)
		{
			// ok we have a valid directory handle
			
			item = item.substring(0, item.length() - 5);
			
			// The five characters of ".dir!" are stripped, so "conf.dir!" lists the directory
			// "conf".
			configFile = new File(root + item);
			
			if (!configFile.isDirectory())
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (7)");
				return;					
			}

			// set content type
			
			response.setContentType("x-caldazo/configuration");
			
			// set that the resource came from this server
			
			response.setHeader("x-caldazo-server", "ServiceAssure");
			
			response.setDateHeader("last-modified", configFile.lastModified());
			
			if (generateContent)
			{
				// generate the resource usual way
				
				byte[] output = generateFileList(configFile).getBytes("iso-8859-1");
									
				// specify output size
				
				response.setContentLength(output.length);
				
				// send output
				
				sendOutput(response, output);
			}
			else
				response.setContentLength(0);
			
			return;
		}
		else
		{
			// The user variant is tried first, so "a.properties" looks for "a.properties.user".
			// The content type still comes from the requested name.
			configFile = new File(root + item + userExtension);
			if (!configFile.exists())
			{
				configFile = new File(root + item);
				if (!configFile.exists())
				{
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (5) ");
					return;
				}
			}
		}
		
		// A directory whose name matches the request is refused here.
		if (!configFile.isFile())
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (7)");
			return;					
		}

		String mimeType = (String) extensions.get(extension);
		if (mimeType == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Item invalid (6)");
			return;					
		}
		
		// set content type
		
		response.setContentType(mimeType);
		
		// set that the resource came from this server
		
		response.setHeader("x-caldazo-server", "ServiceAssure");
		
		response.setDateHeader("last-modified", configFile.lastModified());
		
		if (generateContent)
		{
			// generate the resource usual way
			
			byte[] output = generateOutput(configFile).getBytes("iso-8859-1");
								
			// specify output size
			
			response.setContentLength(output.length);
			
			// send output
			
			sendOutput(response, output);
		}
		else
			response.setContentLength(0);
	}

	public String getServletInfo()
	{
		return "Configuration Server";
	}

	/**
	 * Lines are rejoined with "\n", so the last line always ends in "\n" whatever the file used.
	 * An empty file gives "". FileReader decodes with the platform default charset.
	 */
	public String generateOutput(File input) throws IOException
	{
		BufferedReader reader = null;
		StringWriter out = null;

		try
		{
			out = new StringWriter();

			// open the file as a Unicode stream
			
			reader = new BufferedReader(new FileReader(input));

			// main loop
		
			String line;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					out.write(line);
					out.write("\n");
				}
			}
			catch (EOFException e)
			{
				log("end of file " + input.getName());
			}
			out.flush();
		}
		finally
		{
			if (reader != null)
				reader.close();
			if (out != null)
				out.close();
		}
		if (out != null)
			return out.toString();
		else
			return "";
	}
	
	/**
	 * Lists regular files ending in ".properties", without that suffix, one per line, in the order
	 * listFiles returns. An unreadable directory gives "".
	 */
	public String generateFileList(File input)throws IOException
	{
		StringWriter out = null;

		try
		{
			out = new StringWriter();

			File[] files = input.listFiles();
			
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					
					String name = file.getName();
					
					if (name.endsWith(".properties") && file.isFile())
					{
						name = name.substring(0, name.length() - ".properties".length());
						out.write(name);
						out.write("\n");
					}
				}
			}
			out.flush();
		}
		finally
		{
			if (out != null)
				out.close();
		}
		if (out != null)
			return out.toString();
		else
			return "";
	}

	/**
	 * Closes the response stream, so nothing can be written to the response afterwards.
	 */
	public void sendOutput(HttpServletResponse response, byte[] output) throws IOException
	{
		OutputStream out = null;
		try
		{
			out = response.getOutputStream();
			
			// send output
			
			out.write(output);
			out.flush();
		}
		finally
		{
			if (out != null)
				out.close();
		}
	}
}
