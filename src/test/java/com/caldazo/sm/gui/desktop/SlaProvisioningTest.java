/*
 * Starts the directory and the server once for the class, logs a user into the desktop and clicks
 * the control found under "slaprovisioning". It then polls the explorer tree on the event thread
 * until it shows three top-level parties, and compares their names in order. The non-daemon
 * threads recorded before login are handed to close together with the frame.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.gui.desktop.CTDesktopFrame;

public class SlaProvisioningTest {

	@BeforeClass
	public static void start() throws Exception {
		DesktopFixture.startDirectory();
		DesktopFixture.startServer();
	}

	@AfterClass
	public static void stop() {
		DesktopFixture.stop();
	}

	/**
	 * For a user with the role slaprovisioning, SLA Provisioning opens: its services connect and
	 * the explorer shows the parties of the server's data; closing the frame still ends the program.
	 */
	@Test
	public void opensSlaProvisioningWithThePartyTree() throws Exception {
		// Taken before the desktop starts, so the threads that login and the explorer start are
		// not in this set.
		Set<Thread> before = nonDaemonThreads();
		logIn(startDesktop(), "jdoe", "Jd#Passw0rd");
		CTDesktopFrame frame = waitFor(CTDesktopFrame.class);
		// invokeAndWait runs the click on the event thread and returns only after the click
		// handler has run.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(frame, "slaprovisioning")).doClick());
		List<String> parties = new ArrayList<String>();
		// At most 200 rounds of 100 ms, about 20 s, and it stops early once three names are read.
		for (int i = 0; i < 200 && parties.size() < 3; i++) {
			Thread.sleep(100);
			// The tree is read on the event thread. findType may still return null while the
			// explorer is being built, and then the empty list keeps the loop going.
			parties = onEdt(() -> {
				List<String> names = new ArrayList<String>();
				JTree tree = (JTree) findType(frame, JTree.class);
				if (tree != null) {
					TreeModel model = tree.getModel();
					for (int c = 0; c < model.getChildCount(model.getRoot()); c++)
						names.add(String.valueOf(model.getChild(model.getRoot(), c)));
				}
				return names;
			});
		}
		// The compare is on the joined string, so both the order and the exact names of the root's
		// children count.
		assertEquals("[ACME Telecom, Globex, Northwind Networks]", parties.toString());
		close(frame, before);
	}
}
