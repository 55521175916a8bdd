/*
 * Unregisters a destroyed session from ClientSessionRegistry under the user name in its LoginBean,
 * so timeouts and invalidation free the entry.
 */
package com.caldazo.usermgmt.servlets;

import com.caldazo.usermgmt.beans.LoginBean;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionLifecycleListener implements HttpSessionListener {

	public void sessionCreated(HttpSessionEvent event) {
		// Nothing to do at this time!
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		LoginBean loginBean = (LoginBean) session.getAttribute(BaseServlet.LOGIN_BEAN_ATTR);
		// Only a successful login sets the LoginBean, so a session without one has nothing to
		// unregister.
		if (loginBean != null) {
			ClientSessionRegistry registry = ClientSessionRegistry.getClientSessionRegistry();
			registry.unregister(loginBean.getUserName(), session.getId());
		}
	}

}
