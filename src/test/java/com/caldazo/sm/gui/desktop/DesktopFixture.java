/*
 * Starts and stops the pieces the desktop tests run against, and drives Swing from the test
 * thread. startDirectory runs an in-memory LDAP directory on a free port and points this JVM's
 * configuration property at a copied tree; startServer launches the SLA server as a child JVM and,
 * once it is ready, hands its RMI port to this JVM through a system property; stop ends both. The
 * remaining helpers poll for windows, run code on the event thread, search component trees by name
 * or type and snapshot non-daemon threads, so a test can check that closing the desktop ends every
 * thread it started.
 */
package com.caldazo.sm.gui.desktop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;


import org.junit.Assume;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.usermgmt.DirectoryFixture;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import directory.DirectoryServer;

/**
 * The desktop as its users start it (SADesktop.main), on a copy of the configuration tree pointing
 * at the directory stand-in and, when started, the SLA server in a JVM of its own.
 */
class DesktopFixture {

	/**
	 * Static so stop can end them whichever test class started them; both are set to null after
	 * stopping, so a second stop does nothing.
	 */
	private static InMemoryDirectoryServer directory;
	private static Process server;
	/** The port of the SLA server's XML provisioning agent. */
	static int provisionPort;

	/** The directory on a free port and the configuration tree pointing at it. */
	static void startDirectory() throws Exception {
		// Skips the test class instead of failing it when there is no display, since the desktop
		// needs real windows.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		int ldapPort = freePort();
		directory = DirectoryServer.start(ldapPort);
		Path dir = DirectoryFixture.copyConfig(ldapPort);
		// A system property of this JVM only; the child server started below is not given it on
		// its command line.
		System.setProperty("com.caldazo.config.url", dir.toUri().toString());
	}

	/** The SLA server on a free port, as its users start it. */
	static void startServer() throws Exception {
		int rmiPort = freePort();
		provisionPort = freePort();
		// Same java binary and class path as this JVM, with the RMI and provisioning ports and an
		// in-VM, non-persistent message broker URL; stderr is merged into stdout so one reader
		// sees all output.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "-D" + SessionRegistrar.PORT_PROPERTY + "=" + rmiPort,
				"-Dcom.caldazo.provision.port=" + provisionPort, "-Dcom.caldazo.sen.url=vm://desktoptest?broker.persistent=false&broker.useJmx=false",
				"com.caldazo.slm.sla.slam.server.SlaServer").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		// Echoes the server's output until its ready line; if the process ends first, readLine
		// returns null and the assertion below fails.
		while ((line = out.readLine()) != null && !line.startsWith("SLA server ready"))
			System.out.println(line);
		assertNotNull("the SLA server did not start", line);
		// This JVM learns the server's port only once the server is ready, so sessions looked up
		// afterwards reach it.
		System.setProperty(SessionRegistrar.PORT_PROPERTY, Integer.toString(rmiPort));
	}

	/** Posts an XML provisioning request to the SLA server, as other programs change its SLAs. */
	static String provision(String xml) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://localhost:" + provisionPort + "/provision").openConnection();
		// setDoOutput makes HttpURLConnection send the body as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(xml.getBytes("UTF-8"));
		String response = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// An answer without a success element fails the calling test.
		assertTrue(response, response.contains("<success/>"));
		return response;
	}

	static void stop() {
		if (server != null)
			server.destroy();
		server = null;
		if (directory != null)
			directory.shutDown(true);
		directory = null;
	}

	static Window startDesktop() throws Exception {
		// main runs on its own thread so the test is not held up if it blocks; the loop then polls
		// every 100 ms, about 10 seconds in all, for a showing window named login.
		new Thread(() -> SADesktop.main(new String[0]), "desktop-main").start();
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if ("login".equals(w.getName()) && w.isShowing())
					return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no login dialog");
	}

	static void logIn(Window login, String user, String password) throws Exception {
		// Fields are filled and the default button clicked on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(login, "user")).setText(user);
			((JTextField) find(login, "password")).setText(password);
			((javax.swing.JDialog) login).getRootPane().getDefaultButton().doClick();
		});
	}

	/** Closes the frame as the user does; every thread the desktop started must end. */
	static void close(CTDesktopFrame frame, Set<Thread> before) throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// Polls for up to about 15 seconds until no non-daemon thread exists beyond those in
		// before; the loop runs at least once, so left is never null at the assertion.
		Set<Thread> left = null;
		for (int i = 0; i < 150; i++) {
			left = nonDaemonThreads();
			left.removeAll(before);
			if (left.isEmpty())
				break;
			Thread.sleep(100);
		}
		assertFalse(frame.isDisplayable());
		assertTrue("threads left running: " + left, left.isEmpty());
	}

	static Set<Thread> nonDaemonThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && !t.isDaemon())
				threads.add(t);
		}
		return threads;
	}

	static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		// The list carries the result out of the lambda; invokeAndWait returns only after the call
		// ran, so get(0) sees it, null included, and a checked exception is wrapped to leave the
		// Runnable.
		final List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	static Component find(Container container, String name) {
		// Depth-first in component order; the first component with that name wins, and null means
		// none was found.
		for (Component c : container.getComponents()) {
			if (name.equals(c.getName()))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static Component findType(Container container, Class<?> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				return c;
			if (c instanceof Container) {
				Component found = findType((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port, whose number is returned after the
		// socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
