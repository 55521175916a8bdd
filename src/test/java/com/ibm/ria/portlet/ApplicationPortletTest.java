/*
 * Starts the in-memory directory once for the class, points the config URL system property at a
 * configuration copy for its port, and builds the first portlet of portlet.xml by reflection. Each
 * test logs a user in through SWVLoginModule, then renders VIEW requests sharing one mock session
 * and reads the included JSP and request attributes. Portlet, context and server are static and
 * shared by all tests, so a test that changes a directory entry restores it in a finally block.
 */
package com.ibm.ria.portlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Date;
import java.util.ListResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;
import javax.portlet.PortletSession;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.w3c.dom.Element;

import com.caldazo.usermgmt.DirectoryFixture;
import com.ibm.flex.security.SWVLoginModule;
import com.sun.security.auth.UserPrincipal;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.StaticUtils;

import directory.DirectoryServer;

/**
 * The portlet of portlet.xml under spring-test's portlet mocks, its password-state gate against the
 * directory stand-in on a free port (configuration: a copy of config/ pointing at it).
 */
public class ApplicationPortletTest {

	/**
	 * Relative to the working directory; portlet.xml, the mock context's base and the check that
	 * an included page exists all resolve against it.
	 */
	private static final String WEBAPP = "src/main/webapps/portlet";

	private static InMemoryDirectoryServer server;
	private static String oldUrl;
	private static MockPortletContext context;
	private static Portlet portlet;

