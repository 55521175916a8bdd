/*
 * Builds the JNDI environment table used to bind to LDAP as one user. The constructor loads the
 * "auth"/"usermgmt" properties. initEnvironment copies them and adds the principal DN and the
 * password. The "dbconnection"/"livedb" properties are then merged on top, so a key present in
 * both takes the database value.
 */
package com.caldazo.usermgmt;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.ldap.Rdn;

public class EnvironmentProvider {

	private final Hashtable environment;

	private final Properties props;

	private final Role role;

	private final String uid;

	private final String password;

	/**
	 * role, uid and password are assigned before initEnvironment runs because that method reads
	 * uid and password. password must not be null, since Hashtable.put rejects null values.
	 */
	public EnvironmentProvider(Role role, String uid, String password) {
		this.role = role;
		this.uid = uid;
		this.password = password;

		InputStream s = null;
		try {
			props = ConfigurationManager.getInstance().lookup("auth", "usermgmt");
			environment = initEnvironment();

			Properties dbProps = ConfigurationManager.getInstance().lookup("dbconnection", "livedb");
			environment.putAll(dbProps);

		} catch (IOException e) {
			throw new RuntimeException("can't load the usermgmt properties");
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e){
				}
			}
		}
	}

	private Hashtable initEnvironment() {
		Hashtable environment = new Hashtable();
		environment.putAll(props);
		environment.put(Context.SECURITY_PRINCIPAL, getSecurityPrincipal());
		environment.put(Context.SECURITY_CREDENTIALS, getSecurityCredentials());

		return environment;
	}

	public Hashtable getEnvironment() {
		return environment;
	}

	public Role getRole() {
		return role;
	}

	/**
	 * Appends the optional group and root to the pattern, then replaces the first "{0}" with the
	 * escaped uid. For example, pattern "uid={0}", group "ou=people", root "dc=ex" and uid "a+b"
	 * give "uid=a\+b,ou=people,dc=ex". With no "{0}" the result is just "uid=" plus the escaped
	 * uid.
	 */
	public String getSecurityPrincipal() {
		String ldapUser = props.getProperty("com.caldazo.security.auth.pattern", "");
		String group = props.getProperty("com.caldazo.security.auth.group");
		String root = props.getProperty("com.caldazo.security.auth.root");

		if (group != null)
			ldapUser += "," + group;
		if (root != null)
			ldapUser += "," + root;

		int index = ldapUser.indexOf("{0}");
		String escapedUid = uid == null ? null : Rdn.escapeValue(uid);

		if (index == -1) {
			ldapUser = "uid=" + escapedUid;
		} else {
			ldapUser = ldapUser.substring(0, index) + escapedUid + ldapUser.substring(index + 3);
		}

		return ldapUser;
	}

	public String getSecurityCredentials() {
		return password;
	}

	/**
	 * Writes only the values, one per line, between two rows of asterisks, in the table's own
	 * iteration order.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("**********************************************");
		Enumeration enm = environment.keys();
		while (enm.hasMoreElements()) {
			Object key = enm.nextElement();
			buffer.append('\n');
			// the user's and the database's passwords are never written out
			if (Context.SECURITY_CREDENTIALS.equals(key) || "com.caldazo.dbconnection.password".equals(key)) {
				buffer.append("???");
			} else {
				buffer.append(environment.get(key));
			}
		}
		buffer.append("\n**********************************************");
		return buffer.toString();
	}
}
