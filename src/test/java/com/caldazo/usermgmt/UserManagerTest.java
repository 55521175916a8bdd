/*
 * Exercises UserManager against a directory fixture that is started once for the class and closed
 * after it. An administrator creates, reads, modifies, locks, unlocks and deletes one account,
 * while BORepository records the same account in a map kept under a ServletContext attribute. A
 * refresh of the account is announced on a JMS topic. Other tests check that the password policy
 * refuses a password containing the uid, what a user's modify of their own entry keeps, that the
 * printed environment hides the password, and that a UserManager keeps working after the directory
 * restarts.
 */
package com.caldazo.usermgmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.servlet.ServletContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.bousermgmt.manager.BOUserManager;
import com.caldazo.usermgmt.servlets.BORepository;
import com.caldazo.usermgmt.ws.WSLoginCacheRefresh;

/**
 * User administration through UserManager as the administrator, with the BO stand-in and the JMS
 * topic as the administration pages join them; the directory's self-service rule; the reconnect
 * path.
 */
public class UserManagerTest {

	/**
	 * One fixture serves every test. reconnectsAfterDirectoryRestart restarts its server, so any
	 * test that runs later relies on the server listening again.
	 */
	private static DirectoryFixture fixture;

	@BeforeClass
	public static void start() throws Exception {
		fixture = new DirectoryFixture();
	}

	@AfterClass
	public static void stop() throws Exception {
		fixture.close();
	}

