/*
 * Checks password expiry handling against a DirectoryFixture that is started once for the class,
 * with LDAP settings looked up as "auth"/"usermgmt". Tests bind through PasswordPolicyBroker and
 * log in through UserManager to see how expired, expiring and wrong passwords are reported. They
 * change passwordExpirationTime directly on the in-memory server and remove it again afterwards.
 * The last test needs no server: it hands the broker an encoded password policy response control
 * through a context that returns it.
 */
package com.caldazo.usermgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.InitialLdapContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.jaas.ldap.policy.PasswordPolicyBroker;
import com.caldazo.jaas.ldap.policy.PasswordPolicyResponse;
import com.caldazo.web.config.ConfigurationManager;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.experimental.DraftBeheraLDAPPasswordPolicy10ErrorType;
import com.unboundid.ldap.sdk.experimental.DraftBeheraLDAPPasswordPolicy10ResponseControl;
import com.unboundid.ldap.sdk.experimental.DraftBeheraLDAPPasswordPolicy10WarningType;
import com.unboundid.util.StaticUtils;

/**
 * The directory's password state as the policy broker reads it and user management enforces it.
 */
public class PasswordPolicyTest {

	private static DirectoryFixture fixture;

	private static Properties ldap;

	@BeforeClass
	public static void start() throws Exception {
		fixture = new DirectoryFixture();
		// The fixture is built first because it points com.caldazo.config.dir at the copied tree.
		ldap = ConfigurationManager.getInstance().lookup("auth", "usermgmt");
	}

	@AfterClass
	public static void stop() throws Exception {
		fixture.close();
	}

