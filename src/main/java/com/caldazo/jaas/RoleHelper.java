package com.caldazo.jaas;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The roles of the user logged in to the desktop, filled by the login of CTToolkit.
 */
public final class RoleHelper {

	private static final RoleHelper INSTANCE = new RoleHelper();

	private volatile Set<String> roles = Collections.emptySet();

	private RoleHelper() {
	}

	public static RoleHelper getRoleHelper() {
		return INSTANCE;
	}

	public boolean contains(String role) {
		return roles.contains(role);
	}

	public void setRoles(Collection<String> userRoles) {
		roles = Collections.unmodifiableSet(new HashSet<String>(userRoles));
	}
}
