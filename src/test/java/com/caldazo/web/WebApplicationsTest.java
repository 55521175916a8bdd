/*
 * Starts an embedded Tomcat through TomcatLauncher, serving the deploy web application from its
 * source folder, and checks its servlets over HTTP. Two small jars are written before the start
 * and deleted after Tomcat stops. The configuration test writes properties files into a temporary
 * folder under config and reads them both through data URLs and through
 * URLPropertiesConfiguration. The authentication test compares the served properties with two
 * files under config/auth, and the deploy test checks the expanded JNLP and the list. get records
 * the status, the connection and the whole body of one request.
 */
package com.caldazo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.io.FileOutputStream;

import org.apache.catalina.startup.Tomcat;
import com.caldazo.config.url.URLPropertiesConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The deployment application as the README starts it, on a free port. */
public class WebApplicationsTest
{
	private static Tomcat tomcat;
	/**
	 * Base URL ending in /deploy/; it is known only after start, because the port is chosen at
	 * start.
	 */
	private static String base;
	private static final File MAIN_JAR = new File("target/main-test.jar");
	private static final File PLUGIN_JAR = new File("target/dependency/plugin-test.jar");

	@BeforeClass
	public static void start() throws Exception
	{
		jar(MAIN_JAR);
		jar(PLUGIN_JAR);
		// Port 0 lets the system pick a free port; the second argument maps the /deploy context to
		// its source folder.
		tomcat = TomcatLauncher.start(0, "/deploy=src/main/webapps/deploy");
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/deploy/";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		tomcat.stop();
		tomcat.destroy();
		MAIN_JAR.delete();
		PLUGIN_JAR.delete();
	}

	@Test
	public void configServletPrefersUserVariantAndListsFolders() throws Exception
	{
		// Created under config so the data servlet reaches it by folder name; it is emptied and
		// removed in finally.
		File dir = Files.createTempDirectory(new File("config").toPath(), "configtest").toFile();
		try
		{
			Files.write(new File(dir, "a.properties").toPath(), "k=plain\n".getBytes());
			Files.write(new File(dir, "b.properties").toPath(), "k=b\n".getBytes());
			Response plain = get("data/" + dir.getName() + "/a.properties");
			assertEquals(200, plain.code);
			assertEquals("k=plain\n", plain.text());
			// Only the presence of the server header is checked, not its value.
			assertNotNull(plain.connection.getHeaderField("x-caldazo-server"));
			// Once a.properties.user exists, the same URL serves it in place of a.properties.
			Files.write(new File(dir, "a.properties.user").toPath(), "k=user\n".getBytes());
			assertEquals("k=user\n", get("data/" + dir.getName() + "/a.properties").text());

			// A folder name followed by .dir! lists the folder. The two lines are the base names a
			// and b, so the .user variant adds no line of its own.
			Response list = get("data/" + dir.getName() + ".dir!");
			assertEquals("x-caldazo/configuration", list.connection.getContentType());
			assertEquals(2, list.text().split("\n").length);
			assertTrue(list.text().contains("a\n") && list.text().contains("b\n"));

			// the server-side configuration client reads the tree through this URL
			assertEquals("user", new URLPropertiesConfiguration(base + "data/" + dir.getName() + "/a.properties").getProperty("k", null));
			// Written with the platform's default charset by getBytes, then read back through the
			// client as the same string.
			Files.write(new File(dir, "c.properties").toPath(), "k=caf\u00e9\n".getBytes());
			assertEquals("caf\u00e9", new URLPropertiesConfiguration(base + "data/" + dir.getName() + "/c.properties").getProperty("k", null));

			// A name containing .. and a missing file both answer 400, not 404.
			assertEquals(400, get("data/" + dir.getName() + "/a..b.properties").code);
			assertEquals(400, get("data/" + dir.getName() + "/none.properties").code);
		}
		finally
		{
			for (File file : dir.listFiles())
				file.delete();
			dir.delete();
		}
	}

