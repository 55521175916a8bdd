/*
 * Serves files from the web application's "download" directory for HEAD and GET, which share one
 * handler and differ only in whether a body is written. The "file" parameter names the file,
 * defaults to setup.exe, and is checked before any path is built. Each file not ending in .sig
 * needs a non-empty companion .sig file, whose bytes are sent Base64-encoded in a response header.
 * Executables get a trailer holding the address the request reached, so their body is longer than
 * the file on disk.
 */
package com.caldazo.web;

import com.caldazo.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebstartServlet extends HttpServlet {

	private static final long serialVersionUID = 3942549047864577622L;
	/**
	 * @see javax.servlet.GenericServlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Destroy.
	 */

	public void destroy() {
	}

	/**
	 * Handles a HEAD request from the client
	 *
	 * @param request servlet request
	 * @param response servlet response
	 */
	protected void doHead(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		log("ConfigServlet.Head " + request.getRequestURI());
		// HEAD runs the same checks and sets the same headers as GET, so its error statuses match,
		// but it writes no body or content length.
		doHeadAndGet(request, response, false);
	}

	/**
	 * Handles a GET request from the client
	 *
	 * @param request servlet request
	 * @param response servlet response
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		log("ConfigServlet.Get " + request.getRequestURI());
		doHeadAndGet(request, response, true);
	}

	/**
	 * Handles a HEAD/GET request from the client
	 *
	 * @param request servlet request
	 * @param response servlet response
	 * @param generateContent generate content (GET)
	 */
	protected void doHeadAndGet(HttpServletRequest request,
			HttpServletResponse response, boolean generateContent)	throws ServletException, IOException {

		String	fileName;
		String 	uri = request.getRequestURI();
		String 	addr = request.getLocalAddr();
		String 	port = Integer.toString(request.getLocalPort());
		String	url = null;
		StringBuffer buffer = new StringBuffer();

		fileName = request.getParameter("file");

		if (fileName == null) {
			fileName = "setup.exe";
		}
		fileName = fileName.trim();
		if (fileName.length() == 0) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Invalid argument (2)");
			return;
		}

		// Rejecting "..", forward slashes and backslashes keeps the name a single entry inside the
		// download directory.
		if (fileName.indexOf("..") != -1 || fileName.indexOf("/") != -1 || fileName.indexOf("\\") != -1) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,
					"Invalid argument (3)");
			return;
		}
		
		buffer.setLength(0);
		buffer.append("http://");
		buffer.append(addr);
		buffer.append(":");
		buffer.append(port);
		buffer.append(uri);
		buffer.append("?file=");
		url = buffer.toString();
		
		File file = new File(getServletContext().getRealPath("download"), fileName);

		// A zero-length file counts as missing, and so does an empty signature file below.
		if (!file.exists() || file.length() == 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND,
					"file not found(4)");
			return;
		}
		

		// Files that already end in .sig are served without a signature header.
		if (!file.getPath().endsWith(".sig")) {
			File sigFile = new File(file.getPath()+".sig");
			if (!sigFile.exists() || sigFile.length() == 0) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
				"signature file not found(4)");
				return;
			}
			byte[] sig = new byte[(int)sigFile.length()];
			FileInputStream sigIn = null;
			sigIn = new FileInputStream(sigFile);
			sigIn.read(sig);
			sigIn.close();
			sigIn = null;
			response.setHeader("x-caldazo-signature", Base64.encodeBytes(sig));
		}

		// The declared length and the written trailer use this same byte array, so they agree; for
		// a 1000-byte .exe and a 29-byte URL the length is 1000 + 29 + 10 = 1039.
		byte	url_data[] = url.getBytes();
		int 	length = (int)file.length();
		if (fileName.endsWith(".exe")) {
			length += url_data.length; 
			length += 10;
		}
		response.setBufferSize(1024 * 64);
		response.setContentType("application/binary");
		response.setDateHeader("last-modified", file.lastModified());
		response.setHeader("x-caldazo-server", "ServiceAssure");

		if (generateContent) {

			response.setContentLength(length);
			FileInputStream in = null;
			OutputStream out = response.getOutputStream();
			byte[] footer = null;
			
			// Executables get the download URL appended, followed by its length and a marker
			if (fileName.endsWith(".exe")) {
				// Bytes 0 and 1 hold the URL length big-endian, so 29 gives 0x00 and 0x1D and the
				// field caps at 65535; an eight-byte ASCII marker follows.
				footer = new byte[10];
				footer[0] = (byte)((url_data.length>>8)&0xFF);
				footer[1] = (byte)((url_data.length)&0xFF);
				footer[2] = 'C';
				footer[3] = 'T';
				footer[4] = 'W';
				footer[5] = 'E';
				footer[6] = 'B';
				footer[7] = 'I';
				footer[8] = 'N';
				footer[9] = 'S';
			}

			try {
				int len;
				byte bytes[] = new byte[ 1024 * 64 ];
				int	total = 0;
				
				in = new FileInputStream(file);

				while ( (len = in.read(bytes)) >= 1) {
					total += len;
					out.write(bytes, 0, len);
				}
				// The marker ends the body, with the two length bytes just before it and the URL
				// before those.
				if (fileName.endsWith(".exe")) {
					out.write(url_data);
					out.write(footer);
				} 
			} finally {
				// Closing in finally releases the file even if writing to the client fails.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioe) {
						// Ignore
					}
				}
			}

			out.flush();
		}
	}

	/**
	 * Return info
	 */
	public String getServletInfo() {
		return "Webstart Server";
	}
}
