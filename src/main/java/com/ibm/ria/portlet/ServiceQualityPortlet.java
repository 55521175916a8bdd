package com.ibm.ria.portlet;

/**
 * The application portlet of portlet.xml: its help topic, main page and password-state page.
 */
public class ServiceQualityPortlet extends ApplicationPortlet
{
	public ServiceQualityPortlet()
	{
		super("com.caldazo.help/portlet.html", "/jsp/main.jsp", "/jsp/redirect.jsp");
	}
}
