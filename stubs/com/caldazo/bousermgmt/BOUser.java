package com.caldazo.bousermgmt;

/**
 * Stand-in for the BusinessObjects user synchronisation (no BusinessObjects server can be had
 * here): a user of the BO repository, its name, password and roles.
 */
public class BOUser {

	public final String uid;

	public final String password;

	public final String[] roles;

	public BOUser(String uid, String password, String[] roles) {
		this.uid = uid;
		this.password = password;
		this.roles = roles;
	}
}
