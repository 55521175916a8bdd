package directory;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SaltedMessageDigestInMemoryPasswordEncoder;
import com.unboundid.ldap.listener.Base64PasswordEncoderOutputFormatter;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedDeleteRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyDNRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.util.StaticUtils;

/**
 * Stand-in for the directory server (a Sun-style LDAP directory) that user management, the desktop
 * and the portlet bind to: UnboundID's in-memory directory server, suffix {@value #BASE_DN}, with
 * the schema of schema.ldif and the entries of users.ldif beside this class. It keeps the rules of
 * that directory that the product relies on:
 * <ul>
 * <li>a bind to an entry whose ctaccountlock is true fails (49, account locked);</li>
 * <li>a bind to an entry whose passwordExpirationTime has passed succeeds with the password-expired
 * control (2.16.840.1.113730.3.4.4); one within passwordWarning seconds of it (from the entry's
 * passwordPolicySubentry, else one day) with the password-expiring control
 * (2.16.840.1.113730.3.4.5) holding the seconds left;</li>
 * <li>a new userPassword expires after passwordMaxAge seconds of the policy (never without one);</li>
 * <li>adds, modifies and deletes need a bind as an entry holding ctrole sausermanager; any other
 * user may change only userPassword, ctexternpwd and mail of its own entry (50 otherwise).</li>
 * </ul>
 * Passwords are kept as salted SHA. Usage: {@code directory.DirectoryServer [port]} (default 10389).
 */
public class DirectoryServer {

	public static final String BASE_DN = "dc=caldazo,dc=com";

	private static final String EXPIRED_OID = "2.16.840.1.113730.3.4.4";
	private static final String EXPIRING_OID = "2.16.840.1.113730.3.4.5";
	private static final String[] SELF_WRITABLE = { "userPassword", "ctexternpwd", "mail" };

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
		start(port);
		System.out.println("Directory " + BASE_DN + " listening on ldap://127.0.0.1:" + port);
	}

	/**
	 * Starts the directory on the port (0: a free one) of the loopback address.
	 */
	public static InMemoryDirectoryServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE_DN);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), port, null));
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
				Schema.getSchema(DirectoryServer.class.getResourceAsStream("schema.ldif"))));
		// the product writes empty values for empty multi-valued attributes
		config.setEnforceAttributeSyntaxCompliance(false);
		config.setPasswordEncoders(new SaltedMessageDigestInMemoryPasswordEncoder("{SSHA}",
				Base64PasswordEncoderOutputFormatter.getInstance(), java.security.MessageDigest.getInstance("SHA-1"), 8, true, true));
		Policy policy = new Policy();
		config.addInMemoryOperationInterceptor(policy);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		policy.server = server;
		server.importFromLDIF(true, new LDIFReader(DirectoryServer.class.getResourceAsStream("users.ldif")));
		server.startListening();
		return server;
	}

	private static class Policy extends InMemoryOperationInterceptor {

		InMemoryDirectoryServer server;

		/** bound entry of each connection */
		private final Map<Long, DN> bound = new ConcurrentHashMap<Long, DN>();

		@Override
		public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
			Entry entry = getEntry(request.getRequest().getBindDN());
			if (entry != null && "true".equalsIgnoreCase(entry.getAttributeValue("ctaccountlock")))
				throw new LDAPException(ResultCode.INVALID_CREDENTIALS, "Account locked");
		}

		@Override
		public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
			BindResult r = result.getResult();
			String dn = result.getRequest().getBindDN();
			bound.remove(result.getConnectionID());
			if (r.getResultCode() != ResultCode.SUCCESS || dn.length() == 0)
				return;
			try {
				bound.put(result.getConnectionID(), new DN(dn));
				Entry entry = getEntry(dn);
				Date expires = entry.getAttributeValueAsDate("passwordExpirationTime");
				if (expires == null)
					return;
				long left = (expires.getTime() - System.currentTimeMillis()) / 1000;
				Control control = null;
				if (left <= 0)
					control = new Control(EXPIRED_OID, false, new ASN1OctetString("0"));
				else if (left <= policyValue(entry, "passwordWarning", 86400))
					control = new Control(EXPIRING_OID, false, new ASN1OctetString(Long.toString(left)));
				if (control != null)
					result.setResult(new BindResult(r.getMessageID(), r.getResultCode(), r.getDiagnosticMessage(),
							r.getMatchedDN(), r.getReferralURLs(), new Control[] { control }));
			} catch (LDAPException e) {
				bound.remove(result.getConnectionID());
			}
		}

		@Override
		public void processAddRequest(InMemoryInterceptedAddRequest request) throws LDAPException {
			checkManager(request.getConnectionID());
		}

		@Override
		public void processDeleteRequest(InMemoryInterceptedDeleteRequest request) throws LDAPException {
			checkManager(request.getConnectionID());
		}

		@Override
		public void processModifyDNRequest(InMemoryInterceptedModifyDNRequest request) throws LDAPException {
			checkManager(request.getConnectionID());
		}

		@Override
		public void processModifyRequest(InMemoryInterceptedModifyRequest request) throws LDAPException {
			DN binder = bound.get(request.getConnectionID());
			String target = request.getRequest().getDN();
			boolean passwordChange = false;
			boolean selfWritable = binder != null && binder.equals(new DN(target));
			for (Modification m : request.getRequest().getModifications()) {
				passwordChange |= m.getAttributeName().equalsIgnoreCase("userPassword");
				boolean allowed = false;
				for (String name : SELF_WRITABLE)
					allowed |= m.getAttributeName().equalsIgnoreCase(name);
				selfWritable &= allowed;
			}
			if (!selfWritable)
				checkManager(request.getConnectionID());
			if (passwordChange) {
				ModifyRequest modify = request.getRequest().duplicate();
				long maxAge = policyValue(getEntry(target), "passwordMaxAge", 0);
				if (maxAge > 0)
					modify.addModification(new Modification(ModificationType.REPLACE, "passwordExpirationTime",
							StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + maxAge * 1000))));
				else
					modify.addModification(new Modification(ModificationType.REPLACE, "passwordExpirationTime"));
				request.setRequest(modify);
			}
		}

		private void checkManager(long connection) throws LDAPException {
			DN binder = bound.get(connection);
			Entry entry = binder == null ? null : server.getEntry(binder.toString());
			if (entry == null || !hasValueIgnoreCase(entry, "ctrole", "sausermanager"))
				throw new LDAPException(ResultCode.INSUFFICIENT_ACCESS_RIGHTS, "Insufficient access rights");
		}

		private long policyValue(Entry entry, String attribute, long defaultValue) throws LDAPException {
			String policyDn = entry == null ? null : entry.getAttributeValue("passwordPolicySubentry");
			Entry policy = policyDn == null ? null : server.getEntry(policyDn);
			Long value = policy == null ? null : policy.getAttributeValueAsLong(attribute);
			return value == null ? defaultValue : value.longValue();
		}

		private Entry getEntry(String dn) throws LDAPException {
			return dn.length() == 0 ? null : server.getEntry(dn);
		}

		private static boolean hasValueIgnoreCase(Entry entry, String attribute, String value) {
			String[] values = entry.getAttributeValues(attribute);
			for (int i = 0; values != null && i < values.length; i++)
				if (values[i].equalsIgnoreCase(value))
					return true;
			return false;
		}
	}
}
