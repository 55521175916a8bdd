/*
 * Handles POST requests for user administration and dispatches on the "action" parameter to login,
 * logout, create, list, details and modify (update or delete) handlers. The session holds the
 * "loggedIn" LoginBean and a selected entry, which inherited helpers read and write; the modify
 * handlers act on the entry stored by the last details view, so details must come before modify.
 * Creating and deleting a user first calls BORepository, then the session's UserManager, so a
 * failure in the first step leaves the local user store unchanged. Outcomes reach the JSPs through
 * the "status" and "message" request attributes.
 */
package com.caldazo.usermgmt.servlets;

import com.caldazo.usermgmt.PrincipalEntry;
import com.caldazo.usermgmt.Role;
import com.caldazo.usermgmt.UserManagementException;
import com.caldazo.usermgmt.UserManager;
import com.caldazo.usermgmt.beans.LoginBean;
import com.caldazo.usermgmt.beans.PrincipalEntryBean;
import com.caldazo.usermgmt.ws.WSLoginCacheRefresh;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AdminServlet extends BaseServlet {
	private static final long serialVersionUID = 34059720644651904L;

	@Override
	public void init() throws ServletException {
		super.init();
		getServletContext().log("AdminServlet: running");
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// This runs before any session or role check, so it happens for every request, expired
		// ones included.
		super.doPost(request, response);
		
		// This is false when the client sent no session id or a stale one, so even a first "login"
		// request without a session is sent to the expired page.
		if (!request.isRequestedSessionIdValid()) {
			doForwardToSessionExpired(request, response);
			return;
		}

		String action = request.getParameter("action");
		// This may be null when nobody is logged in; the branch order below keeps it from being
		// read until isLoggedIn has passed and the login case has been handled.
		LoginBean loginBean = (LoginBean) request.getSession().getAttribute("loggedIn");

		if (!isLoggedIn(request) && !"login".equals(action)) {
			doForwardToSessionExpired(request, response);
		} else if ("login".equals(action)) {
			doLogin(request, response);
		} else if (!loginBean.getRole().equals(Role.SAUSERMANAGER_ROLE)) {
			getServletContext().log("UserServlet: doPost: invalid credentials: " + loginBean);
			doLogout(request, response);
		} else if ("logout".equals(action)) {
			doLogout(request, response);
		} else if ("new".equals(action)) {
			doNew(request, response);
		} else if ("create".equals(action)) {
			doCreate(request, response);
		} else if ("browse_users".equals(action)) {
			doUserList(request, response);
		} else if ("details".equals(action)) {
			doDetails(request, response);
		} else if ("modify".equals(action)) {
			doModify(request, response);
		} else {
			getServletContext().log("doPost: action not recognised: " + action);
			// A missing action (null) also ends here and gets HTTP 501.
			response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
		}
	}

	private void doModify(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
        
		getServletContext().log("doModify: entering");

		PrincipalEntry entry = null;
		try {
			// This is the entry stored by the last doDetails call; a lookup failure is turned into
			// an unchecked exception, so no page is forwarded.
			entry = super.getSessionEntry(request);
		} catch (UserManagementException e) {
			throw new IllegalStateException("Can't get entry for currently logged in user");
		}

		LoginBean loginBean = (LoginBean) request.getSession().getAttribute("loggedIn");
		// The selected entry is compared by uid, ignoring case as the directory does, with the
		// logged-in user name; on a match nothing is changed and the details page shows a warning.
		if (loginBean.getUserName().equalsIgnoreCase(entry.getUid())) {
			// Can't do this
			request.setAttribute("status", "WARN");
			request.setAttribute("message", "Cannot modify record of currently logged in user");
			doDetails(request, response);
		} else {
			// Any value other than "delete", including a missing parameter, is treated as an
			// update.
			String option = request.getParameter("modify");
			if ("delete".equals(option)) {
				doDeleteUser(request, response);
			} else {
				doUpdateUser(request, response);
			}
		}
	}

	private void doDeleteUser(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		getServletContext().log("doDeleteUser: entering");
		PrincipalEntry entry = null;
		try {
			entry = getSessionEntry(request);

			UserManager manager = getSessionUserManager(request);

			// The BO repository is changed first, using the stored password and roles of the
			// selected entry; if this throws, the local delete below is skipped and the details
			// page is shown again with a warning.
			BORepository.deleteEntry(getSaUserManagerLogin(request), getSaUserManagerPassword(request),entry.getUid(),
								 entry.getPassword(),entry.getRoles(), getServletContext());

			manager.deleteEntry(entry.getUid());
			request.setAttribute("status", "INFO");
			request.setAttribute("message", "Successfully deleted user: " + entry.getUid());
			// The list is reloaded from the manager, so the deleted user no longer appears.
			doUserList(request, response);
		} catch (UserManagementException e) {
			getServletContext().log("doDelete: failed to delete bean", e);
			request.setAttribute("status", "WARN");
			request.setAttribute("message", "Failed to delete user: " + e.getMessage());
			doDetails(request, response);
		}
	}

	private void doUpdateUser(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException {
            
		getServletContext().log("doUpdateUser: entering");
		
		// On success the cache refresh and user list follow; on failure the details page is shown
		// again.
		if (super.updateUser(request, response)) {
			refreshWSLoginCache(request);
			doUserList(request, response);
		} else {
			doDetails(request, response);
		}
	}

	/**
	 * Failures here are only logged, so a failed refresh never stops the user list from being
	 * shown after an update.
	 */
	private void refreshWSLoginCache(HttpServletRequest request) throws ServletException {
		try {
			String userName = getSessionEntry(request).getUid();
			getServletContext().log("Refreshing user '" + userName + "' in WS login cache");
			WSLoginCacheRefresh.refreshWSLoginCacheRemotely(userName, getServletContext());
		} catch (IOException e) {
			getServletContext().log("Error when refreshing WS login cache: " + e.getMessage(), e);
		} catch (UserManagementException e) {
			getServletContext().log("Error when refreshing WS login cache: " + e.getMessage(), e);
		}
	}

	private void doUserList(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		getServletContext().log("doUserList: entering");

		try {
			UserManager manager = getSessionUserManager(request);
			List users = manager.getEntries();
			// A null result is replaced with an empty list, so the JSP always receives a list.
			if (users == null) {
				users = new ArrayList();
			}
			getServletContext().log("doUserList: gotEntries: " + users);
			request.setAttribute("userList", users);
			forward("user_list.jsp", request, response);
		} catch (UserManagementException e) {
			// On failure the page shows an empty list; the cause goes only to the log, with no
			// status or message attribute set.
			request.setAttribute("userList", new ArrayList());
			getServletContext().log("doUserList: failed to getEntries", e);
			forward("user_list.jsp", request, response);
		}
	}

	private void doNew(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException {

		// Create a new entry in the session
		request.getSession().setAttribute("user", new PrincipalEntryBean());
		forward("user_create.jsp", request, response);
	}

	private void doDetails(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		getServletContext().log("doDetails: entering");

		try {

			// Storing null on failure below means a following modify sees no entry rather than a
			// stale one.
			PrincipalEntry userBean = getEntry(request);
			// The loaded entry goes into the session; if loading fails, the entry of an earlier
			// selection is dropped, so that no modify or delete acts on it.
			setSessionEntry(request, userBean);
			getServletContext().log("doDetails: userBean: " + getSessionEntry(request));
		} catch (UserManagementException e) {
			// the details page is shown even when the entry can't be loaded
			getServletContext().log("doDetails: failed to get entry", e);
			setSessionEntry(request, null);
		}
		forward("user_modify.jsp", request, response);
	}


	private void doCreate(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

		getServletContext().log("doCreate: entering");

		PrincipalEntryBean entry = null;
		try {
			entry = entryFromRequest(request);
			// The entry is stored before validation so that user_create.jsp can show the values
			// the user typed.
			setSessionEntry(request, entry);
			if (entry.isValid()) {
				getServletContext().log("userBean valid");
				UserManager manager = getSessionUserManager(request);

				// BO creation comes before the local create; if it throws, no local user is
				// created and the form is shown again with the exception message.
				BORepository.createEntry(getSaUserManagerLogin(request), getSaUserManagerPassword(request),entry.getUid(),entry.getPassword(),entry.getRoles(), getServletContext());          
				
				manager.createEntry(entry);
				request.setAttribute("status", "INFO");
				request.setAttribute("message", "Successfully created user: " + entry.getUid());
				// After a successful create the bean is emptied, so the same form comes back blank
				// for the next user.
				entry.clear();
			} else {
				getServletContext().log("userBean invalid: " + entry.getMessage());
				request.setAttribute("status", "WARN");
				request.setAttribute("message", entry.getMessage());
				// Only the password fields are blanked when validation fails; the other typed
				// values remain for correction.
				entry.setPassword("");
				entry.setConfirmPassword("");
			}
		} catch (UserManagementException e) {
			getServletContext().log("Failed to create the user entry.", e);
			request.setAttribute("status", "WARN");
			// The exception message, for example the BO synchronisation failure, is shown to the
			// user as a warning.
			request.setAttribute("message", e.getMessage());
			entry.setPassword("");
			entry.setConfirmPassword("");
		}
		forward("user_create.jsp", request, response);
	}
}
