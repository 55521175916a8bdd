package com.caldazo.web;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet returns jar or zip files.
  */
public class JarServlet extends HttpServlet 
{
	private static final long serialVersionUID = -1526961387523053638L;

	// Parameters
	
	public static final String JAR_PATH_PARAMETER = "JarPath";
	public static final String EXT_JAR_ROOT_DIR_PARAMETER = "ExtJarRootDir";
		
	// Creation
	
	public JarServlet()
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
		log("JarServlet.Head " + request.getRequestURI());
		doHeadAndGet(request, response, false);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log("JarServlet.Get " + request.getRequestURI());
		doHeadAndGet(request, response, true);
	}

	protected void doHeadAndGet(HttpServletRequest request, HttpServletResponse response, boolean generateContent) throws ServletException, IOException 
	{
		String item = request.getRequestURI();
		
		// perform simple checks for security reasons
		
		item = item.replace('\\', '/');
		// Backslashes become slashes first, so both separators are checked. Any ".." refuses the
		// request.
		if (item.indexOf("..") != -1)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (7)");
			return;
		}

		// drop any context from the request path
		
		String uriRoot = request.getContextPath(); // ASSERT: doesn't end with '/'
		if (uriRoot == null)
			uriRoot = "";
		if (!item.startsWith(uriRoot))
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar/Request invalid (1)");
			return;
		}
		
		// The context path and every leading slash are removed: "/app//data/x.jar" becomes
		// "data/x.jar".
		item = item.substring(uriRoot.length());
		
		int offset = 0;
		for (int i = 0; i < item.length(); i++)
		{
			if (item.charAt(i) == '/') 
				offset++;
			else
				break;
		}
		
		item = item.substring(offset);
		
		// get 'Jar' directory to get the files from

		String rootList = getInitParameter(JAR_PATH_PARAMETER); // we accept a list of roots separated by ':'
		String rootSeparators = ":";
		if (rootList == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (2)");
			return;
		}
		
		rootList = rootList.trim();

		if (rootList.length() == 0)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (3)");
			return;
		}			
		
		// what is the file name extension
		
		int extensionStart = item.lastIndexOf('.');
		if (extensionStart == -1)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (41)");
			return;
		}
		
		// The extension is taken from the full item before the subdirectory is split off, and is
		// checked further down.
		String extension = item.substring(extensionStart);

		/*
		 * Check whether we want to override the main root list
		 * with a plug-in one. If the item contains '/', then
		 * it's considered to contain references to a plug-in.
		 * The root list is thus overridden as well.
		 */

		if (!item.startsWith("data/"))
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (31)");
			return;
		}
		item = item.substring("data/".length());
		
		// A '/' after "data/" means an extension jar. "data/ext/a/x.jar" sets the root list to
		// ExtJarRootDir + "ext/a" and the item to "x.jar".
		if (item.indexOf("/") != -1)
		{
			int jarStart = item.lastIndexOf("/");

			String extJarRootDir = getInitParameter(EXT_JAR_ROOT_DIR_PARAMETER);
			if (extJarRootDir == null)
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar root directory invalid (2)");
				return;
			}
			
			extJarRootDir = extJarRootDir.trim();
			
			if (extJarRootDir.length() == 0)
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar root directory invalid (3)");
				return;
			}			
			
			if (extJarRootDir.charAt(extJarRootDir.length() - 1) != '/')
				extJarRootDir = extJarRootDir + '/';
			
			// This root is not yet normalised. The loop below converts backslashes and resolves it
			// against catalina.home like any configured root. It is one folder, not a list: a ':'
			// in the subdirectory does not split it.
			rootList = extJarRootDir + item.substring(0, jarStart);
			rootSeparators = "";
			item = item.substring(jarStart + 1);
		}
		
		if ((extension.compareTo(".jar") != 0) && (extension.compareTo(".zip") != 0))
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (5)");
			return;
		}
		
		StringTokenizer tokenizer = new StringTokenizer(rootList, rootSeparators);
		while (tokenizer.hasMoreTokens())
		{
			String root = tokenizer.nextToken();
			
			root = root.trim();
			// Empty entries, such as those from "::", are skipped.
			if (root.length() == 0)
				continue;
			
			root = root.replace('\\', '/');
			
			if (root.charAt(root.length() - 1) != '/')
				root = root + '/';
			
			// it is very unlikely that someone wants to do this, but we have to beware that
			// the catalina home hasn't been added (on Unix machines) already. I assume that -
			// under Windows - having only the second character as a ':' is enough to support
			// gets like: //IPOS/data.
	
			if ((root.charAt(0) != '/')&&((root.length() <= 2)||(root.charAt(1) != ':')))
				root = System.getProperty("catalina.home") + '/' + root;
			
			// check that a file exists
			
			File jarFile = new File(root + item);
			if (!jarFile.exists())
			{
				jarFile = new File(root + item);
				if (!jarFile.exists())
					continue;
			}
	
			// set content type
			
			response.setContentType("application/java-archive");
			
			response.setDateHeader("last-modified", jarFile.lastModified());
			
			// set that the resource came from this server
			
			response.setHeader("x-caldazo-server", "ServiceAssure");
			
			if (generateContent)
			{
				// specify output size
				
				response.setContentLength((int)jarFile.length());
				
				// generate output
				
				generateOutput(request, response, jarFile);
			}
			else
				response.setContentLength(0);
			
			return;
		}
		
		// Reached only when no root contains the file.
		response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar invalid (6)");
	}

	public String getServletInfo()
	{
		return "Jar Server";
	}

	/**
	 * Streams the file in 1024-byte chunks until read returns -1. Failures while closing either
	 * stream are ignored.
	 */
	public void generateOutput(HttpServletRequest request, HttpServletResponse response, File input) throws IOException
	{
		FileInputStream in = null;
		OutputStream out = null;
		byte[] buffer = new byte[1024];
		
		try
		{
			out = response.getOutputStream();
			
			// open the file as a byte stream
			
			in = new FileInputStream(input);

			// main loop
		
			try
			{
				while (true)
				{
					int n = in.read(buffer, 0, buffer.length);
					if (n == -1)
						break;
					out.write(buffer, 0, n);
				}
			}
			catch (EOFException e)
			{
				log("end of file");
			}
			out.flush();
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception ie)
				{
					in = null;
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ie)
				{
					out = null;
				}
			}
		}
	}
}
