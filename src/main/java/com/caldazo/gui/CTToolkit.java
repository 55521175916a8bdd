package com.caldazo.gui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

/**
 * Starts a desktop program: the user logs in to the directory with the settings of configuration
 * auth/webstart (the ones the AuthServlet hands out), then the program runs on the event thread.
 */
public final class CTToolkit {

	private static final CTLogger logger = LoggingManager.getLogger(CTToolkit.class);

	private static final String ROLE_ATTRIBUTE = "ctrole";

	private CTToolkit() {
	}

	/**
	 * Shows the login dialog; once the directory has accepted the user, the user's roles are in
	 * RoleHelper and the application runs. Nothing runs when the login is cancelled.
	 */
	public static void startApplication(Runnable application) {
		Properties ldapProps;
		try {
			URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance()
					.lookup("auth", "webstart");
			ldapProps = conf.getProperties();
		} catch (CTException e) {
			String text = logger.error(1, e);
			JOptionPane.showMessageDialog(null, text + ": " + e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (CTLoginDialog.login(ldapProps)) {
			SwingUtilities.invokeLater(application);
		}
	}

	/**
	 * Remote calls block; they must not run on the event dispatch thread.
	 */
	public static void assertNonDispatchThread() {
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("must not be called on the event dispatch thread");
		}
	}

	/**
	 * The user's directory name from the settings, as PasswordPolicyBroker.connect binds: pattern
	 * (default uid={0}), group and root.
	 */
	static String getSecurityPrincipal(Properties ldapProps, String uid) {
		String dn = ldapProps.getProperty("com.caldazo.security.auth.pattern", "uid={0}");
		String group = ldapProps.getProperty("com.caldazo.security.auth.group");
		String root = ldapProps.getProperty("com.caldazo.security.auth.root");
		if (group != null)
			dn += "," + group;
		if (root != null)
			dn += "," + root;
		return dn.replace("{0}", Rdn.escapeValue(uid));
	}

	/**
	 * Binds as the user and reads the roles of the user's entry.
	 */
	static List<String> readRoles(Properties ldapProps, String uid, String password) throws NamingException {
		Hashtable<Object, Object> env = new Hashtable<Object, Object>(ldapProps);
		env.putIfAbsent(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		String dn = getSecurityPrincipal(ldapProps, uid);
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, password);
		DirContext ctx = new InitialDirContext(env);
		try {
			// The entry's name below the base of the provider URL, if it names one.
			LdapName name = new LdapName(dn);
			LdapName base = new LdapName(ctx.getNameInNamespace());
			if (name.startsWith(base))
				name = (LdapName) name.getSuffix(base.size());
			Attributes attrs = ctx.getAttributes(name, new String[] { ROLE_ATTRIBUTE });
			List<String> roles = new ArrayList<String>();
			Attribute attr = attrs.get(ROLE_ATTRIBUTE);
			if (attr != null) {
				NamingEnumeration<?> values = attr.getAll();
				while (values.hasMore()) {
					roles.add(String.valueOf(values.next()));
				}
			}
			return roles;
		} finally {
			ctx.close();
		}
	}
}