	@BeforeClass
	public static void start() throws Exception {
		// A free port is found by binding port 0 and closing the socket, then handed to both the
		// directory and the configuration copy so they agree.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = DirectoryServer.start(port);
		Path dir = DirectoryFixture.copyConfig(port);
		// setProperty returns the previous value, or null if none, which stop puts back.
		oldUrl = System.setProperty("com.caldazo.config.url", dir.toUri().toString());

		Element xml = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(WEBAPP, "WEB-INF/portlet.xml")).getElementsByTagName("portlet").item(0);
		portlet = (Portlet) Class.forName(text(xml, "portlet-class")).getConstructor().newInstance();
		context = new MockPortletContext(WEBAPP);
		MockPortletConfig config = new MockPortletConfig(context, text(xml, "portlet-name"));
		final String title = text(xml, "title");
		// Keyed by the locale a mock render request defaults to, the same one the later requests
		// carry, so the portlet finds its title under javax.portlet.title.
		config.setResourceBundle(new MockRenderRequest().getLocale(), new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "javax.portlet.title", title } };
			}
		});
		portlet.init(config);
	}

	@AfterClass
	public static void stop() {
		server.shutDown(true);
		if (oldUrl == null)
			System.clearProperty("com.caldazo.config.url");
		else
			System.setProperty("com.caldazo.config.url", oldUrl);
	}

	private static String text(Element e, String tag) {
		// Takes the first element with the tag, trimmed; a missing tag makes item(0) null and
		// fails with NullPointerException.
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/** the portal's login chain */
	private static void login(final String user, final String password) throws Exception {
		SWVLoginModule module = new SWVLoginModule();
		// The handler assumes the module asks for a NameCallback first and a PasswordCallback
		// second; another order fails with ClassCastException. Shared state and options are passed
		// as null.
		module.initialize(new Subject(), (Callback[] callbacks) -> {
			((NameCallback) callbacks[0]).setName(user);
			((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
		}, null, null);
		// The wrong-password case below still goes on to render, so login and commit must not
		// throw there.
		module.login();
		module.commit();
	}

	/**
	 * The mock context lets the portlet dispatch to pages of the webapp; the shared session
	 * carries the portlet's state from one render or action to the next.
	 */
	private static MockRenderRequest request(String user, PortletSession session, PortletMode mode) {
		MockRenderRequest request = new MockRenderRequest(context);
		request.setPortletMode(mode);
		request.setUserPrincipal(new UserPrincipal(user));
		request.setSession(session);
		return request;
	}

	/** renders the view; the included page, which must exist */
	private static String view(MockRenderRequest request) throws Exception {
		MockRenderResponse response = new MockRenderResponse();
		portlet.render(request, response);
		// The page the portlet dispatched to; the assertion, with the path as its message,
		// requires it to exist as a file under WEBAPP.
		String page = response.getIncludedUrl();
		assertTrue(page, new File(WEBAPP, page).isFile());
		return page;
	}

	private static void continueAction(String user, PortletSession session) throws Exception {
		MockActionRequest request = new MockActionRequest();
		request.setUserPrincipal(new UserPrincipal(user));
		request.setSession(session);
		// The action that the continue link of the expiring-password page carries (see the test
		// below); the response is not inspected.
		request.setParameter("link.action", "link.action.load.main.application");
		portlet.processAction(request, new MockActionResponse());
	}

	@Test
	public void expiredPasswordStopsAtThePasswordPage() throws Exception {
		login("ebrown", "Br0wn#Old");
		MockPortletSession session = new MockPortletSession();
		MockRenderRequest request = request("ebrown", session, PortletMode.VIEW);
		// ebrown's password is expected to be expired, so the view stops at the redirect page with
		// the message and a user-management address.
		assertEquals("/jsp/redirect.jsp", view(request));
		assertEquals("Your password has expired and must be changed.", request.getAttribute("message"));
		assertEquals("http://127.0.0.1:8080/usermgmt", request.getAttribute("usermgmt"));
		// No mainPage means no continue link was offered.
		assertNull(request.getAttribute("mainPage"));
		// a continue that was not offered does not pass the gate
		continueAction("ebrown", session);
		assertEquals("/jsp/redirect.jsp", view(request("ebrown", session, PortletMode.VIEW)));

		// a password the directory refuses stops there too
		login("asmith", "wrong");
		request = request("asmith", new MockPortletSession(), PortletMode.VIEW);
		assertEquals("/jsp/redirect.jsp", view(request));
		assertEquals("Error communicating with the LDAP server: Invalid user name or password.", request.getAttribute("message"));
		assertNull(request.getAttribute("mainPage"));
	}

	@Test
	public void expiringPasswordOffersContinueOnce() throws Exception {
		String dn = "uid=jdoe,ou=people,dc=caldazo,dc=com";
		// Expiry set to now plus 2 days and 60 s: the extra minute keeps the seconds left above 2
		// × 86400 = 172800 when the bind happens a moment later, so 2 days are reported whether
		// the portlet rounds or truncates.
		server.modify(dn, new Modification(ModificationType.REPLACE, "passwordExpirationTime",
				StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + 2 * 86400000L + 60000))));
		try {
			login("jdoe", "Jd#Passw0rd");
			MockPortletSession session = new MockPortletSession();
			MockRenderRequest request = request("jdoe", session, PortletMode.VIEW);
			// The tab parameter must come back inside the continue link, as checked just below.
			request.setParameter("tab", "sla");
			assertEquals("/jsp/redirect.jsp", view(request));
			assertEquals("Your password expires in 2 day(s). Please change it.", request.getAttribute("message"));
			String mainPage = (String) request.getAttribute("mainPage");
			assertTrue(mainPage, mainPage.contains("urlType=action") && mainPage.contains("link.action=link.action.load.main.application")
					&& mainPage.contains("tab=sla"));

			continueAction("jdoe", session);
			assertEquals("/jsp/main.jsp", view(request("jdoe", session, PortletMode.VIEW)));
			// the next view checks again
			assertEquals("/jsp/redirect.jsp", view(request("jdoe", session, PortletMode.VIEW)));
		} finally {
			// Removes the attribute again, even after a failed assertion, so the shared directory
			// is back in its starting state for the other tests.
			server.modify(dn, new Modification(ModificationType.DELETE, "passwordExpirationTime"));
		}
	}

	@Test
	public void finePasswordShowsTheApplication() throws Exception {
		login("asmith", "Sm1th#Pass");
		MockPortletSession session = new MockPortletSession();
		MockRenderRequest request = request("asmith", session, PortletMode.VIEW);
		assertEquals("/jsp/main.jsp", view(request));
		assertNull(request.getAttribute("message"));

		MockRenderResponse help = new MockRenderResponse();
		// HELP mode writes a help link instead of including a page, so the written content is
		// checked, not getIncludedUrl.
		portlet.render(request("asmith", session, PortletMode.HELP), help);
		// %2F is the URL-encoded slash: the topic /com.caldazo.help/portlet.html.
		assertTrue(help.getContentAsString(), help.getContentAsString().contains("topic=%2Fcom.caldazo.help%2Fportlet.html"));
	}
}
