/*
 * Handles POSTed user self-service actions by routing on the "action" parameter and the session's
 * "loggedIn" bean to password change, session-expired, logout, view or modify handlers. A password
 * change is accepted without a login. Every other action needs a valid session and a login whose
 * role equals SAUSER_ROLE. View loads the logged-in user's entry from the session's UserManager
 * and renders user_self_modify.jsp. Modify runs the base class update and then either forwards to
 * that page or falls back to view.
 */
package com.caldazo.usermgmt.servlets;

import com.caldazo.usermgmt.PrincipalEntry;
import com.caldazo.usermgmt.Role;
import com.caldazo.usermgmt.UserManagementException;
import com.caldazo.usermgmt.UserManager;
import com.caldazo.usermgmt.beans.LoginBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * User Servlet for SAI. Takes action on any incoming requests
 * for user info.
 */

public class UserServlet extends BaseServlet {
	private static final long serialVersionUID = -3323349758509767844L;

	public void init() throws ServletException {
		super.init();
		getServletContext().log("UserServlet: running");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		// The base class handling runs before any action is dispatched.
		super.doPost(request, response);

		String action = request.getParameter("action");
		// Read before the login check, so it may be absent here; it is only dereferenced once
		// isLoggedIn has passed.
		LoginBean loginBean = (LoginBean)request.getSession().getAttribute("loggedIn");

		// Checked before session validity, so "changePassword" reaches its handler even with an
		// expired or missing session.
		if(!isLoggedIn(request) && "changePassword".equals(action)) {
			doChangePassword(request, response);
		} else if(!request.isRequestedSessionIdValid()) {
			doForwardToSessionExpired(request, response);
		} else {
			if(!isLoggedIn(request)) {
				if("changePassword".equals(action)) {
					doChangePassword(request, response);
				} else {
					doForwardToSessionExpired(request, response);
				}
			} else if(!loginBean.getRole().equals(Role.SAUSER_ROLE)) {
				getServletContext().log("UserServlet: doPost: invalid credentials: "+loginBean);
				doLogout(request, response);
			} else if("logout".equals(action)) {
				doLogout(request, response);
			} else if("view".equals(action)) {
				doView(request, response);
			} else if("modify".equals(action)) {
				doUpdateUser(request, response);
			} else {
				getServletContext().log("doPost: action not recognised: "+action);
				// An action that matches none of the handled names gets a 501 response.
				response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
			}
		}
	}

	private void doView(HttpServletRequest request, HttpServletResponse response)
	    throws IOException, ServletException
	{
		getServletContext().log("doView: entering");

		try {
			UserManager manager = super.getSessionUserManager(request);
			LoginBean loginBean = (LoginBean)request.getSession().getAttribute("loggedIn");
			// The entry is looked up by the logged-in user's own name, so view only ever shows the
			// caller's record.
			String uid = loginBean.getUserName();

			PrincipalEntry userBean =  manager.getEntry(uid);

			// The password is blanked before the entry is stored in the session and the page
			// renders it.
			userBean.setPassword("");
			setSessionEntry(request, userBean);
			forward("user_self_modify.jsp", request, response);
		} catch (UserManagementException ex) {
			getServletContext().log("doView: failed to get entry", ex);
			request.setAttribute(STATUS_ATTR, "WARN");
			request.setAttribute(MESSAGE_ATTR, "Failed to get user details: " + ex.getMessage());
			forward("user_self_modify.jsp", request, response);
		}
	}

	private void doUpdateUser(HttpServletRequest request,
		HttpServletResponse response	)
		throws IOException, ServletException
	{
		getServletContext().log("doUpdateUser: entering");
		// On true, the page is shown with whatever state updateUser set; otherwise doView reloads
		// the entry from the manager.
		if(updateUser(request, response)) {
			forward("user_self_modify.jsp", request, response);
		} else {
			doView(request, response);
		}
	}


}
