package com.caldazo.bousermgmt.manager;

import com.caldazo.bousermgmt.BOUser;
import com.caldazo.bousermgmt.BOUserManagementException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * Stand-in for the BusinessObjects user synchronisation (no BusinessObjects server can be had
 * here). The BO repository is a map of uid to BOUser, kept in the web application as the context
 * attribute {@value #REPOSITORY_ATTR}. It starts empty while the directory already holds its users:
 * a user it does not hold yet is taken on update and passed over on delete.
 */
public class BOUserManager {

	public static final String REPOSITORY_ATTR = "com.caldazo.bousermgmt.users";

	private final Map<String, BOUser> users;

	public BOUserManager(String managerLogin, String managerPassword, BOPropertiesReader reader, ServletContext context) {
		synchronized (context) {
			Map<String, BOUser> map = (Map<String, BOUser>) context.getAttribute(REPOSITORY_ATTR);
			if (map == null) {
				map = new ConcurrentHashMap<String, BOUser>();
				context.setAttribute(REPOSITORY_ATTR, map);
			}
			users = map;
		}
	}

	public void createUser(BOUser user) throws BOUserManagementException {
		if (users.putIfAbsent(user.uid, user) != null)
			throw new BOUserManagementException("BO user exists: " + user.uid);
	}

	public void deleteUser(BOUser user) throws BOUserManagementException {
		users.remove(user.uid);
	}

	public void updateUser(BOUser oldUser, BOUser newUser) throws BOUserManagementException {
		users.remove(oldUser.uid);
		users.put(newUser.uid, newUser);
	}
}
