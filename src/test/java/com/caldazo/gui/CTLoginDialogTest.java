/*
 * Tests the desktop login dialog against an in-memory LDAP directory. The directory is started
 * once per class on a free local port. The dialog uses the properties of
 * config/auth/webstart.properties, with the provider URL pointed at that port. Each attempt builds
 * a CTLoginDialog on the event thread, fills its user and password fields found by component name
 * and calls attempt. It then checks whether the dialog is still displayable, what its message
 * label says and which roles the shared RoleHelper holds. The directory and properties are static
 * and shared by both tests, and the whole class is skipped on a headless machine.
 */
package com.caldazo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.jaas.RoleHelper;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.StaticUtils;

import directory.DirectoryServer;

/**
 * The desktop's login against the directory stand-in, with the settings of auth/webstart.
 */
public class CTLoginDialogTest {

	private static InMemoryDirectoryServer directory;
	private static Properties ldapProps = new Properties();

	@BeforeClass
	public static void startDirectory() throws Exception {
		// Skipping here skips the whole class and leaves directory null, which is why
		// stopDirectory checks for null.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again before the directory
		// binds that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		directory = DirectoryServer.start(port);
		try (FileInputStream in = new FileInputStream("config/auth/webstart.properties")) {
			ldapProps.load(in);
		}
		// Replaces whatever URL the file names, so the dialog talks to the directory this class
		// started.
		ldapProps.setProperty("java.naming.provider.url", "ldap://127.0.0.1:" + port);
	}

	@AfterClass
	public static void stopDirectory() {
		if (directory != null)
			directory.shutDown(true);
	}

	/** A wrong, an empty and an expired password are refused with the reason; the dialog stays. */
	@Test
	public void refusesWrongEmptyAndExpiredPasswords() throws Exception {
		// Clearing the roles first keeps the last assertion from seeing roles left behind by an
		// earlier login.
		RoleHelper.getRoleHelper().setRoles(java.util.Collections.<String>emptyList());
		assertEquals("Invalid user name or password.", refusal("jdoe", "Wrong#Pass1"));
		// Only the presence of some reason is checked for an empty password, not its wording.
		assertFalse(refusal("jdoe", "").trim().isEmpty());
		assertTrue(refusal("ebrown", "Br0wn#Old").toLowerCase().contains("expired"));
		assertFalse(RoleHelper.getRoleHelper().contains("slaprovisioning"));
	}

	/** An expiring password is warned about, then the user is in with the roles of the entry. */
	@Test
	public void warnsOfAnExpiringPasswordAndLoadsTheRoles() throws Exception {
		// Puts jdoe's expiration one hour (3600000 ms) ahead, so the password still works but
		// counts as expiring.
		directory.modify("uid=jdoe,ou=people,dc=caldazo,dc=com", new Modification(ModificationType.REPLACE,
				"passwordExpirationTime", StaticUtils.encodeGeneralizedTime(new Date(System.currentTimeMillis() + 3600000))));
		try {
			final CTLoginDialog dialog = dialog("jdoe", "Jd#Passw0rd");
			// invokeLater lets the test thread go on to look for the warning and close it without
			// waiting for attempt to finish.
			SwingUtilities.invokeLater(dialog::attempt);
			Dialog warning = waitForDialog("Password expiring");
			SwingUtilities.invokeAndWait(warning::dispose);
			waitUntilDisposed(dialog);
			assertTrue(RoleHelper.getRoleHelper().contains("slaprovisioning"));
		} finally {
			// Removing the attribute in finally leaves jdoe without an expiration for later
			// logins, even when an assertion above fails.
			directory.modify("uid=jdoe,ou=people,dc=caldazo,dc=com",
					new Modification(ModificationType.DELETE, "passwordExpirationTime"));
		}
		CTLoginDialog other = dialog("asmith", "Sm1th#Pass");
		// No warning is expected for asmith, so attempt can run to its end under invokeAndWait.
		// Afterwards jdoe's slaprovisioning role must be gone, so a login replaces the roles
		// rather than adding to them.
		SwingUtilities.invokeAndWait(other::attempt);
		assertFalse(other.isDisplayable());
		assertTrue(RoleHelper.getRoleHelper().contains("sauser"));
		assertFalse(RoleHelper.getRoleHelper().contains("slaprovisioning"));
	}

	/** @return the message of a refused attempt */
	private static String refusal(String user, String password) throws Exception {
		final CTLoginDialog dialog = dialog(user, password);
		SwingUtilities.invokeAndWait(dialog::attempt);
		assertTrue("the dialog stays open", dialog.isDisplayable());
		final AtomicReference<String> text = new AtomicReference<String>();
		// Reads the label and disposes the dialog on the event thread, where Swing components are
		// meant to be touched.
		SwingUtilities.invokeAndWait(() -> {
			text.set(((JLabel) find(dialog, "message")).getText());
			dialog.dispose();
		});
		return text.get();
	}

	/**
	 * Builds and fills the dialog on the event thread; the AtomicReference carries it out of the
	 * lambda, which cannot assign a local.
	 */
	private static CTLoginDialog dialog(final String user, final String password) throws Exception {
		final AtomicReference<CTLoginDialog> dialog = new AtomicReference<CTLoginDialog>();
		SwingUtilities.invokeAndWait(() -> {
			CTLoginDialog d = new CTLoginDialog(ldapProps);
			((JTextField) find(d, "user")).setText(user);
			((JPasswordField) find(d, "password")).setText(password);
			dialog.set(d);
		});
		return dialog.get();
	}

	/**
	 * Depth-first search by component name through nested containers; returns the first match, or
	 * null when no component has the name.
	 */
	static java.awt.Component find(java.awt.Container container, String name) {
		for (java.awt.Component c : container.getComponents()) {
			if (name.equals(c.getName()))
				return c;
			if (c instanceof java.awt.Container) {
				java.awt.Component found = find((java.awt.Container) c, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Polls every 100 ms, up to 100 times (about 10 seconds), for a showing dialog with exactly
	 * this title, then fails.
	 */
	private static Dialog waitForDialog(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Waits up to about 10 seconds for the window to be disposed, then fails if it is still
	 * displayable.
	 */
	private static void waitUntilDisposed(Window window) throws InterruptedException {
		for (int i = 0; i < 100 && window.isDisplayable(); i++)
			Thread.sleep(100);
		assertFalse("the login dialog closes", window.isDisplayable());
	}
}
