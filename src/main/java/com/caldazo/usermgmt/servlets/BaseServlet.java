/*
 * Abstract base for the user-management servlets that turns HTTP form parameters into calls on a
 * per-session UserManager and forwards to JSP pages. Login builds the UserManager from the
 * submitted name, password and role, and stores it in the session. It then checks the role against
 * the user's directory entry and marks the session logged in through a LoginBean. Later operations
 * such as getEntry, doChangePassword and updateUser fetch that manager back from the session.
 * ClientSessionRegistry maps each lowercased user name to one session, so a new login ends the
 * previous one. Password-state exceptions send the user to change_pwd.jsp; other failures go back
 * to login.jsp with a WARN message.
 */
package com.caldazo.usermgmt.servlets;

import com.caldazo.usermgmt.EnvironmentProvider;
import com.caldazo.usermgmt.LoginAuthenticationException;
import com.caldazo.usermgmt.PasswordExpiredException;
import com.caldazo.usermgmt.PasswordExpiringException;
import com.caldazo.usermgmt.PasswordMustChangeException;
import com.caldazo.usermgmt.PrincipalEntry;
import com.caldazo.usermgmt.Role;
import com.caldazo.usermgmt.UserManagementException;
import com.caldazo.usermgmt.UserManager;
import com.caldazo.usermgmt.beans.LoginBean;
import com.caldazo.usermgmt.beans.PrincipalEntryBean;
import com.caldazo.usermgmt.beans.UserManagementBean;
import com.caldazo.usermgmt.ws.WSLoginCacheRefresh;
import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Interface to the usermgmt system with http.
 * 
 */
public abstract class BaseServlet extends HttpServlet {

    /**
     * Session attribute holding the UserManagementBean that wraps the user's UserManager;
     * setSessionUserManager writes it and getSessionUserManager reads it.
     */
    protected final static String USER_MANAGER_ATTR = "userManager";

    /**
     * Session attribute for the LoginBean; isLoggedIn and the relogin check in doLogin test it,
     * and SessionLifecycleListener reads it to unregister the user.
     */
    protected final static String LOGIN_BEAN_ATTR = "loggedIn";

    /**
     * Session attribute for the PrincipalEntry being edited; updateUser reads the old value from
     * it before replacing it.
     */
    protected final static String USER_BEAN_ATTR = "user";

    /**
     * Request attribute carrying the text shown to the user, paired with STATUS_ATTR, which is set
     * to "INFO" on success and "WARN" on failure.
     */
    protected final static String MESSAGE_ATTR = "message";

    protected final static String STATUS_ATTR = "status";

    /**
     * Request attribute that doPost sets on every request when a usage notice is configured.
     */
    protected final static String USAGE_NOTICE_ATTR = "usageNotice";

    /**
     * Session attributes holding the login name and password of an admin login; only doAdminLogin
     * sets them, and they are passed to BORepository.modifyEntry.
     */
    protected final static String SA_USER_MANAGER_LOGIN_ATTR = "saUserManagerLogin";

    protected final static String SA_USER_MANAGER_PASSWORD_ATTR = "saUserManagerPassword";

    /**
     * The Authorisation usage notice.
     */
    private String usageNotice = null;

    /**
     * Loads the usage notice once at startup; failing to read the configuration aborts servlet
     * initialisation with ServletException.
     */
    public void init() throws ServletException {

        // get the usage notice from the properties
        try {
            final Properties props = ConfigurationManager.getInstance().lookup(
                    "auth", "usermgmt");
            String s = props.getProperty("com.caldazo.security.auth.usage.notice");
            // The assignment inside the condition keeps the trimmed value, so "  Notice  " becomes
            // "Notice", while an absent or all-blank property leaves usageNotice null and no
            // attribute is ever set.
            if (s != null && (s = s.trim()).length() > 0) {
                this.usageNotice = s;
            }
        } catch (final IOException e) {
            throw new ServletException("can't load the usermgmt properties");
        }
    }

