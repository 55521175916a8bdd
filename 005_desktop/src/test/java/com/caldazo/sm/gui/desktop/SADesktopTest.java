package com.caldazo.sm.gui.desktop;

import static com.caldazo.sm.gui.desktop.DesktopFixture.close;
import static com.caldazo.sm.gui.desktop.DesktopFixture.find;
import static com.caldazo.sm.gui.desktop.DesktopFixture.logIn;
import static com.caldazo.sm.gui.desktop.DesktopFixture.nonDaemonThreads;
import static com.caldazo.sm.gui.desktop.DesktopFixture.onEdt;
import static com.caldazo.sm.gui.desktop.DesktopFixture.startDesktop;
import static com.caldazo.sm.gui.desktop.DesktopFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Set;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.gui.desktop.CTDesktopFrame;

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
	 * D1: a wrong password is refused; then the frame shows the four categories and the report
	 * add-in, without SLA Provisioning for a user lacking its role; closing the frame ends the program.
	 */
	@Test
	public void startsTheDesktopAfterTheLoginAndEndsWhenClosed() throws Exception {
		Set<Thread> before = nonDaemonThreads();
		Window login = startDesktop();
		logIn(login, "asmith", "Wrong#Pass1");
		assertEquals("Invalid user name or password.", onEdt(() -> ((JLabel) find(login, "message")).getText()));
		assertTrue(login.isShowing());
		logIn(login, "asmith", "Sm1th#Pass");
		CTDesktopFrame frame = waitFor(CTDesktopFrame.class);
		for (String category : new String[] { "Monitoring", "SLMProvisioning", "SQMProvisioning", "Auditing" })
			assertNotNull(category, onEdt(() -> find(frame, category)));
		assertNotNull(onEdt(() -> find(frame, "Reports")));
		assertNull(onEdt(() -> find(frame, "slaprovisioning")));
		close(frame, before);
	}
}
