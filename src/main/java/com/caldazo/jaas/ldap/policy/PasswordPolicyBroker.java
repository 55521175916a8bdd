package com.caldazo.jaas.ldap.policy;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

/**
 * Reads the password state that the directory reports on bind. Vendor "sun" (the default): the
 * password-expired (2.16.840.1.113730.3.4.4) and password-expiring (2.16.840.1.113730.3.4.5)
 * response controls. Vendor "ibm": the password policy control (1.3.6.1.4.1.42.2.27.8.5.1), which
 * has to be requested on bind.
 */
public class PasswordPolicyBroker {

	static final String PWD_EXPIRED_OID = "2.16.840.1.113730.3.4.4";
	static final String PWD_EXPIRING_OID = "2.16.840.1.113730.3.4.5";
	static final String PWD_POLICY_OID = "1.3.6.1.4.1.42.2.27.8.5.1";

	private final boolean ibm;

	public PasswordPolicyBroker(String vendor) {
		ibm = "ibm".equalsIgnoreCase(vendor);
	}

	/**
	 * The request controls to send on bind.
	 */
	public Control[] getControls() {
		if (ibm)
			return new Control[] { new BasicControl(PWD_POLICY_OID) };
		return new Control[0];
	}

	/**
	 * Bind response controls come only with a bind of its own, so the connection is not taken from
	 * a pool.
	 */
	public void addExtraEnvironmentProperties(Hashtable env) {
		env.put("com.sun.jndi.ldap.connect.pool", "false");
	}

	/**
	 * The password state from the response controls of the context's bind.
	 */
	public PasswordPolicyResponse processControls(InitialLdapContext ctx, String dn) throws NamingException {
		boolean expired = false;
		int seconds = -1;
		Control[] controls = ctx.getResponseControls();
		for (int i = 0; controls != null && i < controls.length; i++) {
			String oid = controls[i].getID();
			byte[] value = controls[i].getEncodedValue();
			if (!ibm && PWD_EXPIRED_OID.equals(oid)) {
				expired = true;
			} else if (!ibm && PWD_EXPIRING_OID.equals(oid) && value != null) {
				seconds = Integer.parseInt(new String(value).trim());
			} else if (ibm && PWD_POLICY_OID.equals(oid) && value != null) {
				// SEQUENCE { warning [0] { timeBeforeExpiration [0] INTEGER | graceAuthNsRemaining [1] INTEGER },
				// error [1] ENUMERATED }: error 0 is passwordExpired, 2 changeAfterReset (short lengths only)
				int i2 = 2;
				while (i2 + 1 < value.length) {
					int tag = value[i2] & 0xff;
					int len = value[i2 + 1] & 0xff;
					if (tag == 0xa0 && (value[i2 + 2] & 0xff) == 0x80) {
						seconds = toInt(value, i2 + 4, value[i2 + 3] & 0xff);
					} else if (tag == 0xa0) {
						// a grace login: the password has expired
						expired = true;
					} else if (tag == 0x81) {
						int error = toInt(value, i2 + 2, len);
						expired |= error == 0 || error == 2;
					}
					i2 += 2 + len;
				}
			}
		}
		return new PasswordPolicyResponse(expired, seconds);
	}

	private static int toInt(byte[] b, int off, int len) {
		int n = 0;
		for (int i = 0; i < len; i++)
			n = (n << 8) | (b[off + i] & 0xff);
		return n;
	}

	/**
	 * A message for the user from a failed bind.
	 */
	public static String processAuthenticationException(AuthenticationException e) {
		String msg = String.valueOf(e.getMessage()).toLowerCase();
		if (msg.contains("expired"))
			return "Your password has expired. Please contact your administrator.";
		if (msg.contains("lock") || msg.contains("retry limit"))
			return "Your account is locked. Please contact your administrator.";
		if (msg.contains("error code 49"))
			return "Invalid user name or password.";
		return e.getMessage();
	}

	/**
	 * Binds as the user with the directory settings (JNDI keys, com.caldazo.security.auth.pattern,
	 * .group, .root, .ldap.vendor) and reports the password state.
	 */
	public static PasswordPolicyResponse connect(Properties ldapProps, String user, String pwd) throws NamingException {
		// a simple bind without a password would be an anonymous one
		if (pwd == null || pwd.length() == 0)
			throw new AuthenticationException("[LDAP: error code 49 - empty password]");
		String dn = ldapProps.getProperty("com.caldazo.security.auth.pattern", "uid={0}");
		String group = ldapProps.getProperty("com.caldazo.security.auth.group");
		String root = ldapProps.getProperty("com.caldazo.security.auth.root");
		if (group != null)
			dn += "," + group;
		if (root != null)
			dn += "," + root;
		dn = dn.replace("{0}", Rdn.escapeValue(user));

		Hashtable env = new Hashtable(ldapProps);
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, pwd);
		PasswordPolicyBroker broker = new PasswordPolicyBroker(ldapProps.getProperty("com.caldazo.security.auth.ldap.vendor", "sun"));
		broker.addExtraEnvironmentProperties(env);
		InitialLdapContext ctx = new InitialLdapContext(env, broker.getControls());
		try {
			return broker.processControls(ctx, dn);
		} finally {
			ctx.close();
		}
	}
}
