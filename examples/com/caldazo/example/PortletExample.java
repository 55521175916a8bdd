/*
 * Drives one portlet through Spring's portlet mocks against an in-memory LDAP directory started on
 * port 10389. The portlet class, name and title come from the first portlet element of
 * portlet.xml, and the portlet is initialised once before any request. For each of three users it
 * runs SWVLoginModule's login and commit, then renders the view with a fresh session. When that
 * render sets a mainPage attribute, the action parameters are parsed out of that URL,
 * processAction runs with the same session, and the view is rendered again. A help-mode render,
 * destroy and the server shutdown follow.
 */
package com.caldazo.example;

import java.io.File;
import java.util.Date;
import java.util.ListResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletMode;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;
import org.w3c.dom.Element;

import com.ibm.flex.security.SWVLoginModule;
import com.sun.security.auth.UserPrincipal;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.StaticUtils;

import directory.DirectoryServer;

/**
 * The portlet of src/main/webapps/portlet/WEB-INF/portlet.xml in a portal played by
 * spring-test's portlet mocks. It starts the directory stand-in on 127.0.0.1:10389 (the directory
 * of config/auth/webstart), gives jdoe a password expiring in three days, and shows the view for
 * ebrown (expired), jdoe (expiring; then the "continue" action) and asmith (fine), then help mode.
 */
public class PortletExample {

    private static final String WEBAPP = "src/main/webapps/portlet";

    /**
     * Shared by the portlet config and every render request, so all of them see one portlet
     * context over the webapp folder.
     */
    private static MockPortletContext context = new MockPortletContext(WEBAPP);

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = DirectoryServer.start(10389);
        // 3 * 86400000 = 259,200,000 ms is three days; the extra 60,000 ms keeps jdoe's expiry
        // more than three full days away while the example runs.
        server.modify("uid=jdoe,ou=people," + DirectoryServer.BASE_DN, new Modification(ModificationType.REPLACE,
                "passwordExpirationTime", StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + 3 * 86400000L + 60000))));

        // the portal: the portlet of portlet.xml, with its title
        Element xml = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(WEBAPP, "WEB-INF/portlet.xml")).getElementsByTagName("portlet").item(0);
        // Needs a public no-argument constructor; reflection failures propagate out of main.
        Portlet portlet = (Portlet) Class.forName(text(xml, "portlet-class")).getConstructor().newInstance();
        MockPortletConfig config = new MockPortletConfig(context, text(xml, "portlet-name"));
        final String title = text(xml, "title");
        // The title is exposed under the key javax.portlet.title for the locale of a default mock
        // render request.
        config.setResourceBundle(new MockRenderRequest().getLocale(), new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] { { "javax.portlet.title", title } };
            }
        });
        portlet.init(config);

        String[][] users = { { "ebrown", "Br0wn#Old" }, { "jdoe", "Jd#Passw0rd" }, { "asmith", "Sm1th#Pass" } };
        for (String[] user : users) {
            login(user[0], user[1]);
            // One session per user, shared by the first render, the action and the second render.
            MockPortletSession session = new MockPortletSession();
            System.out.println(user[0] + ":");
            String mainPage = view(portlet, user[0], session);
            if (mainPage != null) {
                System.out.println("  continue: " + mainPage);
                MockActionRequest action = new MockActionRequest();
                action.setUserPrincipal(new UserPrincipal(user[0]));
                action.setSession(session);
                // the parameters of the action URL (the mocks write them as param_<name>=<value>)
                for (String p : mainPage.substring(mainPage.indexOf('?') + 1).split(";")) {
                    // The limit of 2 keeps any further '=' inside the value.
                    String[] kv = p.split("=", 2);
                    if (kv[0].startsWith("param_"))
                        action.addParameter(kv[0].substring(6), kv[1]);
                }
                portlet.processAction(action, new MockActionResponse());
                view(portlet, user[0], session);
            }
        }

        MockRenderRequest help = new MockRenderRequest(context);
        help.setPortletMode(PortletMode.HELP);
        help.setUserPrincipal(new UserPrincipal("asmith"));
        MockRenderResponse response = new MockRenderResponse();
        portlet.render(help, response);
        System.out.println("help mode: " + response.getContentAsString().trim());
        portlet.destroy();
        server.shutDown(true);
    }

    /**
     * Returns the trimmed text of the first descendant with that tag; a missing tag makes item(0)
     * null and throws NullPointerException.
     */
    private static String text(Element e, String tag) {
        return e.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** the portal's login chain */
    private static void login(final String user, final String password) throws Exception {
        SWVLoginModule module = new SWVLoginModule();
        // The handler expects the name callback first and the password callback second; the
        // Subject created here is not kept after the call.
        module.initialize(new Subject(), (Callback[] callbacks) -> {
            ((NameCallback) callbacks[0]).setName(user);
            ((PasswordCallback) callbacks[1]).setPassword(password.toCharArray());
        }, null, null);
        // commit follows login, as the LoginModule protocol requires.
        module.login();
        module.commit();
    }

    /** renders the view and prints the page and its attributes; the continue URL when offered */
    private static String view(Portlet portlet, String user, MockPortletSession session) throws Exception {
        MockRenderRequest request = new MockRenderRequest(context);
        request.setUserPrincipal(new UserPrincipal(user));
        request.setSession(session);
        MockRenderResponse response = new MockRenderResponse();
        portlet.render(request, response);
        System.out.println("  view: " + response.getIncludedUrl());
        // Only those of the three attributes that are set are printed.
        for (String name : new String[] { "message", "usermgmt", "mainPage" })
            if (request.getAttribute(name) != null)
                System.out.println("    " + name + " = " + request.getAttribute(name));
        // Null unless the render offered a continue URL; main uses that to decide whether to run
        // the action.
        return (String) request.getAttribute("mainPage");
    }
}