    public void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        // GET and POST share one path; subclasses override doPost and call this version first so
        // the notice attribute is in place before they forward.
        doPost(request, response);
    }

    public void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        if (usageNotice != null) {
            request.setAttribute(USAGE_NOTICE_ATTR, this.usageNotice);
        }
    }

    protected void doLogout(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {
        getServletContext().log("doLogout: entering");
        // The LoginBean attribute is left on the session here, so the session listener can still
        // find the user name while invalidate destroys the session.
        request.getSession().removeAttribute("login");
        request.getSession().removeAttribute(USER_MANAGER_ATTR);
        // Invalidation fires SessionLifecycleListener.sessionDestroyed, which removes this session
        // from ClientSessionRegistry.
        request.getSession().invalidate();
        forward("logout.jsp", request, response);
    }

    protected void doForwardToSessionExpired(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        getServletContext().log("doForwardToSessionExpired: entering");
        forward("session_expired.jsp", request, response);
    }

    /**
     * Looks up the entry named by the uid request parameter through the session's UserManager;
     * throws UserManagementException when the session holds no manager.
     */
    protected PrincipalEntry getEntry(final HttpServletRequest request) throws IOException,
            ServletException, UserManagementException {

        String uid = request.getParameter("uid");
        getServletContext().log("getEntry: " + uid);

        UserManager manager = getSessionUserManager(request);

        return manager.getEntry(uid);
    }

    protected void forward(final String path, final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        RequestDispatcher dispatcher = request.getRequestDispatcher(path);
        dispatcher.forward(request, response);
    }

    /**
     * Ends any earlier session of the same user, starts a fresh session, then dispatches by role
     * to the admin or user flow. The session is registered only if that flow marked the bean
     * logged in.
     */
    protected void doLogin(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException {

        getServletContext().log("doLogin: entering");

        String userName = request.getParameter("userName");
        // Names are lowercased before they become registry keys, so "Alice" and "alice" count as
        // the same user; the userName parameter must be present.
        userName = userName.toLowerCase();
        final String userRole = request.getParameter("role");

        getServletContext().log("doLogin: user:" + userName);
        getServletContext().log("doLogin: role:" + userRole);

        // Prevent multiple logins for the same user. If the user is
        // already logged in the current session should be invalidated
        // and the current attempt should be allowed to log-in.
        ClientSessionRegistry registry = ClientSessionRegistry.getClientSessionRegistry();
        // Returns the registered session itself, or null, not a boolean.
        HttpSession alreadyloggedInSession = registry.isUserRegistered(userName);
        if (alreadyloggedInSession != null) {
            try {
                getServletContext().log("Attempt to relogin user " + userName);
                LoginBean loginBean = (LoginBean) alreadyloggedInSession
                        .getAttribute(LOGIN_BEAN_ATTR);
                // An earlier session is ended only when its LoginBean says logged in; its
                // invalidation also unregisters it through the session listener, and register
                // below overwrites the mapping in any case.
                if (loginBean != null && loginBean.isLoggedIn()) {
                    alreadyloggedInSession.removeAttribute("login");
                    alreadyloggedInSession.removeAttribute(USER_MANAGER_ATTR);
                    alreadyloggedInSession.invalidate();
                }
            } catch (final IllegalStateException e) {
                // As the session had been already invalidated, our
                // intention to destroy it is satisfied. There is no
                // further action required here.
                getServletContext().log(
                        "Attempt to invalidate an already invalidated session on relogin");
            }

        }

        // Authenticate on a new session so that a session id issued before
        // the login is not carried over into the authenticated session.
        HttpSession preLoginSession = request.getSession(false);
        // getSession(false) avoids creating a session just to invalidate it.
        if (preLoginSession != null) {
            try {
                preLoginSession.invalidate();
            } catch (final IllegalStateException e) {
                // The session has already been invalidated.
            }
        }
        // Creates the session that every later getSession() call in this request returns, so the
        // user manager, the login bean and the registry entry all attach to the new id.
        request.getSession(true);

        LoginBean loginBean = new LoginBean();
        loginBean.setUserName(userName);
        loginBean.setPassword(request.getParameter("password"));

        try {
            // The password is read again inside the check, and a missing or empty one is rejected
            // before any manager is built.
            if (loginBean.isValid()) {

                String pwd = request.getParameter("password");
                if (pwd == null || pwd.length() == 0) {
                    throw new UserManagementException("empty password specified");
                }

                Role role = Role.getRole(userRole);
                loginBean.setRole(role);

                // The admin role goes through doAdminLogin, which also stores the credentials in
                // the session; every other role goes through doUserLogin. Both flows forward or
                // send an error themselves.
                if (role.equals(Role.SAUSERMANAGER_ROLE)) {

                    doAdminLogin(request, response, loginBean);

                } else {

                    doUserLogin(request, response, loginBean);
                }

                // register the session of a login that succeeded
                if (loginBean.isLoggedIn()) {
                    registry.register(userName, request.getSession());
                }
            } else {
                throw new UserManagementException("invalid login name/password");
            }
        } catch (final PasswordMustChangeException e) {
            getServletContext().log("failed to login", e);
            request.setAttribute(MESSAGE_ATTR, "Password must be changed. Please create a new password.");
            request.setAttribute(STATUS_ATTR, "WARN");
            request.setAttribute("uid", loginBean.getUserName());
            registry.unregister(userName, request.getSession().getId());
            forward("change_pwd.jsp", request, response);
        } catch (final PasswordExpiringException e) {
            getServletContext().log("failed to login", e);
            request.setAttribute(MESSAGE_ATTR, e.getMessage());
            request.setAttribute(STATUS_ATTR, "WARN");
            request.setAttribute("uid", loginBean.getUserName());
            registry.unregister(userName, request.getSession().getId());
            forward("change_pwd.jsp", request, response);
        } catch (final PasswordExpiredException e) {
            getServletContext().log("failed to login", e);
            request.setAttribute(MESSAGE_ATTR, e.getMessage());
            request.setAttribute(STATUS_ATTR, "WARN");
            request.setAttribute("uid", loginBean.getUserName());
            registry.unregister(userName, request.getSession().getId());
            forward("change_pwd.jsp", request, response);
        } catch (final LoginAuthenticationException e) {
            getServletContext().log("failed to login", e);
            request.setAttribute(MESSAGE_ATTR, e.getMessage());
            request.setAttribute(STATUS_ATTR, "WARN");
            registry.unregister(userName, request.getSession().getId());
            forward("login.jsp", request, response);
        } catch (final UserManagementException e) {
            getServletContext().log("failed to login", e);
            request.setAttribute(MESSAGE_ATTR, e.getMessage());
            request.setAttribute(STATUS_ATTR, "WARN");
            registry.unregister(userName, request.getSession().getId());
            forward("login.jsp", request, response);
        }
    }

    /**
     * Builds the session UserManager from the request credentials, then admits the user only if
     * the directory entry holds the requested role. On success it stores the admin credentials and
     * the login bean and forwards to main_admin.jsp.
     */
    private void doAdminLogin(final HttpServletRequest request, final HttpServletResponse response,
            final LoginBean loginBean) throws IOException, ServletException,
            UserManagementException {

        getServletContext().log("doAdminLogin: entering");

        setSessionUserManager(request, response);
        // setSessionUserManager reports its failure with sendError, which commits the response, so
        // nothing more may be forwarded.
        if (response.isCommitted()) {
            // the failure has been sent
            return;
        }

        try {
            UserManager manager = getSessionUserManager(request);
            PrincipalEntry entry = manager.getEntry(loginBean.getUserName());
            // If the entry lacks the requested role, the code falls through to the message below,
            // sets WARN status and returns to login.jsp with the bean still not logged in.
            if (entry.hasRole(loginBean.getRole())) {
                loginBean.setIsLoggedIn(true);

                // The raw userName parameter is stored here, not the lowercased name held by
                // loginBean.
                setSaUserManagerCredentials(request, request.getParameter("userName"), request
                        .getParameter("password"));
                getServletContext().log("doAdminLogin: Login:" + request.getParameter("userName"));

                HttpSession session = request.getSession();
                session.setAttribute(LOGIN_BEAN_ATTR, loginBean);

                forward("main_admin.jsp", request, response);
                return;
            }

            String message = "Login failed.\nUser does not have role: "
                    + loginBean.getRole().getRole();
            request.setAttribute(MESSAGE_ATTR, message);

        } catch (final LoginAuthenticationException e) {
            // These exceptions are rethrown so that doLogin's specific handlers choose the page;
            // without these clauses the general handler below would swallow them as a plain "Login
            // failed.".
            throw e;
        } catch (final PasswordMustChangeException e) {
            throw e;
        } catch (final PasswordExpiringException e) {
            throw e;
        } catch (final PasswordExpiredException e) {
            throw e;
        } catch (final UserManagementException e) {
            getServletContext().log("doAdminLogin: failed", e);
            request.setAttribute(MESSAGE_ATTR, "Login failed.");
        }

        request.setAttribute(STATUS_ATTR, "WARN");
        forward("login.jsp", request, response);
    }

    /**
     * Follows the same steps as doAdminLogin but stores no admin credentials and forwards to
     * main_user.jsp on success.
     */
    private void doUserLogin(final HttpServletRequest request, final HttpServletResponse response,
            final LoginBean loginBean) throws IOException, ServletException,
            UserManagementException {

        getServletContext().log("doUserLogin: entering");

        setSessionUserManager(request, response);
        if (response.isCommitted()) {
            // the failure has been sent
            return;
        }

        try {
            UserManager manager = getSessionUserManager(request);
            PrincipalEntry entry = manager.getEntry(loginBean.getUserName());
            if (entry.hasRole(loginBean.getRole())) {
                loginBean.setIsLoggedIn(true);

                HttpSession session = request.getSession();
                session.setAttribute(LOGIN_BEAN_ATTR, loginBean);

                forward("main_user.jsp", request, response);
                return;
            }
            request.setAttribute(MESSAGE_ATTR, "Login failed. \nUser does not have role: "
                    + loginBean.getRole().getRole());
        } catch (final LoginAuthenticationException e) {
            // Rethrown for the same reason as in doAdminLogin.
            throw e;
        } catch (final PasswordMustChangeException e) {
            throw e;
        } catch (final PasswordExpiringException e) {
            throw e;
        } catch (final PasswordExpiredException e) {
            throw e;
        } catch (final UserManagementException e) {
            getServletContext().log("doUserLogin: failed", e);
            request.setAttribute(MESSAGE_ATTR, "Login failed.");
        }
        request.setAttribute(STATUS_ATTR, "WARN");
        forward("login.jsp", request, response);
    }

    /**
     * Changes the password from the submitted form. On success it updates BORepository and the WS
     * login cache and returns to login.jsp; otherwise it shows change_pwd.jsp again with the
     * message.
     */
    protected void doChangePassword(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {
        
        getServletContext().log("doChangePassword: entering");
        PrincipalEntryBean entry = null;
        try {
            entry = entryFromRequest(request);
            // The bean built from the request is put in the session before validation, so the
            // later clear() and the password blanking act on the bean held in the session.
            setSessionEntry(request, entry);
            
            if (entry.isPasswordChangeValid()) {

                UserManager manager = getSessionUserManager(request);
                manager.changePassword(entry);
                
                request.setAttribute(STATUS_ATTR, "INFO");
                request.setAttribute(MESSAGE_ATTR, "Successfully changed password");

                // Refresh the modified user in WS login cache
                PrincipalEntry newEntry = manager.getEntry(entry.getUid());
                BORepository.modifyEntry(getSaUserManagerLogin(request),
                		getSaUserManagerPassword(request),
                		entry.getUid(), entry.getPassword(), entry.getRoles(),
                		newEntry.getUid(), newEntry.getPassword(), newEntry.getRoles(),
                		getServletContext());
                // Refreshes only when the configuration flag is "true"; see refreshWSLoginCache.
                refreshWSLoginCache(newEntry.getUid());
                
                entry.clear();  // to force the user to re-login

                forward("login.jsp", request, response);

            } else {
                getServletContext().log("userBean invalid: " + entry.getMessage());

                request.setAttribute(STATUS_ATTR, "WARN");
                request.setAttribute(MESSAGE_ATTR, entry.getMessage());
                request.setAttribute("uid", entry
                        .getUid());
                entry.setPassword(""); // so that the old password never
                // appears on the jsp page
                entry.setConfirmPassword(""); // so that the new/old password
                // never appears on the jsp page
                forward("change_pwd.jsp", request, response);
            }
        } catch (final UserManagementException e) {
            getServletContext().log("Failed to change the password.", e);

            request.setAttribute(STATUS_ATTR, "WARN");
            request.setAttribute(MESSAGE_ATTR, e.getMessage());

            entry.setPassword(""); // so that the old password never
            // appears on the jsp page
            entry.setConfirmPassword(""); // so that the new/old password
            // never appears on the jsp page
            request.setAttribute("uid", request.getParameter("uid"));
            forward("change_pwd.jsp", request, response);
        }
    }

    /**
     * A session counts as logged in only when it carries a LoginBean marked logged in;
     * getSession() creates an empty session when none exists, and that session then yields false.
     */
    protected boolean isLoggedIn(HttpServletRequest request) {

        getServletContext().log("isLoggedIn: entering");

        HttpSession session = request.getSession();
        final LoginBean loginBean = (LoginBean) session.getAttribute(LOGIN_BEAN_ATTR);
        if (loginBean != null && loginBean.isLoggedIn()) {
            return true;
        }

        return false;
    }

    /**
     * Fetches the manager stored by setSessionUserManager; a missing bean or a bean without a
     * manager becomes UserManagementException, which callers handle as a failed operation.
     */
    protected UserManager getSessionUserManager(final HttpServletRequest request)
            throws IOException, ServletException, UserManagementException {

        getServletContext().log("getUserManager: entering");

        UserManagementBean managerBean = (UserManagementBean) request.getSession().getAttribute(
                USER_MANAGER_ATTR);
        if (managerBean == null) {
            throw new UserManagementException("getUserManager: managerBean is null");
        }

        UserManager manager = managerBean.getUserManager();
        if (manager == null) {
            throw new UserManagementException("getUserManager: manager is null");
        }

        return manager;
    }

    /**
     * Builds a UserManager from the request's userName, password and role through
     * EnvironmentProvider and stores it in a UserManagementBean under USER_MANAGER_ATTR. A failure
     * is not thrown: it answers with HTTP 401 and the exception message, so callers must check
     * response.isCommitted() afterwards.
     */
    protected void setSessionUserManager(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {

        getServletContext().log("setUserManager: entering");

        String uid = request.getParameter("userName");
        String password = request.getParameter("password");
        String role = request.getParameter("role");

        Role theRole = Role.getRole(role);
        EnvironmentProvider provider = new EnvironmentProvider(theRole, uid, password);
        Hashtable environment = provider.getEnvironment();

        UserManager manager = null;

        try {
            // If the constructor throws UserManagementException, the session is left without a
            // manager.
            manager = new UserManager(environment);

            UserManagementBean bean = new UserManagementBean();
            bean.setUserManager(manager);
            request.getSession().setAttribute(USER_MANAGER_ATTR, bean);

            getServletContext().log("setUserManager suceeded");

        } catch (final UserManagementException e) {
            if (manager != null) {
                manager.release();
                manager = null;
            }

            getServletContext().log("setUserManager failed", e);
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
        }
    }

    /**
     * Returns the entry saved by setSessionEntry, throwing UserManagementException instead of
     * returning null.
     */
    protected PrincipalEntry getSessionEntry(final HttpServletRequest request)
            throws IOException, ServletException, UserManagementException {

        PrincipalEntry entry = (PrincipalEntry) request.getSession().getAttribute(USER_BEAN_ATTR);
        if (entry == null) {
            throw new UserManagementException("userBean is null");
        }

        return entry;
    }

    protected void setSessionEntry(final HttpServletRequest request, final PrincipalEntry entry)
            throws IOException, ServletException {

        request.getSession().setAttribute(USER_BEAN_ATTR, entry);
    }

    /**
     * Copies the form fields into a new PrincipalEntryBean without validating them; callers
     * validate with isValid or isPasswordChangeValid.
     */
    protected PrincipalEntryBean entryFromRequest(final HttpServletRequest request)
            throws IOException, ServletException, UserManagementException {

        getServletContext().log("setUpSessionUserBean: entering");

        PrincipalEntryBean bean = new PrincipalEntryBean();

        bean.setFirstName(request.getParameter("firstName"));
        bean.setDescription(request.getParameter("description"));
        getServletContext().log("new description:" + request.getParameter("description"));
        bean.setLastName(request.getParameter("lastName"));
        bean.setUid(request.getParameter("uid"));
        bean.setEmails(request.getParameterValues("emails"));
        bean.setRoles(request.getParameterValues("roles"));

        bean.setPassword(request.getParameter("password"));
        bean.setConfirmPassword(request.getParameter("confirmPassword"));

        String val = request.getParameter("passwordRetryCount");
        getServletContext().log("new retry count:" + val);
        // A missing or non-numeric retry count becomes 0: "3" gives 3, "abc" gives 0.
        if (val == null) {
            bean.setPasswordRetryCount(0);
        } else {
            int rc = 0;
            try {
                rc = Integer.parseInt(val);
            } catch (final NumberFormatException e) {
                rc = 0;
            }
            bean.setPasswordRetryCount(rc);
        }

        val = request.getParameter("locked");
        getServletContext().log("new locking:" + val);
        // locking is a checkbox - if set if will be on
        if (val == null) {
            bean.setLocked(false);
        } else if (val.compareToIgnoreCase("true") == 0 || val.compareToIgnoreCase("on") == 0) {
            bean.setLocked(true);
        } else {
            bean.setLocked(false);
        }

        getServletContext().log("setUpSessionUserBean: returning" + bean);
        return bean;
    }

    /**
     * Applies the submitted form to the entry held in the session. Returns true with an INFO
     * message on success, and false with a WARN message when validation or the update fails.
     */
    protected boolean updateUser(final HttpServletRequest request,
            final HttpServletResponse response) throws IOException, ServletException {

        getServletContext().log("updateUser: entering");

        try {

            getServletContext().log("updateUser: old:" + getSessionEntry(request));

            // The session still holds the previous entry at this point; it is replaced right
            // after, so the old values must be read first.
            PrincipalEntry oldEntry = getSessionEntry(request);
            PrincipalEntryBean newEntry = entryFromRequest(request);

            // Stored before validation, so after an invalid submission the session holds the
            // rejected values.
            setSessionEntry(request, newEntry);

            getServletContext().log("updateUser: new:" + newEntry);

            if (newEntry.isValid()) {
                
                UserManager manager = getSessionUserManager(request);

                // BORepository receives the old uid, password and roles alongside the new ones,
                // with the admin credentials from the session, before the directory entry itself
                // is modified.
                BORepository.modifyEntry(getSaUserManagerLogin(request),
                		getSaUserManagerPassword(request),
                		oldEntry.getUid(), oldEntry.getPassword(), oldEntry.getRoles(),
                		newEntry.getUid(), newEntry.getPassword(), newEntry.getRoles(),
                		getServletContext());

                manager.modifyEntry(newEntry);
                
                request.setAttribute(STATUS_ATTR, "INFO");
                request.setAttribute(MESSAGE_ATTR, "Successfully updated user: " + newEntry.getUid());
                return true;
            }

            getServletContext().log("updateUser: userBean is invalid: " + newEntry.getMessage());
            getServletContext().log("updateUser: invalid bean: " + newEntry);

            request.setAttribute(MESSAGE_ATTR, "Failed to modify user details: " + newEntry.getMessage());

        } catch (final UserManagementException e) {

            getServletContext().log("updateUser: failed to modify bean", e);
            request.setAttribute(MESSAGE_ATTR, "Failed to modify user details: " + e.getMessage());
        }

        request.setAttribute(STATUS_ATTR, "WARN");

        return false;
    }

    /**
     * Both getters return "" when the attribute is absent, which is the case for sessions from
     * doUserLogin, because only doAdminLogin sets these attributes.
     */
    protected String getSaUserManagerLogin(final HttpServletRequest request) {
    	String login = (String) request.getSession().getAttribute(SA_USER_MANAGER_LOGIN_ATTR);
    	return login == null ? "" : login;
    }
    
    protected String getSaUserManagerPassword(final HttpServletRequest request) {
    	String password = (String) request.getSession().getAttribute(SA_USER_MANAGER_PASSWORD_ATTR);
    	return password == null ? "" : password;
    }
    
    private void setSaUserManagerCredentials(final HttpServletRequest request, String login, String password) {
    	request.getSession().setAttribute(SA_USER_MANAGER_LOGIN_ATTR, login);
    	request.getSession().setAttribute(SA_USER_MANAGER_PASSWORD_ATTR, password);
    }
    
	/**
	 * Reads the refresh flag from the same "auth"/"usermgmt" configuration as init on every call.
	 * Only the exact value "true" triggers a local refresh of uid, and IOExceptions from the
	 * lookup or the refresh are logged, not thrown.
	 */
	protected void refreshWSLoginCache(String uid) { 
		Properties props = null;
		try {
			props = ConfigurationManager.getInstance().lookup(
					"auth", "usermgmt");
		} catch (final IOException e) {
			getServletContext().log(e.getMessage(), e);
		}
		
		// props stays null when the lookup failed, so no refresh is attempted.
		if (null != props) {
			try {
				String s = props.getProperty("com.caldazo.usermgmt.refreshwslogincache.flag");
				if (s != null && s.equals("true")) {
					getServletContext().log("Refreshing user '" + uid + "' in WS login cache");
					WSLoginCacheRefresh.refreshWSLoginCacheLocally(uid,
							getServletContext()); 
				} else {
					getServletContext().log("User refreshing is off");
				}
			} catch (IOException e) {
				getServletContext().log("Error when refreshing WS login cache: " + e.getMessage(), e);
			}
		}
	}
}