	/**
	 * Builds a ServletContext that only honours getAttribute and setAttribute, backed by a fresh
	 * map per call. Every other method returns null, which the proxy turns into a
	 * NullPointerException for any method whose return type is primitive.
	 */
	private static ServletContext servletContext() {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		return (ServletContext) Proxy.newProxyInstance(UserManagerTest.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("getAttribute"))
						return attributes.get(args[0]);
					if (method.getName().equals("setAttribute"))
						attributes.put((String) args[0], args[1]);
					return null;
				});
	}

	/**
	 * Maps a raw list of PrincipalEntry objects to their uids in list order, so the order from
	 * getEntries can be compared with List.of.
	 */
	private static List<String> uids(List entries) {
		List<String> uids = new ArrayList<String>();
		for (Object e : entries)
			uids.add(((PrincipalEntry) e).getUid());
		return uids;
	}

	@Test
	public void administerUser() throws Exception {
		ServletContext context = servletContext();
		// Removes any leftover tuser row from the fixture's database so the create starts from no
		// account, since the fixture outlives each test.
		DirectoryFixture.dbDelete("tuser");
		UserManager admin = fixture.login("useradmin", "Adm1n#Secret");
		String[] roles = { "sauser", "slaprovisioning" };

		PrincipalEntry entry = DirectoryFixture.entry("tuser", "Tu#Secr3t", roles, new String[0]);
		// The BO side is created before the directory entry; the map it fills is then read back
		// from the context under BOUserManager.REPOSITORY_ATTR.
		BORepository.createEntry("useradmin", "Adm1n#Secret", "tuser", "Tu#Secr3t", roles, context);
		admin.createEntry(entry);
		Map bo = (Map) context.getAttribute(BOUserManager.REPOSITORY_ATTR);
		assertTrue(bo.containsKey("tuser"));
		assertEquals("Unlocked", DirectoryFixture.dbStatus("tuser"));

		PrincipalEntry read = admin.getEntry("tuser");
		assertArrayEquals(roles, read.getRoles());
		assertEquals("Test User", read.getFullName());
		// The expected list is sorted by uid and includes the fixture's seeded accounts, so adding
		// a seed account changes this assertion.
		assertEquals(List.of("asmith", "ebrown", "jdoe", "tuser", "useradmin"), uids(admin.getEntries()));

		// the modify form: no new password, roles and mail changed, account locked
		PrincipalEntry modified = DirectoryFixture.entry("tuser", "", new String[] { "sauser" }, new String[] { "t@example.com" });
		// The entry carries an empty password, which the modify treats as keeping the current one:
		// the later login with the original password proves that password was not replaced.
		modified.setLocked(true);
		admin.modifyEntry(modified);
		read = admin.getEntry("tuser");
		assertArrayEquals(new String[] { "sauser" }, read.getRoles());
		assertArrayEquals(new String[] { "t@example.com" }, read.getEmails());
		assertTrue(read.isLocked());
		assertEquals("Locked", DirectoryFixture.dbStatus("tuser"));

		// the modify is announced on the refresh_user topic
		Connection jms = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false").createConnection();
		try {
			jms.start();
			Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createTopic(WSLoginCacheRefresh.REFRESH_USER_TOPIC));
			WSLoginCacheRefresh.refreshWSLoginCacheRemotely("tuser", context);
			// Waits up to ten seconds; if nothing arrives, receive returns null and the
			// cast-and-call fails with NullPointerException instead of an assertion message.
			assertEquals("tuser", ((TextMessage) consumer.receive(10000)).getText());
		} finally {
			jms.close();
		}

		// a locked account cannot bind
		try {
			// getEntry is chained so the expected refusal may come either from the login or from
			// the first read.
			fixture.login("tuser", "Tu#Secr3t").getEntry("tuser");
			fail("locked account bound");
		} catch (LoginAuthenticationException e) {
			assertEquals("Your account is locked. Please contact your administrator.", e.getMessage());
		}
		// The account is unlocked again through the same entry object so the password change below
		// can bind.
		modified.setLocked(false);
		admin.modifyEntry(modified);

		// the user changes the password; the new one binds
		PrincipalEntry change = DirectoryFixture.entry("tuser", "Nw#Secr3t9", new String[0], new String[0]);
		UserManager tuser = fixture.login("tuser", "Tu#Secr3t");
		tuser.changePassword(change);
		assertEquals("tuser", fixture.login("tuser", "Nw#Secr3t9").getEntry("tuser").getUid());
		// and once more in the same session
		tuser.changePassword(DirectoryFixture.entry("tuser", "Nw#Secr3t8", new String[0], new String[0]));
		assertEquals("tuser", fixture.login("tuser", "Nw#Secr3t8").getEntry("tuser").getUid());

		// Deletion mirrors creation, BO first and then the directory; a null dbStatus shows the
		// database row is gone as well.
		BORepository.deleteEntry("useradmin", "Adm1n#Secret", "tuser", "", roles, context);
		admin.deleteEntry("tuser");
		assertFalse(bo.containsKey("tuser"));
		assertNull(DirectoryFixture.dbStatus("tuser"));
		try {
			admin.getEntry("tuser");
			fail("deleted entry read");
		} catch (UserManagementException e) {
			// The message names the relative DN, not just the uid.
			assertEquals("No PrincipalEntry exists for: uid=tuser,ou=people", e.getMessage());
		}
	}

	@Test
	public void environmentPrintedWithoutPassword() throws Exception {
		// toString must show the full DN built from the uid but must never contain the password.
		String printed = new EnvironmentProvider(Role.SAUSER_ROLE, "jdoe", "Jd#Passw0rd").toString();
		assertTrue(printed.contains("uid=jdoe,ou=people,dc=caldazo,dc=com"));
		assertFalse(printed.contains("Jd#Passw0rd"));
	}

	@Test
	public void passwordBreakingPolicyIsRefused() throws Exception {
		UserManager admin = fixture.login("useradmin", "Adm1n#Secret");
		try {
			// The password begins with the uid itself, which the policy refuses; the getEntry
			// below proves nothing was written.
			admin.createEntry(DirectoryFixture.entry("tweak", "tweak#Pass1", new String[] { "sauser" }, new String[0]));
			fail("weak password accepted");
		} catch (UserManagementException e) {
			assertEquals("The password must not contain the uid or its first 4 characters.", e.getMessage());
		}
		try {
			admin.getEntry("tweak");
			fail("entry created");
		} catch (UserManagementException e) {
		}
	}

	@Test
	public void userModifiesOnlyOwnSelfModifiableAttributes() throws Exception {
		// A non-administrator asks for an extra role on their own entry. The read-back shows the
		// mail change is kept but the role list is not, so roles are not self-modifiable.
		UserManager user = fixture.login("asmith", "Sm1th#Pass");
		PrincipalEntry own = DirectoryFixture.entry("asmith", "", new String[] { "sauser", "sausermanager" },
				new String[] { "anna@example.com" });
		own.setFirstName("Anna");
		own.setLastName("Smith");
		user.modifyEntry(own);
		PrincipalEntry read = user.getEntry("asmith");
		assertArrayEquals(new String[] { "anna@example.com" }, read.getEmails());
		assertArrayEquals(new String[] { "sauser" }, read.getRoles());
	}

	@Test
	public void reconnectsAfterDirectoryRestart() throws Exception {
		UserManager user = fixture.login("jdoe", "Jd#Passw0rd");
		assertEquals("jdoe", user.getEntry("jdoe").getUid());
		// Shuts the same server down and starts it listening again; the second getEntry passes
		// only if UserManager opens a new connection rather than failing on the closed one.
		fixture.server.shutDown(true);
		fixture.server.startListening();
		assertEquals("jdoe", user.getEntry("jdoe").getUid());
	}
}
