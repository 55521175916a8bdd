package com.ibm.flex.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.caldazo.util.Base64;

/**
 * Login module of the portal's login chain. It authenticates no one (the portal's own modules do):
 * on commit it keeps the user's password, Base64-encoded, so that the portlets can bind to the
 * directory as that user; logout drops it.
 */
public class SWVLoginModule implements LoginModule {

	private static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();

	private CallbackHandler callbackHandler;
	private String user;
	private String password;

	/**
	 * The password (Base64) of a user logged in through this module, null for any other.
	 */
	public static String getPassword(String user) {
		return passwords.get(user);
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {
		this.callbackHandler = callbackHandler;
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user");
		PasswordCallback pwd = new PasswordCallback("password", false);
		try {
			callbackHandler.handle(new Callback[] { name, pwd });
		} catch (IOException | UnsupportedCallbackException e) {
			throw new LoginException(e.toString());
		}
		user = name.getName();
		password = pwd.getPassword() == null ? "" : new String(pwd.getPassword());
		pwd.clearPassword();
		return user != null;
	}

	public boolean commit() {
		if (user == null)
			return false;
		passwords.put(user, Base64.encodeBytes(password.getBytes(StandardCharsets.UTF_8)));
		password = null;
		return true;
	}

	public boolean abort() {
		password = null;
		return user != null;
	}

	public boolean logout() {
		if (user != null)
			passwords.remove(user);
		return true;
	}

}
