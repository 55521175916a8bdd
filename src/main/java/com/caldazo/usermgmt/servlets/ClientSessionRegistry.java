/*
 * Process-wide singleton mapping each user name to the HttpSession of that user's latest login,
 * with every access synchronized. register replaces any earlier mapping, and unregister removes
 * one only while it still belongs to the given session.
 */
package com.caldazo.usermgmt.servlets;

import java.util.Hashtable;
import java.util.Objects;

import javax.servlet.http.HttpSession;

public class ClientSessionRegistry {

	private static ClientSessionRegistry ref = null;
	private Hashtable<String, HttpSession> registry = null;

	/**
	 * Prevent construction externally.
	 * 
	 */
	private ClientSessionRegistry() {
		registry = new Hashtable<String, HttpSession>();
	}

	/**
	 * Get singleton instance of this class.
	 * 
	 * @return the shared registry
	 */
	public static synchronized ClientSessionRegistry getClientSessionRegistry() {
		if (null == ref) {
			ref = new ClientSessionRegistry();
		}

		return ref;
	}

	public synchronized void register(String userName, HttpSession session) {
		registry.put(userName, session);
	}

	/**
	 * Comparing ids keeps the teardown of a stale session from removing the entry of a newer
	 * login.
	 */
	public synchronized void unregister(String userName, String sessionId) {
		HttpSession session = registry.get(userName);
		if (null != session && Objects.equals(session.getId(), sessionId)) {
			registry.remove(userName);
		}
	}

	public synchronized HttpSession isUserRegistered(String userName) {
		if (registry.containsKey(userName)) {
			return registry.get(userName);
		}
		return null;
	}
	
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