	/**
	 * Replaces the expiration time with now plus the given seconds, written as generalized time; 2
	 * * 86400 + 60 puts it two days and one minute ahead.
	 */
	private static void expireIn(String uid, long seconds) throws Exception {
		fixture.server.modify("uid=" + uid + ",ou=people,dc=caldazo,dc=com", new Modification(ModificationType.REPLACE,
				"passwordExpirationTime", StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + seconds * 1000))));
	}

	@Test
	public void expiredPasswordIsRefusedUntilChanged() throws Exception {
		// The account is expected to be expired already when the test starts.
		PasswordPolicyResponse response = PasswordPolicyBroker.connect(ldap, "ebrown", "Br0wn#Old");
		assertTrue(response.isPwdExpired());
		assertFalse(response.isPwdExpiring());
		// Logging in succeeds; the refusal comes only when the manager first reads an entry.
		UserManager expired = fixture.login("ebrown", "Br0wn#Old");
		try {
			expired.getEntry("ebrown");
			fail("expired password used");
		} catch (PasswordExpiredException e) {
			assertEquals("Your password has expired and must be changed.", e.getMessage());
		}
		// An expired manager may still change its own password; the empty role and email arrays go
		// along with the change.
		expired.changePassword(DirectoryFixture.entry("ebrown", "Br0wn#New2", new String[0], new String[0]));
		assertFalse(PasswordPolicyBroker.connect(ldap, "ebrown", "Br0wn#New2").isPwdExpired());
		assertEquals("ebrown", fixture.login("ebrown", "Br0wn#New2").getEntry("ebrown").getUid());
	}

	@Test
	public void expiringPasswordWithinWarning() throws Exception {
		// The extra 60 seconds keeps more than two full days left while the test runs, so the
		// message reads 2 day(s).
		expireIn("jdoe", 2 * 86400 + 60);
		try {
			PasswordPolicyResponse response = PasswordPolicyBroker.connect(ldap, "jdoe", "Jd#Passw0rd");
			assertTrue(response.isPwdExpiring());
			assertEquals("Your password expires in 2 day(s). Please change it.", response.toString());
			try {
				fixture.login("jdoe", "Jd#Passw0rd").getEntry("jdoe");
				fail("expiring password passed");
			} catch (PasswordExpiringException e) {
				assertEquals(response.toString(), e.getMessage());
			}
			// beyond the policy's warning time (7 days) the password is fine
			expireIn("jdoe", 30 * 86400);
			response = PasswordPolicyBroker.connect(ldap, "jdoe", "Jd#Passw0rd");
			assertFalse(response.isPwdExpiring() || response.isPwdExpired());
		} finally {
			// Removing the attribute again leaves later tests with no expiration on this account.
			fixture.server.modify("uid=jdoe,ou=people,dc=caldazo,dc=com",
					new Modification(ModificationType.DELETE, "passwordExpirationTime"));
		}
	}

	@Test
	public void failedBindsExplained() throws Exception {
		try {
			PasswordPolicyBroker.connect(ldap, "jdoe", "wrong");
			fail("wrong password bound");
		} catch (javax.naming.AuthenticationException e) {
			assertEquals("Invalid user name or password.", PasswordPolicyBroker.processAuthenticationException(e));
		}
		try {
			PasswordPolicyBroker.connect(ldap, "jdoe", "");
			fail("empty password bound");
		} catch (javax.naming.AuthenticationException e) {
		}
		try {
			fixture.login("jdoe", "wrong").getEntry("jdoe");
			fail("wrong password bound");
		} catch (LoginAuthenticationException e) {
			assertEquals("Invalid user name or password.", e.getMessage());
		}
	}

	/**
	 * Encodes a response control with the UnboundID SDK and re-wraps its OID and value bytes as a
	 * JNDI BasicControl. An anonymous InitialLdapContext returns that control from
	 * getResponseControls, so processControls reads it as if a server had sent it.
	 */
	private static PasswordPolicyResponse ibm(DraftBeheraLDAPPasswordPolicy10WarningType warning, int value,
			DraftBeheraLDAPPasswordPolicy10ErrorType error) throws NamingException {
		Control c = new DraftBeheraLDAPPasswordPolicy10ResponseControl(warning, value, error);
		final javax.naming.ldap.Control[] reply = { new BasicControl(c.getOID(), false, c.getValue().getValue()) };
		InitialLdapContext ctx = new InitialLdapContext() {
			public javax.naming.ldap.Control[] getResponseControls() {
				return reply;
			}
		};
		return new PasswordPolicyBroker("ibm").processControls(ctx, null);
	}

	@Test
	public void ibmPasswordPolicyControl() throws Exception {
		assertEquals("1.3.6.1.4.1.42.2.27.8.5.1", new PasswordPolicyBroker("IBM").getControls()[0].getID());
		// Both a PASSWORD_EXPIRED error and a CHANGE_AFTER_RESET error count as expired.
		assertTrue(ibm(null, -1, DraftBeheraLDAPPasswordPolicy10ErrorType.PASSWORD_EXPIRED).isPwdExpired());
		assertTrue(ibm(null, -1, DraftBeheraLDAPPasswordPolicy10ErrorType.CHANGE_AFTER_RESET).isPwdExpired());
		// The grace-logins warning also counts as expired, whatever number of logins is left.
		assertTrue(ibm(DraftBeheraLDAPPasswordPolicy10WarningType.GRACE_LOGINS_REMAINING, 2, null).isPwdExpired());
		// 3 * 86400 + 5 = 259205 seconds, which is reported as 3 whole days.
		PasswordPolicyResponse expiring = ibm(DraftBeheraLDAPPasswordPolicy10WarningType.TIME_BEFORE_EXPIRATION, 3 * 86400 + 5, null);
		assertTrue(expiring.isPwdExpiring());
		assertEquals("Your password expires in 3 day(s). Please change it.", expiring.toString());
		PasswordPolicyResponse locked = ibm(null, -1, DraftBeheraLDAPPasswordPolicy10ErrorType.ACCOUNT_LOCKED);
		// A locked account counts as neither expired nor expiring.
		assertFalse(locked.isPwdExpired() || locked.isPwdExpiring());
	}
}