	@Test
	public void authServletHandsOutWebstartSettingsWithUsageNotice() throws Exception
	{
		// The body is parsed as properties, so key order and formatting do not affect the
		// comparison.
		Response auth = get("auth");
		assertEquals(200, auth.code);
		Properties served = new Properties();
		served.load(new java.io.ByteArrayInputStream(auth.body));

		// Expected is webstart.properties plus the usage notice from usermgmt.properties. The
		// equality fails if the servlet adds, drops or changes any key.
		Properties expected = load("config/auth/webstart.properties");
		String notice = load("config/auth/usermgmt.properties").getProperty("com.caldazo.security.auth.usage.notice");
		assertNotNull(notice);
		expected.setProperty("com.caldazo.security.auth.usage.notice", notice);
		assertEquals(expected, served);
	}

	@Test
	public void deployServletExpandsTemplateAndList() throws Exception
	{
		int port = tomcat.getConnector().getLocalPort();
		Response jnlp = get("data/sadesktop.jnlp");
		assertEquals(200, jnlp.code);
		assertEquals("application/x-java-jnlp-file;charset=utf-8", jnlp.connection.getContentType());
		String text = jnlp.text();
		// The codebase carries the real port. The jar list holds the plugin jar written at start
		// under target/dependency.
		assertTrue(text.contains("codebase=\"http://localhost:" + port + "/deploy/\""));
		assertTrue(text.contains("<jar href=\"/deploy/data/dependency/plugin-test.jar\"/>\n"));
		assertTrue(text.contains("main-class=\"com.caldazo.sm.gui.desktop.SADesktop\""));
		// No ${ placeholder may be left unexpanded.
		assertTrue(!text.contains("${"));

		Response list = get("list");
		assertEquals("text/xml;charset=utf-8", list.connection.getContentType());
		assertTrue(list.text().contains("http://localhost:" + port + "/deploy/"));

		assertEquals(400, get("data/none.jnlp").code);
	}

	@Test
	public void jarServletServesApplicationAndPluginJars() throws Exception
	{
		Response main = get("data/" + MAIN_JAR.getName());
		assertEquals(200, main.code);
		assertEquals("application/java-archive", main.connection.getContentType());
		// Only the length is compared for the main jar; the plugin jar below is compared byte for
		// byte.
		assertEquals(MAIN_JAR.length(), main.body.length);

		Response plugin = get("data/dependency/" + PLUGIN_JAR.getName());
		assertEquals(200, plugin.code);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(PLUGIN_JAR.toPath()), plugin.body));

		assertEquals(400, get("data/none.jar").code);

		File colon = new File("target/test:plugin/colon-test.jar"); // a plug-in folder whose name has a ':'
		jar(colon);
		try
		{
			// The colon goes into the path unencoded and must still resolve to the folder.
			assertEquals(200, get("data/test:plugin/" + colon.getName()).code);
		}
		finally
		{
			colon.delete();
			colon.getParentFile().delete();
		}
	}

	/**
	 * Creates the parent folders, then writes a jar with one entry named after the file whose
	 * content is the file's name, so each jar differs in bytes and length.
	 */
	private static void jar(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file)))
		{
			out.putNextEntry(new java.util.zip.ZipEntry(file.getName() + ".txt"));
			out.write(file.getName().getBytes());
		}
	}

	private static Properties load(String path) throws IOException
	{
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(path))
		{
			props.load(in);
		}
		return props;
	}

	/**
	 * Outcome of one request; the connection is kept so headers can still be read after the body
	 * was consumed.
	 */
	static class Response
	{
		HttpURLConnection connection;
		int code;
		byte[] body;

		String text()
		{
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static Response get(String url) throws IOException
	{
		return get(new URL(base + url));
	}

	static Response get(URL url) throws IOException
	{
		Response response = new Response();
		response.connection = (HttpURLConnection) url.openConnection();
		response.code = response.connection.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws from getInputStream for an error status, so the error stream is
		// read from 400 up; it can be null when there is no body.
		InputStream in = response.code < 400 ? response.connection.getInputStream() : response.connection.getErrorStream();
		if (in != null)
			try (InputStream stream = in)
			{
				stream.transferTo(body);
			}
		response.body = body.toByteArray();
		return response;
	}
}
