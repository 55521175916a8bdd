package com.ibm.portal.help;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Stand-in for the portal's Eclipse help support (WebSphere Portal's EclipseHelp): a portlet in help
 * mode renders a link that opens the topic in the portal's Eclipse help viewer ({@code /help}).
 */
public class EclipseHelp {

	private EclipseHelp() {
	}

	public static void portletHelp(RenderRequest request, RenderResponse response, String topic)
			throws PortletException, IOException {
		response.setContentType("text/html");
		String url = "/help/index.jsp?topic=" + URLEncoder.encode("/" + topic, "UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<a href=\"" + response.encodeURL(url) + "\" target=\"_blank\">Help</a>");
		out.flush();
	}

}
