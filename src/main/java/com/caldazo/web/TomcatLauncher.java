package com.caldazo.web;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Starts web applications in an embedded Tomcat 9, each from its folder (WEB-INF/web.xml):
 * {@code TomcatLauncher [/context=folder ...]}, by default the deployment, download and user-management applications.
 * The port is the system property {@code port} (default 8080). {@code catalina.home}, where
 * DeployServlet finds {@code jnlp/} and the servlets resolve their relative folders, is by
 * default {@code src/main/tomcat}.
 */
public class TomcatLauncher
{
	public static final String[] DEFAULT_APPS = { "/deploy=src/main/webapps/deploy", "/download=src/main/webapps/download", "/usermgmt=src/main/webapps/usermgmt" };

	public static Tomcat start(int port, String... apps) throws LifecycleException
	{
		if (System.getProperty("catalina.home") == null)
			System.setProperty("catalina.home", new File("src/main/tomcat").getAbsolutePath());
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat." + port).getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector();
		for (String app : apps)
		{
			int split = app.indexOf('=');
			Context context = tomcat.addWebapp(app.substring(0, split), new File(app.substring(split + 1)).getAbsolutePath());
			((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		}
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception
	{
		Tomcat tomcat = start(Integer.getInteger("port", 8080), args.length > 0 ? args : DEFAULT_APPS);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try
			{
				tomcat.stop();
				tomcat.destroy();
			}
			catch (LifecycleException e)
			{
				e.printStackTrace();
			}
		}));
		tomcat.getServer().await();
	}
}
