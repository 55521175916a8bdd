package com.caldazo.jaas.ldap.policy;

/**
 * State of a user's password as the directory reported it on bind: expired, expiring (with the
 * seconds left) or fine. toString is the message shown to the user.
 */
public class PasswordPolicyResponse {

	private final boolean pwdExpired;

	private final int secondsToExpiration;

	PasswordPolicyResponse(boolean pwdExpired, int secondsToExpiration) {
		this.pwdExpired = pwdExpired;
		this.secondsToExpiration = secondsToExpiration;
	}

	public boolean isPwdExpired() {
		return pwdExpired;
	}

	public boolean isPwdExpiring() {
		return !pwdExpired && secondsToExpiration >= 0;
	}

	public String toString() {
		if (pwdExpired)
			return "Your password has expired and must be changed.";
		if (secondsToExpiration < 0)
			return "Your password is valid.";
		long days = secondsToExpiration / 86400;
		if (days > 0)
			return "Your password expires in " + days + " day(s). Please change it.";
		return "Your password expires in " + Math.max(1, secondsToExpiration / 3600) + " hour(s). Please change it.";
	}
}
