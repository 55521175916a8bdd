/*
 * Expands deployment descriptor templates stored under catalina.home. A request path is stripped
 * of its context and leading slashes. The path "list" is served from jnlp/list.xml as XML.
 * Otherwise the path must be data/<name>.jnlp, which is served from jnlp/<name>.jnlp.template.
 * generateOutput replaces ${HOST}, ${PORT} and ${SSLPORT} on each line, and replaces a
 * ${PLUGIN:...} line with one jar element per archive in a subdirectory under the ExtJarRootDir
 * init parameter. The helpers that read the init parameters send an error and return null;
 * generateOutput then stops reading, and doHeadAndGet checks isCommitted so it does not write a
 * body.
 */
package com.caldazo.web;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This servlet has been put together to expand templates for deployment of 
  * components.
  */
public class DeployServlet extends HttpServlet 
{
	private static final long serialVersionUID = 1740518487721942305L;

	// Parameters
	
	public static final String EXT_JAR_ROOT_DIR_PARAMETER = "ExtJarRootDir";
	/**
	 * This parameter and ExtJarRootDir are read only when a template contains a plug-in marker.
	 */
	public static final String JAR_CONTEXT_PARAMETER = "JarContext";
		
	// Creation
	
	public DeployServlet()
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
		log("DeployServlet.Head " + request.getRequestURI());
		doHeadAndGet(request, response, false);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log("DeployServlet.Get " + request.getRequestURI());
		doHeadAndGet(request, response, true);
	}

	protected void doHeadAndGet(HttpServletRequest request, HttpServletResponse response, boolean generateContent) throws ServletException, IOException 
	{
		String item = request.getRequestURI();
		
		// perform simple checks for security reasons
		
		item = item.replace('\\', '/');
		// Backslashes are turned into '/' first, so any URI with ".." is refused before it becomes
		// part of a file path.
		if (item.indexOf("..") != -1)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (1)");
			return;
		}

		// drop any context from the request path
		
		String uriPrefix = request.getContextPath(); // ASSERT: doesn't end with '/'
		if (uriPrefix == null)
			uriPrefix = "";

		// An empty or missing context path matches every URI, so nothing is stripped.
		if (!item.startsWith(uriPrefix))
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (2)");
			return;
		}
		
		item = item.substring(uriPrefix.length());
		
		// Counts leading slashes, so for context "/deploy" both "/deploy/list" and "/deploy//list"
		// reduce to "list".
		int offset = 0;
		for (int i = 0; i < item.length(); i++)
		{
			if (item.charAt(i) == '/') 
				offset++;
			else
				break;
		}
		
		item = item.substring(offset);
		
		// is it a directory listing ?
		
		if (item.compareTo("list") == 0)
		{
			// "list" becomes "jnlp/list.xml", which still goes through the placeholder
			// substitution in generateOutput.
			item = "jnlp/" + item + ".xml";
			response.setContentType("text/xml; charset=utf-8");
		}
		else
		{
			// what is the file name extension
	
			int extensionStart = item.lastIndexOf('.');
			if (extensionStart == -1)
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (10) >" + item);
				return;
			}
	
			String extension = item.substring(extensionStart);
			
			// The comparison is case-sensitive, so "app.JNLP" is rejected.
			if (extension.compareTo(".jnlp") != 0)
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (11)");
				return;
			}
			
			if (!item.startsWith("data/"))
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (30)");
				return;
			}
			// For example, "data/app.jnlp" becomes "app.jnlp" and then the template path
			// "jnlp/app.jnlp.template".
			item = item.substring("data/".length());

			/*
			 * Template name.
			 */
			item = "jnlp/" + item + ".template";
			
			
			// set content type
			response.setContentType("application/x-java-jnlp-file; charset=utf-8");
		}
		
		/*
		 * Check that the template's file exists.
		 */
		File descriptorFile = new File(System.getProperty("catalina.home"), item);
		if (!descriptorFile.exists())
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Descriptor invalid (5) " + descriptorFile);
			return;
		}
		
		// set that the resource came from this server
		
		response.setHeader("x-caldazo-server", "ServiceAssure");
		
		// The current time is used because the expanded output depends on the host and port of
		// each request.
		response.setDateHeader("last-modified", System.currentTimeMillis());
		
		// A HEAD request still expands the template so that Content-Length is the exact UTF-8 byte
		// count a GET would send.
		if (generateContent)
		{
			// generate the resource usual way
			
			byte[] output = generateOutput(request, response, descriptorFile).getBytes("utf-8");
			
			// generateOutput has already sent an error for a plug-in line it could not expand
			if (response.isCommitted())
				return;
			
			// specify output size
			
			response.setContentLength(output.length);
			
			// send output
			
			sendOutput(response, output);
		}
		else
			response.setContentLength(generateOutput(request, response, descriptorFile).getBytes("utf-8").length);
	}

	public String getServletInfo()
	{
		return "Deployment Server";
	}

	/**
	 * Closes the servlet output stream after writing, so nothing can be added to the response
	 * afterwards.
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
	
	/**
	 * The template is read with the platform default charset, while the caller encodes the result
	 * as UTF-8.
	 */
	public String generateOutput(HttpServletRequest request, HttpServletResponse response, File file) throws IOException
	{
		InputStream inStream = new FileInputStream(file);
		BufferedReader in = null;
		StringWriter out = null;
		int length = 0;
		String host = request.getServerName();
		int port = request.getServerPort();
		// The SSL port is the request port plus one, for example 8080 gives 8081.
		int sslport = request.getServerPort() + 1;
		String extJarRootDir = null, jarContext = null;

		try
		{
			// create the reader and the writer
			
			in = new BufferedReader(new InputStreamReader(inStream));
			out = new StringWriter();
			
			// main loop
		
			String line;
			try
			{
				while ((line = in.readLine()) != null)
				{
					// replace HOST
					
					int index = line.indexOf("${HOST}");
					// Each search restarts at the beginning of the line, so every occurrence on
					// the line is replaced.
					while (index != -1)
					{
						line = line.substring(0, index) + host + line.substring(index + "${HOST}".length());
						index = line.indexOf("${HOST}");
					}
					
					// replace PORT
					
					index = line.indexOf("${PORT}");
					while (index != -1)
					{
						line = line.substring(0, index) + port + line.substring(index + "${PORT}".length());
						index = line.indexOf("${PORT}");
					}
					
					// replace SSLPORT
					
					index = line.indexOf("${SSLPORT}");
					while (index != -1)
					{
						line = line.substring(0, index) + sslport + line.substring(index + "${SSLPORT}".length());
						index = line.indexOf("${SSLPORT}");
					}
					
					// find and generate substitution for plug-in references

					index = line.indexOf("${PLUGIN:"); 
					// A line with a plug-in marker is replaced as a whole, so other text on that
					// line is dropped.
					if (index != -1)
					{
						// plug-ins

						if (extJarRootDir == null)
						{
							// Both values are read at most once per call; on null the error
							// response has already been sent, and the loop ends with partial
							// output.
							extJarRootDir = getExtJarRootDir(response);
							if (extJarRootDir == null)
								break;
						}
						
						if (jarContext == null)
						{
							jarContext = getJarContext(response);
							if (jarContext == null)
								break;
						}

						// Takes the text between the line's first ':' and its last character, so
						// "${PLUGIN:reports}" gives "reports". The line is therefore expected to
						// end with the closing brace.
						String extSubDir = line.substring(line.indexOf(":") + 1, line.length() - 1);
						
						if (extSubDir == null)
						{
							response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar subdirectory invalid (2)");
							break;
						}

						extSubDir = extSubDir.trim();
						
						if (extSubDir.length() == 0)
						{
							response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar subdirectory invalid (3)");
							break;
						}			
						
						if (extSubDir.charAt(extSubDir.length() - 1) != '/')
							extSubDir = extSubDir + '/';
						
						// extJarRootDir always ends with '/', so "/opt/ext/" plus "reports/" names
						// "/opt/ext/reports/".
						File extDir = new File(extJarRootDir + extSubDir);
						
						if (!extDir.exists())
						{
							response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar subdirectory invalid (4)");
							break;
						}

						String[] extJars = extDir.list(new FilenameFilter()
								{
									public boolean accept(File dir, String name)
									{
										return name.endsWith(".jar") || name.endsWith(".zip");
									}
								});
						
						if (extJars != null)
						{
							StringBuffer hrefs = new StringBuffer();
							for (int i = 0; i < extJars.length; i++)
							{
								// With jar context "app", a.jar in "reports/" yields the line <jar
								// href="/app/data/reports/a.jar"/>.
								hrefs.append("<jar href=\"/" + jarContext + "/data/");	// ASSERT: we assume that the root context has been defined
									hrefs.append(extSubDir + extJars[i] + "\"/>");
									hrefs.append("\n");
							}
							line = hrefs.toString();
						}
						else
							line = "";
					}
					else
						line = line + "\n";
					
					// readLine drops line terminators, so every output line ends with a single
					// '\n' whatever the template used.
					out.write(line);

					length += line.length();
				}
			}
			catch (EOFException e)
			{
				log("end of file " + file.getName());
			}
			out.flush();
		}
		finally
		{
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
		if (out != null)
			return out.toString();
		else
			return "";
	}

	/**
	 * Trims the value, turns backslashes into '/', and appends a trailing '/'. A path that starts
	 * with neither '/' nor a drive letter (second character ':') is put under catalina.home, so
	 * "ext" becomes catalina.home + "/ext/" and "C:\ext" becomes "C:/ext/".
	 */
	private String getExtJarRootDir(HttpServletResponse response) throws IOException
	{
		// get extension jar directory
		
		String extJarRootDir = getInitParameter(EXT_JAR_ROOT_DIR_PARAMETER);
		if (extJarRootDir == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar root directory invalid (2)");
			return null;
		}
		
		extJarRootDir = extJarRootDir.trim();
		
		if (extJarRootDir.length() == 0)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Extension jar root directory invalid (3)");
			return null;
		}			
		
		extJarRootDir = extJarRootDir.replace('\\', '/');
		
		if (extJarRootDir.charAt(extJarRootDir.length() - 1) != '/')
			extJarRootDir = extJarRootDir + '/';
		
		// The trailing slash is added first, so the length is at least 2 here. A value like "a/"
		// is treated as relative.
		if ((extJarRootDir.charAt(0) != '/')&&((extJarRootDir.length() <= 2)||(extJarRootDir.charAt(1) != ':')))
			extJarRootDir = System.getProperty("catalina.home") + '/' + extJarRootDir;
		
		return extJarRootDir;
	}

	/**
	 * Returns the trimmed JarContext value, which each href places right after its leading '/'. A
	 * missing or blank value sends a 400 and yields null.
	 */
	private String getJarContext(HttpServletResponse response) throws IOException
	{
		// get jar context
		
		String jarContext = getInitParameter(JAR_CONTEXT_PARAMETER);
		if (jarContext == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar context invalid (2)");
			return null;
		}
		
		jarContext = jarContext.trim();
		
		if (jarContext.length() == 0)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Jar context invalid (3)");
			return null;
		}			
		return jarContext;
	}
}
