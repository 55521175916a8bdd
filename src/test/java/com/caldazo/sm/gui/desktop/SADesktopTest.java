/*
 * Tests the desktop's login and its category frame against the LDAP directory alone, without
 * starting the SLA server. One test logs in, checks which categories and add-ins the user's roles
 * show and closes the frame, expecting every thread the desktop started to end; the other points
 * the RMI port at an unused port so opening SLA Provisioning fails with a dialog. The directory
 * starts once for the class and stops after it.
 */
package com.caldazo.sm.gui.desktop;

import static com.caldazo.sm.gui.desktop.DesktopFixture.close;
import static com.caldazo.sm.gui.desktop.DesktopFixture.find;
import static com.caldazo.sm.gui.desktop.DesktopFixture.findType;
import static com.caldazo.sm.gui.desktop.DesktopFixture.logIn;
import static com.caldazo.sm.gui.desktop.DesktopFixture.nonDaemonThreads;
import static com.caldazo.sm.gui.desktop.DesktopFixture.onEdt;
import static com.caldazo.sm.gui.desktop.DesktopFixture.startDesktop;
import static com.caldazo.sm.gui.desktop.DesktopFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.service.registrar.SessionRegistrar;

public class SADesktopTest {

	@BeforeClass
	public static void start() throws Exception {
		DesktopFixture.startDirectory();
	}

	@AfterClass
	public static void stop() {
		DesktopFixture.stop();
	}

	/**
	 * A wrong password is refused; then the frame shows the four categories and the report
	 * add-in, without SLA Provisioning for a user lacking its role; closing the frame ends the program.
	 */
	@Test
	public void startsTheDesktopAfterTheLoginAndEndsWhenClosed() throws Exception {
		// Threads alive before the desktop starts; close compares against this set.
		Set<Thread> before = nonDaemonThreads();
		Window login = startDesktop();
		logIn(login, "asmith", "Wrong#Pass1");
		// The refusal shows in the login dialog's message label, and the dialog stays open for
		// another try.
		assertEquals("Invalid user name or password.", onEdt(() -> ((JLabel) find(login, "message")).getText()));
		assertTrue(login.isShowing());
		logIn(login, "asmith", "Sm1th#Pass");
		CTDesktopFrame frame = waitFor(CTDesktopFrame.class);
		// Each category is looked up by component name in the frame.
		for (String category : new String[] { "Monitoring", "SLMProvisioning", "SQMProvisioning", "Auditing" })
			assertNotNull(category, onEdt(() -> find(frame, category)));
		assertNotNull(onEdt(() -> find(frame, "Reports")));
		assertNull(onEdt(() -> find(frame, "slaprovisioning")));
		close(frame, before);
	}

	/** Without the SLA server, SLA Provisioning does not open and says so. */
	@Test
	public void doesNotOpenSlaProvisioningWithoutTheServer() throws Exception {
		// A port found free, so no server answers there; setProperty returns the previous value,
		// which finally restores so later tests keep their setting.
		String port = System.setProperty(SessionRegistrar.PORT_PROPERTY, Integer.toString(DesktopFixture.freePort()));
		try {
			Set<Thread> before = nonDaemonThreads();
			logIn(startDesktop(), "jdoe", "Jd#Passw0rd");
			CTDesktopFrame frame = waitFor(CTDesktopFrame.class);
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(frame, "slaprovisioning")).doClick());
			Dialog refusal = waitForDialog("SLA Provisioning");
			SwingUtilities.invokeAndWait(refusal::dispose);
			// No tree in the frame means the explorer never opened.
			assertNull(onEdt(() -> findType(frame, JTree.class)));
			close(frame, before);
		} finally {
			if (port == null)
				System.clearProperty(SessionRegistrar.PORT_PROPERTY);
			else
				System.setProperty(SessionRegistrar.PORT_PROPERTY, port);
		}
	}

	private static Dialog waitForDialog(String title) throws InterruptedException {
		// Polls about 20 seconds for a showing dialog with exactly this title.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
					return (Dialog) w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}
}
