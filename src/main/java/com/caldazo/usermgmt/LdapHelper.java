/*
 * Wraps one JNDI LDAP connection to create, read, modify, delete and list user entries and to
 * change passwords. A static block reads the "auth"/"usermgmt" properties once to pick the
 * directory vendor. The vendor fixes the request controls, the password policy attribute, the
 * error message map and which optional attributes are written. Each instance validates its
 * environment table and keeps a shared InitialLdapContext. Every operation except changePassword
 * gets a fresh context from cloneContext, which first evaluates password policy controls, and
 * closes it through disposeContext. changePassword and release close the shared context and null
 * it, so the next call rebuilds it from the environment.
 */
package com.caldazo.usermgmt;

import com.caldazo.jaas.ldap.policy.PasswordPolicyBroker;
import com.caldazo.jaas.ldap.policy.PasswordPolicyResponse;
import com.caldazo.usermgmt.password.PasswordException;
import com.caldazo.usermgmt.password.PasswordVerifier;
import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class LdapHelper {

	private static Log log = LogFactory.getLog(LdapHelper.class);

	//these controls should be retrieved from configuration
	private static final Control[] REQUEST_CONTROLS;
	//initialize this map of LDAP Errors with user readable errors and override as
	//necessary
	private static final Map<String, String> ERROR_MAP = new HashMap<String, String>();
	/**
	 * Prefix and one-character suffix that are stripped from a directory error message before it
	 * is matched against the ERROR_MAP keys.
	 */
	private static final String LDAP_ERROR_PREFIX = "[LDAP: error code ";
	private static final String LDAP_ERROR_SUFFIX = "]";

	/**
	 * Written by the static block. The IBM vendor turns all three off. For any other vendor,
	 * extern and policy follow configuration while retry count stays on.
	 */
	private static boolean externSupport = true;
	private static boolean retryCountSupport = true;
	private static boolean policySupport = true;

	/** Retrieveable Principal Entry attribute Ids */
	public static String[] PRINCIPAL_ENTRY_ATTRS;

	public static final String UID_PREFIX = "uid=";
	public static final String GIVEN_NAME = "givenName";
	public static final String UID = "uid";
	public static final String FULLNAME = "cn";
	public static final String SURNAME = "sn";
	public static final String FIRSTNAME = GIVEN_NAME;
	public static final String POLICY;
	public static final String PASSWORD = "userPassword";
	public static final String EMAIL = "mail";
	public static final String DESCRIPTION = "description";
	public static final String CT_PERSON = "ctperson";
	public static final String CT_ROLE = "ctrole";
	public static final String OBJECT_CLASS = "objectclass";
	public static final String ACCOUNT_LOCK = "ctaccountlock";
	public static final String PASSWORD_RETRY_COUNT = "passwordretrycount";
	public static final String CT_EXTERN = "ctextern";
	public static final String CT_EXTERNPWD = "ctexternpwd";
	public static final String CT_REPORTROLE = "ctreportrole";

	/**
	 * objectclass attribute holding ctperson plus the standard person class chain, filled in by
	 * the static block.
	 */
	public static final BasicAttribute CT_PERSON_CLASS;

	//initialize policy accordingly and verify support for vendor specific
	//friendly Password Policy error messages
	public final static String IBM_POLICY_ATTR = "ibm-pwdindividualpolicydn";
	public final static String SUN_POLICY_ATTR = "passwordpolicysubentry";

	/**
	 * Set once by the static block and used by every instance to add environment properties,
	 * supply controls and read policy responses.
	 */
	private static PasswordPolicyBroker pwdPolicyBroker = null;

	/**
	 * Validated in the constructor and then changed in place: the broker adds properties to it and
	 * changePassword replaces the credentials.
	 */
	private final Hashtable environment;

	/**
	 * Shared connection, replaced inside the synchronized methods. It is null until built, after a
	 * failed bind, and after changePassword or release.
	 */
	private InitialLdapContext initCtx;

	static {

		//initialize controls as null
		Control[] tmpReqCtrl = null;
		// Sun is the default. If the configuration lookup throws IOException, the controls stay
		// null and the three flags keep their initial true values.
		String policyAttribute = SUN_POLICY_ATTR;

		try {
			Properties props = ConfigurationManager.getInstance().lookup("auth", "usermgmt");

			// The vendor name is compared ignoring case, so "IBM" and "ibm" both select the IBM
			// branch; any other value takes the Sun branch.
			String vendor = props.getProperty("com.caldazo.security.auth.ldap.vendor", "sun");

			externSupport = Boolean.valueOf(props.getProperty("com.caldazo.security.auth.ldap.feature.extern", "true"));
			policySupport = Boolean.valueOf(props.getProperty("com.caldazo.security.auth.ldap.feature.policy", "true"));

			pwdPolicyBroker = new PasswordPolicyBroker(vendor);

			if ("ibm".compareToIgnoreCase(vendor) == 0) {
				// Keys must equal the server's text once the error code prefix and closing bracket
				// are stripped, since handleAnticipatedConstraintViolation compares them with
				// equals.
				ERROR_MAP.put("19 - Error, Password in History", "The password must be different from previous passwords.");
				retryCountSupport = false;
				externSupport = false;
				policySupport = false;
				policyAttribute = IBM_POLICY_ATTR;
				tmpReqCtrl = pwdPolicyBroker.getControls();
			} else {
				//add Sun specific error to map
				ERROR_MAP.put("19 - password in history", "The password must be different from previous passwords.");
				tmpReqCtrl = pwdPolicyBroker.getControls();
			}

		} catch (IOException e1) {
			//_should_ never fail
		}

		// assign the controls of the respective vendor
		REQUEST_CONTROLS = tmpReqCtrl;

		POLICY = policyAttribute;

		// The retry count attribute is requested only when the vendor supports it, so the IBM list
		// holds nine ids and the other list ten.
		if (retryCountSupport) {
			PRINCIPAL_ENTRY_ATTRS = new String[]{GIVEN_NAME, SURNAME, UID,
																					 PASSWORD, EMAIL,
																					 CT_ROLE, DESCRIPTION,
																					 POLICY, ACCOUNT_LOCK, PASSWORD_RETRY_COUNT};
		} else {
			PRINCIPAL_ENTRY_ATTRS = new String[]{GIVEN_NAME, SURNAME, UID,
																					 PASSWORD, EMAIL,
																					 CT_ROLE, DESCRIPTION,
																					 POLICY, ACCOUNT_LOCK};
		}

		CT_PERSON_CLASS = new BasicAttribute(OBJECT_CLASS, CT_PERSON);
		CT_PERSON_CLASS.add("inetorgperson");
		CT_PERSON_CLASS.add("organizationalPerson");
		CT_PERSON_CLASS.add("person");
		CT_PERSON_CLASS.add("top");
	}

	/**
	 * Throws UserManagementException if any of five required keys is missing. A NamingException
	 * while binding is only logged and leaves initCtx null for cloneContext to rebuild.
	 */
	public LdapHelper(Hashtable environment) throws UserManagementException {
		this.environment = checkEnvironment(environment);
		try {

			//when a password policy exists for user, use
			//the InitialLdapContext to handle error controls on bind
			pwdPolicyBroker.addExtraEnvironmentProperties(this.environment);
			initCtx = new InitialLdapContext(this.environment, REQUEST_CONTROLS);

		} catch (NamingException e) {
			log.error("Context creation error:", e);
			initCtx = null;
		}
	}

	/**
	 * The password goes to the verifier without the blank check that modifyEntry applies. The
	 * entry is written through a context bound as the environment's own principal. An existing DN
	 * becomes a duplicate-uid UserManagementException, and other directory errors also become
	 * UserManagementException.
	 */
	public void createEntry(PrincipalEntry entry) throws UserManagementException {
		if (entry == null) {
			throw new NullPointerException("The PrincipalEntry is null");
		}

		//password is clear text validate with configured password policy
		String password = entry.getPassword();
		try {
			PasswordVerifier.getVerifier().check(entry.uid, password);
		} catch (PasswordException e) {
			log.error("Password Validation", e);
			throw new UserManagementException(e.getMessage());
		}

		LdapPrincipalEntry ldap = new LdapPrincipalEntry(entry, this);

		DirContext ctx = null;
		try {
			ctx = cloneContext(null);
			Attributes attrs = ldap.getAttributes(externSupport);

			if (policySupport) {
				String policy = PasswordVerifier.getVerifier().getLdapPolicy();
				if (policy != null) {
					attrs.put(POLICY, policy);
				}
			}

			// The lock flag is always written, as the string "true" or "false", so a new entry
			// never lacks it.
			if (ldap.isLocked()) {
				attrs.put(ACCOUNT_LOCK, Boolean.toString(true));
			} else {
				attrs.put(ACCOUNT_LOCK, Boolean.toString(false));
			}

			//use initialized passwordretrycount if available
			if (retryCountSupport) {
				attrs.put(PASSWORD_RETRY_COUNT, Integer.toString(ldap.getPasswordRetryCount()));
			}

			ctx.createSubcontext(ldap.getDn(), attrs);
		} catch (NameAlreadyBoundException e) {
			log.error("A PrincipalEntry already exists for uid: " + entry.getUid(), e);
			throw new UserManagementException("A PrincipalEntry already exists for uid: " + entry.getUid());
		} catch (OperationNotSupportedException e) {
			log.error("User creation is not accepted (Synchronisation not possible): ", e);
			throw new UserManagementException("User creation is not accepted (Synchronisation not possible): "
					+ entry.getUid());
		} catch (NamingException e) {
			log.error("User cannot be created: ", e);
			throw new UserManagementException("User cannot be created: " + e.getMessage());
		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Passing uid lets cloneContext evaluate password policy for that user's DN, so expiring or
	 * expired passwords surface here as exceptions before any read. An authentication failure
	 * becomes LoginAuthenticationException carrying the broker's message.
	 */
	public PrincipalEntry getEntry(String uid) throws UserManagementException {
		DirContext ctx = null;
		Attributes attrs = null;
		try {
			ctx = cloneContext(uid);
			attrs = ctx.getAttributes(makeDn(uid), LdapPrincipalEntry.getAttrIds());

			return new LdapPrincipalEntry(attrs, this);
		} catch (AuthenticationException e) {

			log.error("Error retrieving Entry: ", e);

			//Check for human-friendly Authentication Error related to
			//Password Policy
			throw new LoginAuthenticationException(PasswordPolicyBroker.processAuthenticationException(e));

		} catch (NameNotFoundException e) {

			log.error("Error retrieving Entry: ", e);
			throw new UserManagementException("No PrincipalEntry exists for: " + makeDn(uid));

		} catch (NamingException e) {

			log.error("Error retrieving Entry: ", e);
			throw new UserManagementException(e.getMessage());

		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Blank or null passwords skip validation, which lets partial entries such as an unlock
	 * request through. All attributes are replaced in one call. If the bound principal lacks
	 * permission, only the self-modifiable attributes are written instead, and a rejected value
	 * becomes a readable UserManagementException.
	 */
	public void modifyEntry(PrincipalEntry entry) throws UserManagementException {
		//password is clear text validate with configured password policy, if it is not
		//null when the entry is partial as in the case of unlocking a user account
		String password = entry.getPassword();
		if (password != null && password.trim().length() > 0) {
			try {
				PasswordVerifier.getVerifier().check(entry.uid, password);
			} catch (PasswordException e) {
				log.error("Password Validation", e);
				throw new UserManagementException(e.getMessage());
			}
		}

		LdapPrincipalEntry ldap = new LdapPrincipalEntry(entry, this);
		DirContext ctx = null;
		try {

			ctx = cloneContext(entry.getUid());

			//get attributes from entry
			Attributes attrs = ldap.getAttributes(externSupport);

			//get configured policy specified in usermgmt.properties
			String policy = PasswordVerifier.getVerifier().getLdapPolicy();
			// The policy is looked up even when policySupport is false, but it is only written
			// when policySupport is true and the policy is non-null.
			if (policySupport && policy != null) {
				attrs.put(POLICY, policy);
			}

			//use initialized passwordretrycount if available
			if (retryCountSupport) {
				attrs.put(PASSWORD_RETRY_COUNT, Integer.toString(ldap.getPasswordRetryCount()));
			}

			if (ldap.isLocked()) {
				attrs.put(ACCOUNT_LOCK, Boolean.toString(true));
				ctx.modifyAttributes(ldap.getDn(), DirContext.REPLACE_ATTRIBUTE, attrs);
			} else {
				attrs.put(ACCOUNT_LOCK, Boolean.toString(false));
				ctx.modifyAttributes(ldap.getDn(), DirContext.REPLACE_ATTRIBUTE, attrs);
			}

		} catch (NoPermissionException e) {
			//delegate to handle Read-only attributes
			modifySelfModifiableAttributes(ldap);
			return;
		} catch (NameNotFoundException e) {
			throw new UserManagementException("No PrincipalEntry exists for: " + ldap.getDn());
		} catch (InvalidAttributeValueException e) {
			handleAnticipatedConstraintViolation(e);
			log.error("Error modifying entry: ", e);
			return;
		} catch (NamingException e) {
			log.error("Error modifying entry: ", e);
			throw new RuntimeException("API error: " + e.getMessage());
		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Strips the "[LDAP: error code " prefix and the trailing "]" and looks the rest up in
	 * ERROR_MAP. For example, "[LDAP: error code 19 - password in history]" becomes "19 - password
	 * in history", which maps to the history message. It throws in every case, either with the
	 * mapped text or with a hint to check the vendor setting.
	 */
	private void handleAnticipatedConstraintViolation(InvalidAttributeValueException e) throws UserManagementException {
		boolean configurationSettingIncorrect = true;
		String msg = e.getMessage();
		if (msg == null) {
			msg = "";
		}
		if (msg.startsWith(LDAP_ERROR_PREFIX) && msg.endsWith(LDAP_ERROR_SUFFIX)) {
			msg = msg.substring(LDAP_ERROR_PREFIX.length(), msg.length() - 1);
		}
		Iterator iter = ERROR_MAP.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (msg.equals(key)) {
				configurationSettingIncorrect = false;
				throw new UserManagementException(ERROR_MAP.get(key));
			}
		}

		if (configurationSettingIncorrect) {
			//provide explanation of possible configuration error
			throw new UserManagementException("LDAP Error Code: " + msg + " does not exist. "
					+ "Please check User Management vendor configuration setting."
					);
		}
	}

	/**
	 * Synchronized with cloneContext and release because it uses and then discards the shared
	 * context directly. The new credentials go into environment only after the directory accepts
	 * the change, so a failed change keeps the old password for the next bind.
	 */
	public synchronized void changePassword(PrincipalEntry entry) throws UserManagementException {
		//password is clear text validate with configured password policy
		String password = entry.getPassword();
		try {
			PasswordVerifier.getVerifier().check(entry.uid, password);
		} catch (PasswordException e) {
			log.error("Password Validation", e);
			throw new UserManagementException(e.getMessage());
		}

		LdapPrincipalEntry ldap = new LdapPrincipalEntry(entry, this);
		DirContext ctx = null;
		try {
			// ctx is the shared context itself, so the finally block closes it. Nulling initCtx
			// then forces a rebuild from the updated environment. A null context, left by a failed
			// bind, an earlier change or release, is rebuilt here first.
			if (initCtx == null) {
				initCtx = new InitialLdapContext(environment, REQUEST_CONTROLS);
			}
			ctx = initCtx;
			ctx.modifyAttributes(ldap.getDn(), DirContext.REPLACE_ATTRIBUTE, ldap.getPasswordAttributes());

			//put the actual password into a hastable for initial ldap context
			//hastable is thread-safe
			environment.put(Context.SECURITY_CREDENTIALS, ldap.getPassword());
		} catch (NamingException e) {
			e.printStackTrace();
			throw new RuntimeException("API error: " + e.toString());
		} finally {
			disposeContext(ctx);
			//purge pooled initial context in order to ensure that the password change
			//is obeyed within context lifecycle
			initCtx = null;
		}
	}

	/**
	 * Updates only those attributes of the entry that the entry itself
	 * has permission to modify.
	 *
	 * @param entry the PrincipalEntry to update
	 * @throws UserManagementException if an error occurs in the modification
	 */
	private void modifySelfModifiableAttributes(LdapPrincipalEntry entry) throws UserManagementException {
		//password is clear text validate with configured password policy, if it is not
		//null when the entry is partial as in the case of unlocking a user account
		String password = entry.getPassword();
		if (password != null && password.trim().length() > 0) {
			try {
				PasswordVerifier.getVerifier().check(entry.uid, password);
			} catch (PasswordException e) {
				log.error("Password Validation", e);
				throw new UserManagementException(e.getMessage());
			}
		}

		DirContext ctx = null;
		try {
			// Uses a context bound for the entry's uid and replaces only the attributes that
			// LdapPrincipalEntry reports as self-modifiable. Every failure here ends in an
			// exception.
			ctx = cloneContext(entry.getUid());
			ctx.modifyAttributes(entry.getDn(), DirContext.REPLACE_ATTRIBUTE, entry.getSelfModifiableAttributes(externSupport));
		} catch (UserManagementException e) {
			log.error("Error modifying entry: ", e);
			throw new RuntimeException("API error: " + e.toString());
		} catch (InvalidAttributeValueException e) {
			handleAnticipatedConstraintViolation(e);
			log.error("Error modifying entry: ", e);
			throw new RuntimeException("API error: " + e.getMessage());
		} catch (NamingException e) {
			log.error("Error modifying entry: ", e);
			throw new RuntimeException("API error: " + e.getMessage());
		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Removes the entry at makeDn(uid) after the policy check for that uid. Any failure is
	 * rethrown as RuntimeException.
	 */
	public void deleteEntry(String uid) {
		if (uid == null) {
			throw new NullPointerException("The uid is null");
		}
		DirContext ctx = null;
		try {
			ctx = cloneContext(uid);
			ctx.destroySubcontext(makeDn(uid));
		} catch (UserManagementException e) {
			log.error("Error deleting entry: ", e);
			throw new RuntimeException("API error: " + e.toString());
		} catch (NamingException e) {
			log.error("Error deleting entry: ", e);
			throw new RuntimeException("API error: " + e.getMessage());
		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Lists the children of the configured group, takes the value after the last "uid=" in each
	 * name, unescapes it and loads the full entry with getEntry. Entries with the SYSTEM role are
	 * dropped. For example, a child named "uid=a\+b" yields uid "a+b". The result is sorted by uid
	 * ignoring case, and each getEntry call opens its own context and runs its own policy check.
	 */
	public List getEntries() throws UserManagementException {
		List<PrincipalEntry> entries = new ArrayList<PrincipalEntry>();
		DirContext ctx = null;
		try {
			ctx = cloneContext(null);
			String group = (String) environment.get("com.caldazo.security.auth.group");
			if (group == null) {
				log.error("Error getting entris: Invalid configuration for com.caldazo.security.auth.group");
				throw new RuntimeException("Invalid configuration for com.caldazo.security.auth.group");
			}
			NamingEnumeration ne = ctx.list(group);
			while (ne.hasMore()) {
				NameClassPair pair = (NameClassPair) ne.next();
				String uid = pair.getName();
				if (uid == null) {
					continue;
				}
				// Names without "uid=" are skipped silently rather than reported.
				int index = uid.lastIndexOf(UID_PREFIX);
				if (index == -1) {
					continue;
				}
				uid = uid.substring(index);
				if (uid == null) {
					continue;
				}
				index = uid.indexOf(UID_PREFIX);
				if (index == -1) {
					continue;
				}
				uid = uid.substring(index);
				if (uid == null) {
					continue;
				}
				index = uid.indexOf('=');
				if (index == -1) {
					continue;
				}
				uid = uid.substring(index + 1);
				if (uid == null) {
					continue;
				}
				uid = (String) Rdn.unescapeValue(uid);
				PrincipalEntry entry = getEntry(uid);
				if (!entry.hasRole(Role.SYSTEM)) {
					entries.add(entry);
				}
			}
			Collections.sort(entries, new Comparator<PrincipalEntry>() {
				public int compare(PrincipalEntry p1, PrincipalEntry p2) {
					return p1.getUid().compareToIgnoreCase(p2.getUid());
				}
			});
			return entries;
		} catch (NamingException e) {
			log.error("Error getting entres: ", e);
			throw new RuntimeException("API error: " + e.getMessage());
		} finally {
			disposeContext(ctx);
		}
	}

	/**
	 * Builds the entry DN from the pattern and group only; unlike
	 * EnvironmentProvider.getSecurityPrincipal, no root is appended. For example, pattern
	 * "uid={0}", group "ou=people" and uid "jdoe" give "uid=jdoe,ou=people"; with no "{0}" the
	 * result is "uid=jdoe".
	 */
	public String makeDn(String uid) {
		String pattern = (String) environment.get("com.caldazo.security.auth.pattern");
		if (pattern == null) {
			pattern = "";
		}
		String group = (String) environment.get("com.caldazo.security.auth.group");
		if (group != null) {
			pattern += ("," + group);
		}
		int index = pattern.indexOf("{0}");
		String escapedUid = uid == null ? null : Rdn.escapeValue(uid);
		if (index == -1) {
			pattern = UID_PREFIX + escapedUid;
		} else {
			pattern = pattern.substring(0, index) + escapedUid + pattern.substring(index + 3);
		}
		return pattern;
	}

	/**
	 * Errors on close are ignored so that cleanup in finally blocks never replaces the operation's
	 * own exception.
	 */
	private void disposeContext(DirContext ctx) {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException e) {
			}
		}
	}

	/**
	 * Each of the five keys must be present with a String value. The first missing key ends
	 * construction with UserManagementException.
	 */
	private Hashtable checkEnvironment(Hashtable environment) throws UserManagementException {
		checkKey(Context.INITIAL_CONTEXT_FACTORY, environment);
		checkKey(Context.PROVIDER_URL, environment);
		checkKey(Context.SECURITY_AUTHENTICATION, environment);
		checkKey(Context.SECURITY_CREDENTIALS, environment);
		checkKey(Context.SECURITY_PRINCIPAL, environment);
		return environment;
	}

	private String checkKey(String key, Hashtable environment) throws UserManagementException {
		String s = (String) environment.get(key);
		if (s == null) {
			log.error("Configuration error: missing " + key);
			throw new UserManagementException(key + " is missing from the environment");
		}
		return s;
	}

	/**
	 * Clone a DirContext for authenticate a uid
	 *
	 * @param uid is used to make a principal, when it is null use the uid in the environment
	 * @return the DirContext bound in the container
	 * @exception NamingException if no context can be obtained
	 */
	private synchronized DirContext cloneContext(String uid) throws PasswordMustChangeException, PasswordExpiringException, PasswordExpiredException, NamingException {

		// Built lazily, so a failed bind in the constructor, an earlier release or a password
		// change is recovered here.
		if (initCtx == null) {
			initCtx = new InitialLdapContext(environment, REQUEST_CONTROLS);
		}

		//if a password policy error has not been handled before this call,
		//re-evaluate
		PasswordPolicyResponse info = pwdPolicyBroker.processControls(initCtx, uid != null ? makeDn(uid) : null);

		// The policy response is read for the given user's DN, or with null when uid is null. An
		// expiring password is reported before an expired one.
		if (info.isPwdExpiring()) {
			throw new PasswordExpiringException(info.toString());
		}

		if (info.isPwdExpired()) {
			throw new PasswordExpiredException(info.toString());
		}

		// lookup("") returns a new context instance. Callers close that instance through
		// disposeContext, while initCtx stays open for reuse.
		try {
			// guarantees that the authentication was succesfull
			return (DirContext) initCtx.lookup("");
		} catch (NamingException e) {

			// On failure the shared context is discarded and rebuilt once. If the retry also
			// fails, initCtx is left null and the first exception is rethrown.
			try {
				if (initCtx != null) {
					initCtx.close();
				}
			} catch (NamingException ce2) {
			}

			initCtx = null;
			//re-create the initial context
			try {
				initCtx = new InitialLdapContext(environment, REQUEST_CONTROLS);
				return (DirContext) initCtx.lookup("");
			} catch (NamingException e2) {

				try {
					if (initCtx != null) {
						initCtx.close();
					}
				} catch (NamingException ce2) {
				}

				initCtx = null;
				//re-throw original exception
				throw e;
			}

		}
	}

	/**
	 * Closes and drops the shared context; the next operation rebuilds it from the current
	 * environment, including any changed credentials.
	 */
	public synchronized void release() {
		try {
			if (initCtx != null) {
				initCtx.close();
			}
		} catch (NamingException ce2) {
		}
		initCtx = null;
	}
}
