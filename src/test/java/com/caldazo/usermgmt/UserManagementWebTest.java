/*
 * Starts a DirectoryFixture and an embedded Tomcat serving the usermgmt webapp on a port Tomcat
 * picks, then drives its servlets over HTTP. Each Browser holds its own cookies, so each one holds
 * its own session. Tests mostly check page text, and some also look at the directory, the
 * usermgmt_pkg table, the BO user repository in the servlet context, or a JMS topic. Tests that
 * edit the copied auth/usermgmt.properties or an entry's expiration restore them in finally
 * blocks.
 */
package com.caldazo.usermgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.StaticUtils;

import com.caldazo.bousermgmt.manager.BOUserManager;
import com.caldazo.usermgmt.servlets.ClientSessionRegistry;
import com.caldazo.usermgmt.ws.WSLoginCacheRefresh;
import com.caldazo.web.TomcatLauncher;

/**
 * Logins, user administration, self-service and the login cache through the servlets of /usermgmt
 * in the embedded Tomcat, on a free port, against the directory stand-in, as a browser uses the
 * pages. In name order: logInAndOut logs in with ebrown's expired password before
 * refreshOfTheLoginCacheByTheLocalScript changes it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserManagementWebTest {

	private static DirectoryFixture fixture;

	private static Tomcat tomcat;

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		fixture = new DirectoryFixture();
		// Port 0 lets Tomcat choose a port, which is then read back from its connector.
		tomcat = TomcatLauncher.start(0, "/usermgmt=src/main/webapps/usermgmt");
		// Ends with a slash so that page paths such as "admin" can simply be appended.
		base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/usermgmt/";
	}

	@AfterClass
	public static void stop() throws Exception {
		// Tomcat is stopped and destroyed before the directory is shut down and the config
		// property restored.
		tomcat.stop();
		tomcat.destroy();
		fixture.close();
	}

	/** one browser: its own cookies */
	private static class Browser {

		/**
		 * The CookieManager keeps the session cookie between this browser's requests, and only
		 * this browser's.
		 */
		final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		HttpResponse<String> get(String path) throws Exception {
			// Unlike post, this returns the response without checking its status, so tests can
			// look at codes such as 401.
			return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
		}

		/** posts name, value, name, value ... */
		String post(String path, String... form) throws Exception {
			StringBuilder body = new StringBuilder();
			// Joins the arguments pairwise and encodes only the values; ("action", "login",
			// "password", "a#b") gives action=login&password=a%23b. A name given twice, such as
			// roles, sends two values.
			for (int i = 0; i < form.length; i += 2)
				body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
			// Each form post must return 200 even when it is refused; the body is the message if
			// it does not.
			assertEquals(r.body(), 200, r.statusCode());
			return r.body();
		}

		/** the login page first: it gives the session that the login needs */
		String login(String user, String password, String role) throws Exception {
			get("");
			return post("admin", "action", "login", "userName", user, "password", password, "role", role);
		}
	}

	@Test
	public void logInAndOut() throws Exception {
		Browser first = new Browser();
		HttpResponse<String> page = first.get("");
		assertTrue(page.body().contains("This system is for the use of authorised users only."));
		assertTrue(page.body().contains("href=\"login?caCert\""));
		// Fetches the body as bytes so the certificate can be compared byte for byte with the
		// file.
		HttpResponse<byte[]> cert = first.client.send(HttpRequest.newBuilder(URI.create(base + "login?caCert")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("application/x-x509-ca-certificate", cert.headers().firstValue("Content-Type").get());
		assertEquals("attachment; filename=caldazo-ca.crt", cert.headers().firstValue("Content-Disposition").get());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/tomcat/conf/caldazo-ca.crt")), cert.body());

		assertTrue(first.login("useradmin", "Adm1n#Secret", "sausermanager").contains("admin?action=browse_users"));
		// one session per user: a second login ends the first session
		Browser second = new Browser();
		assertTrue(second.login("useradmin", "Adm1n#Secret", "sausermanager").contains("admin?action=browse_users"));
		// The first browser's session was ended by the second login.
		assertTrue(first.get("admin?action=browse_users").body().contains("Your session has expired"));
		assertTrue(second.get("admin?action=logout").body().contains("You have logged out."));
		assertTrue(second.get("admin?action=browse_users").body().contains("Your session has expired"));

		// the expired password: the change-password page, not the application
		String expired = new Browser().login("ebrown", "Br0wn#Old", "sauser");
		// The login still returns a page, but it is the change-password form rather than the
		// user's view.
		assertTrue(expired.contains("Your password has expired and must be changed."));
		assertTrue(expired.contains("value=\"changePassword\""));
		assertFalse(expired.contains("user?action=view"));
		// an expiring one too
		String dn = "uid=asmith,ou=people," + directory.DirectoryServer.BASE_DN;
		// 60 hours is two and a half days ahead, reported as 2 whole days.
		fixture.server.modify(dn, new Modification(ModificationType.REPLACE, "passwordExpirationTime",
				StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + 60 * 3600000L))));
		try {
			String expiring = new Browser().login("asmith", "Sm1th#Pass", "sauser");
			assertTrue(expiring, expiring.contains("Your password expires in 2 day(s). Please change it."));
			assertTrue(expiring.contains("value=\"changePassword\""));
		} finally {
			// Removing the attribute leaves later tests with no expiration on this account.
			fixture.server.modify(dn, new Modification(ModificationType.DELETE, "passwordExpirationTime"));
		}
	}

	@Test
	public void loginRefusals() throws Exception {
		assertTrue(new Browser().login("asmith", "wrong#Pass1", "sauser").contains("Invalid user name or password."));
		// The password is right, but the account lacks the requested role.
		assertTrue(new Browser().login("asmith", "Sm1th#Pass", "sausermanager").contains("User does not have role: sausermanager"));
		// Neither refused login leaves the user registered with the client session registry.
		assertNull(ClientSessionRegistry.getClientSessionRegistry().isUserRegistered("asmith"));
		// without the session of the login page the login is turned away
		assertTrue(new Browser().post("admin", "action", "login", "userName", "asmith", "password", "Sm1th#Pass", "role", "sauser")
				.contains("Your session has expired"));
		// a plain user asking for the administration is logged out
		Browser user = new Browser();
		assertTrue(user.login("asmith", "Sm1th#Pass", "sauser").contains("user?action=view"));
		// Asking for the administration logs the plain user out, so the user's own page then
		// reports an expired session.
		assertTrue(user.get("admin?action=browse_users").body().contains("You have logged out."));
		assertTrue(user.get("user?action=view").body().contains("Your session has expired"));
	}

	@Test
	public void loginWithoutDirectorySettingIsRefused() throws Exception {
		// This file is in the temporary copy made by the fixture, so the project's configuration
		// is never touched.
		File settings = new File(System.getProperty("com.caldazo.config.dir"), "auth/usermgmt.properties");
		byte[] old = Files.readAllBytes(settings.toPath());
		// Deletes the authentication setting line; the original bytes are written back in finally.
		Files.write(settings.toPath(), new String(old, "ISO-8859-1").replaceAll("java.naming.security.authentication=.*", "")
				.getBytes("ISO-8859-1"));
		try {
			Browser b = new Browser();
			b.get("");
			// A login sent as a GET query (%23 is #) is answered with 401 once the setting is
			// missing.
			assertEquals(401, b.get("admin?action=login&userName=asmith&password=Sm1th%23Pass&role=sauser").statusCode());
		} finally {
			Files.write(settings.toPath(), old);
		}
	}

	@Test
	public void administerUsers() throws Exception {
		// Removes any leftover row for this uid, so that the status read after creation comes from
		// this run.
		DirectoryFixture.dbDelete("tweb");
		Browser admin = new Browser();
		admin.login("useradmin", "Adm1n#Secret", "sausermanager");
		String list = admin.get("admin?action=browse_users").body();
		assertTrue(list.contains("uid=jdoe\">jdoe</a>") && list.contains("uid=asmith\">asmith</a>"));
		assertTrue(admin.get("admin?action=new").body().contains("value=\"create\""));
		// The confirmation differs by one character, so the form comes back refused but still
		// filled in with the uid.
		String refused = admin.post("admin", "action", "create", "uid", "tweb", "firstName", "Tina", "lastName", "Web",
				"roles", "sauser", "password", "Tw#Secr3t", "confirmPassword", "Tw#Secr3x");
		assertTrue(refused.contains("The passwords you entered do not match. Please try again."));
		assertTrue(refused.contains("name=\"uid\" value=\"tweb\""));
		assertTrue(admin.post("admin", "action", "create", "uid", "tweb", "firstName", "Tina", "lastName", "Web", "description", "web test",
				"emails", "tina@example.com", "roles", "sauser", "roles", "slaprovisioning", "password", "Tw#Secr3t",
				"confirmPassword", "Tw#Secr3t").contains("Successfully created user: tweb"));
		// Creating the user also writes a usermgmt_pkg row, with status Unlocked.
		assertEquals("Unlocked", DirectoryFixture.dbStatus("tweb"));
		// Reads the BO user repository straight from the webapp's servlet context to check that
		// the user was added and later removed.
		Map bo = (Map) ((org.apache.catalina.Context) tomcat.getHost().findChild("/usermgmt")).getServletContext().getAttribute(BOUserManager.REPOSITORY_ATTR);
		assertTrue(bo.containsKey("tweb"));

		String details = admin.get("admin?action=details&uid=tweb").body();
		assertTrue(details.contains("name=\"firstName\" value=\"Tina\""));
		assertTrue(details.contains("value=\"slaprovisioning\" checked"));

		// Connects to an in-JVM broker that is neither persistent nor exposed over JMX.
		Connection jms = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false").createConnection();
		try {
			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The consumer subscribes before the modify is posted, because a topic delivers only
			// to subscribers present when the message is sent.
			MessageConsumer consumer = session.createConsumer(session.createTopic(WSLoginCacheRefresh.REFRESH_USER_TOPIC));
			// Drops the slaprovisioning role and sets locked, which is read back below both from
			// the directory and as the Locked status in usermgmt_pkg.
			String modified = admin.post("admin", "action", "modify", "modify", "update", "uid", "tweb", "firstName", "Tina",
					"lastName", "Webb", "emails", "tw@example.com", "roles", "sauser", "locked", "on", "passwordRetryCount", "0");
			assertTrue(modified.contains("Successfully updated user: tweb"));
			assertTrue(modified.contains("Tina Webb"));
			// Waits up to 10 s for the refresh message, whose text is the uid that was modified.
			assertEquals("tweb", ((TextMessage) consumer.receive(10000)).getText());
		} finally {
			jms.close();
		}
		PrincipalEntry read = fixture.login("useradmin", "Adm1n#Secret").getEntry("tweb");
		assertArrayEquals(new String[] { "sauser" }, read.getRoles());
		assertTrue(read.isLocked());
		assertEquals("Locked", DirectoryFixture.dbStatus("tweb"));

		admin.get("admin?action=details&uid=tweb");
		String deleted = admin.post("admin", "action", "modify", "modify", "delete", "uid", "tweb");
		assertTrue(deleted.contains("Successfully deleted user: tweb"));
		// The list returned after the delete no longer links to the user.
		assertFalse(deleted.contains("uid=tweb"));
		assertFalse(bo.containsKey("tweb"));
		assertNull(DirectoryFixture.dbStatus("tweb"));
	}

	@Test
	public void adminCannotChangeOwnRecordWhateverItsCase() throws Exception {
		Browser admin = new Browser();
		admin.login("useradmin", "Adm1n#Secret", "sausermanager");
		// The uid is mixed-case, and the same user then logs in and tries to delete its own
		// record.
		admin.post("admin", "action", "create", "uid", "BossWeb", "firstName", "Boss", "lastName", "Web", "roles", "sauser",
				"roles", "sausermanager", "password", "B0ss#Web9", "confirmPassword", "B0ss#Web9");
		Browser boss = new Browser();
		boss.login("BossWeb", "B0ss#Web9", "sausermanager");
		boss.get("admin?action=details&uid=BossWeb");
		assertTrue(boss.post("admin", "action", "modify", "modify", "delete", "uid", "BossWeb")
				.contains("Cannot modify record of currently logged in user"));
		// The refused delete left the entry in the directory.
		assertEquals("BossWeb", fixture.login("useradmin", "Adm1n#Secret").getEntry("BossWeb").getUid());
		admin.get("admin?action=details&uid=BossWeb");
		// Another administrator can delete it, which also removes the entry this test created.
		assertTrue(admin.post("admin", "action", "modify", "modify", "delete", "uid", "BossWeb").contains("Successfully deleted user"));
	}

	@Test
	public void selfService() throws Exception {
		Browser jdoe = new Browser();
		jdoe.login("jdoe", "Jd#Passw0rd", "sauser");
		String view = jdoe.get("user?action=view").body();
		assertTrue(view.contains("name=\"emails\" value=\"jdoe@example.com\""));
		assertTrue(view.contains("name=\"roles\" value=\"slaprovisioning\""));
		// only what a user's own change stores is offered for editing; the names still go with it
		assertTrue(view.contains("type=\"hidden\" name=\"firstName\" value=\"John\""));
		assertFalse(view.contains("<input name=\"firstName\""));
		// the roles field cannot grant a role: the directory lets the user write mail and password only
		String saved = jdoe.post("user", "action", "modify", "uid", "jdoe", "firstName", "John", "lastName", "Doe",
				"emails", "john.doe@example.com", "roles", "sauser", "roles", "sausermanager", "password", "Jd#Passw0rd2",
				"confirmPassword", "Jd#Passw0rd2");
		assertTrue(saved.contains("Successfully updated user: jdoe"));
		PrincipalEntry read = fixture.login("jdoe", "Jd#Passw0rd2").getEntry("jdoe");
		assertArrayEquals(new String[] { "john.doe@example.com" }, read.getEmails());
		// The roles read back are unchanged: sauser and slaprovisioning, without sausermanager.
		assertArrayEquals(new String[] { "sauser", "slaprovisioning" }, read.getRoles());
		assertTrue(new Browser().login("jdoe", "Jd#Passw0rd2", "sauser").contains("user?action=view"));
	}

	@Test
	public void refreshOfTheLoginCacheByTheLocalScript() throws Exception {
		Path dir = Files.createTempDirectory("wscache");
		Path script = dir.resolve("refresh.sh");
		Path out = dir.resolve("refreshed");
		// more error output than a pipe holds
		Files.write(script, ("#!/bin/sh\nhead -c 70000 /dev/zero | tr '\\0' x >&2\necho \"$1\" > " + out + ".tmp && mv " + out + ".tmp " + out + "\n").getBytes(StandardCharsets.UTF_8));
		script.toFile().setExecutable(true);
		File settings = new File(System.getProperty("com.caldazo.config.dir"), "auth/usermgmt.properties");
		byte[] old = Files.readAllBytes(settings.toPath());
		// Points the refresh settings at the temporary directory and script.
		Files.write(settings.toPath(), (new String(old, "ISO-8859-1")
				.replaceAll("shelldirectory=.*", "shelldirectory=" + dir)
				.replaceAll("shellscript=.*", "shellscript=refresh.sh")).getBytes("ISO-8859-1"));
		try {
			Browser ebrown = new Browser();
			// Logs in with the old, expired password, then changes it in the same session.
			ebrown.login("ebrown", "Br0wn#Old", "sauser");
			assertTrue(ebrown.post("user", "action", "changePassword", "uid", "ebrown", "password", "Br0wnNew1",
					"confirmPassword", "Br0wnNew1").contains("Successfully changed password"));
			// Waits up to 100 × 100 ms, about 10 s, for the script to run.
			for (int i = 0; i < 100 && !Files.exists(out); i++)
				Thread.sleep(100);
			// echo writes the uid that the script received as its first argument, followed by a
			// newline.
			assertEquals("ebrown\n", new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
			assertTrue(new Browser().login("ebrown", "Br0wnNew1", "sauser").contains("user?action=view"));
		} finally {
			// Puts back the original settings bytes even when an assertion fails.
			Files.write(settings.toPath(), old);
		}
	}
}
