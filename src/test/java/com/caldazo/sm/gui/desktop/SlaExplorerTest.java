/*
 * Runs the whole chain once for the class: the LDAP directory, a report server on a port of its
 * own, the SLA server as a child JVM, and one desktop logged in with SLA Provisioning open. Each
 * test provisions its own SLA through XML requests built from the example files under a name of
 * its own, then reads the explorer tree, the domain view, tables, tabs and text fields on the
 * event thread, polling until the desktop catches up with the server. All tests share the one
 * frame and the running servers; the test that stops the report server restarts it on the same
 * port before it ends.
 */
package com.caldazo.sm.gui.desktop;

import static com.caldazo.sm.gui.desktop.DesktopFixture.close;
import static com.caldazo.sm.gui.desktop.DesktopFixture.find;
import static com.caldazo.sm.gui.desktop.DesktopFixture.findType;
import static com.caldazo.sm.gui.desktop.DesktopFixture.logIn;
import static com.caldazo.sm.gui.desktop.DesktopFixture.nonDaemonThreads;
import static com.caldazo.sm.gui.desktop.DesktopFixture.onEdt;
import static com.caldazo.sm.gui.desktop.DesktopFixture.provision;
import static com.caldazo.sm.gui.desktop.DesktopFixture.startDesktop;
import static com.caldazo.sm.gui.desktop.DesktopFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTTree;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.report.ReportDialog;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTable;

import reportserver.ReportServer;

/**
 * The SLA explorer of SLA Provisioning, its detail views and the SLA reports, with SLAs
 * the SLA server's XML provisioning changes (as other programs do) while the desktop runs.
 */
public class SlaExplorerTest {

	private static final String ACME = "ACME Telecom";

	/**
	 * Replaced when a test restarts the report server, so stop ends the instance that is running.
	 */
	private static ReportServer reports;
	/**
	 * Non-daemon threads seen before the desktop started; close checks that none beyond them is
	 * left.
	 */
	private static Set<Thread> before;
	private static CTDesktopFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		DesktopFixture.startDirectory();
		// Port 0 lets the report server take any free port; the desktop's report settings are then
		// rewritten to name it.
		reports = ReportServer.start(0);
		Path settings = Paths.get(new URI(System.getProperty("com.caldazo.config.url"))).resolve("service/dom/report.properties");
		// Read and written as ISO-8859-1, which maps each byte to one char and back, so the rest
		// of the file keeps its bytes while the configured address gets the real port.
		Files.write(settings, new String(Files.readAllBytes(settings), "ISO-8859-1")
				.replace("127.0.0.1:6405", "127.0.0.1:" + reports.getPort()).getBytes("ISO-8859-1"));
		DesktopFixture.startServer();
		// Taken after the directory and report server started in this JVM, so their threads are
		// not held against the desktop when it closes.
		before = nonDaemonThreads();
		logIn(startDesktop(), "jdoe", "Jd#Passw0rd");
		frame = waitFor(CTDesktopFrame.class);
		// Opens SLA Provisioning; the party node must show before any test runs.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(frame, "slaprovisioning")).doClick());
		assertNotNull(node(ACME));
	}

	@AfterClass
	public static void stop() throws Exception {
		// The report server stops first, and close runs inside try so the directory and SLA server
		// stop even when threads are left running.
		if (reports != null)
			reports.stop();
		try {
			if (frame != null)
				close(frame, before);
		} finally {
			DesktopFixture.stop();
		}
	}

	/**
	 * An SLA provisioned elsewhere shows under its party with its versions, labelled by
	 * lifecycle, and "Terminated versions"; the labels, icons and tooltips follow its life; once
	 * deleted, the terminated-SLA cleaner drops its container.
	 */
	@Test
	public void theTreeFollowsAnSlaThroughItsLife() throws Exception {
		String name = "tree";
		select(ACME);
		provision(xml("create", name));
		CTExplorerNodeBase container = node(ACME, name);
		assertNotNull(container);
		// A new container carries its version's lifecycle in its tooltip and icon.
		assertTrue(tooltip(container), tooltip(container).startsWith("Version 1: Under definition since "));
		assertEquals(SlaIconHelper.getIcon(Lifecycle.UNDER_DEFINITION), container.getIcon());
		select(ACME, name);
		// Once the container is selected, its children are expected to list each live version by
		// lifecycle plus a Terminated versions folder.
		until("the versions", () -> children(ACME, name).equals(Arrays.asList("Under definition", "Terminated versions")));

		provision(xml("update", name));
		// The update example is expected to move the version to Pending.
		until("the pending version", () -> children(ACME, name).equals(Arrays.asList("Pending", "Terminated versions")));
		assertEquals(SlaIconHelper.getIcon(Lifecycle.PENDING), node(ACME, name, "Pending").getIcon());

		provision(xml("terminate", name));
		until("no version but the terminated ones", () -> children(ACME, name).equals(Arrays.asList("Terminated versions")));
		select(ACME, name, "Terminated versions");
		until("the terminated version", () -> children(ACME, name, "Terminated versions").size() == 1);
		// The terminated version's label starts with its number and a parenthesis, and the
		// container's tooltip then describes that terminated version.
		CTExplorerNodeBase terminated = node(ACME, name, "Terminated versions", children(ACME, name, "Terminated versions").get(0));
		assertTrue(terminated.toString(), terminated.toString().startsWith("Version 1 ("));
		assertTrue(tooltip(terminated), tooltip(terminated).startsWith("Version 1: Terminated since "));
		assertTrue(tooltip(node(ACME, name)).startsWith("Version 1: Terminated since "));

		select(ACME);
		provision(xml("delete", name));
		// The cleaner works on its own schedule, so this wait is 40 seconds instead of the usual
		// 10.
		until("the cleaner drops the container", () -> children(ACME).indexOf(name) < 0, 40000);
	}

	/**
	 * The container node of an SLA that vanished while it is shown is dropped at once.
	 */
	@Test
	public void aShownContainerWhoseSlaVanishedIsDropped() throws Exception {
		String name = "vanished";
		select(ACME);
		provision(xml("create", name));
		// Here the container is selected when its SLA is deleted, and it must go within 5 seconds,
		// well before the cleaner would act.
		select(ACME, name);
		provision(xml("delete", name));
		until("no container", () -> children(ACME).indexOf(name) < 0, 5000);
	}

	/**
	 * The party's SLA table; an SLA version's attributes (General, History, Actions),
	 * schedules, variables and clause with its KQI model, the shown one following the SLA's changes;
	 * the terminated-versions table.
	 */
	@Test
	public void showsTheDetailsOfPartiesSlasAndVersions() throws Exception {
		String name = "details";
		select(ACME);
		provision(xml("create", name));
		// Party table rows read name, service, version, lifecycle and description; contains is
		// used because SLAs of other tests share the table.
		until("the party's SLA", () -> rows("table").contains(Arrays.asList(name, "VoIP", "1", "Under definition", "Gold VoIP for ACME")));
		select(ACME, name);
		select(ACME, name, "Under definition");
		until("the version's variables", () -> domain().contains("Variables"));
		// Variables is shown before the update so the test can check that the open view follows
		// the change.
		domain("Variables");
		assertEquals(Arrays.asList(Arrays.asList("minAvailability", "99.5", "percent", "yes", "Least availability")), rows("variables"));
		provision(xml("update", name));
		// The update example raises minAvailability from 99.5 to 99.7 and changes the description.
		until("the changed variables, still shown", () -> rows("variables").equals(Arrays.asList(Arrays.asList("minAvailability",
				"99.7", "percent", "yes", "Least availability"))));
		select(ACME);
		until("the party's SLA", () -> rows("table").contains(Arrays.asList(name, "VoIP", "1", "Pending", "Gold VoIP for ACME, 2027 terms")));

		select(ACME, name, "Pending");
		// A pending version's domain lists attributes, schedules, variables and clauses, then the
		// clause itself by name.
		until("the version's entities", () -> domain().equals(Arrays.asList("Attributes", "Schedules", "Variables", "Clauses", "Router availability")));
		domain("Attributes");
		until("the general tab", () -> texts().containsAll(Arrays.asList(name, "VoIP", ACME, "Northwind Networks", "Pending")));
		tab("History");
		assertTrue(texts().toString(), texts().containsAll(Arrays.asList("jdoe", "1", "(created from scratch)", "New terms")));
		tab("Actions");
		// The actions table lists Violated then Warning in its first column; selecting the second
		// row shows that action's contacts in a list.
		assertEquals(Arrays.asList("Violated", "Warning"), column(rows("ActionsTable"), 0));
		SwingUtilities.invokeAndWait(() -> ((JTable) findType(frame, ActionsTable.class)).setRowSelectionInterval(1, 1));
		assertEquals(Arrays.asList("Network operations (ACME Telecom)"), onEdt(() -> {
			List<String> contacts = new ArrayList<String>();
			// Each contact is read through the list's renderer, so the assertion sees the label
			// text rather than the model object.
			for (Component c : showing(frame)) {
				if (c instanceof JList) {
					JList list = (JList) c;
					for (int i = 0; i < list.getModel().getSize(); i++)
						contacts.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
								list.getModel().getElementAt(i), i, false, false)).getText());
				}
			}
			return contacts;
		}));
		domain("Schedules");
		assertEquals(Arrays.asList(Arrays.asList("peak", "Working days", "Monday, Friday 08:00-18:00")), rows("schedules"));
		domain("Variables");
		assertEquals(Arrays.asList(Arrays.asList("minAvailability", "99.7", "percent", "yes", "Least availability")), rows("variables"));
		domain("Router availability");
		assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Router availability", "Core", "Availability",
				"Share of time the resource is up", "percent")));
		// Each rule row pairs a schedule, a condition on the KQI value and the state it sets.
		assertEquals(Arrays.asList(Arrays.asList("peak", "KQI value < minAvailability", "Violated"),
				Arrays.asList("peak", "KQI value < 99.9", "Warning")), rows("rules"));

		provision(xml("terminate", name));
		until("the terminated versions", () -> children(ACME, name).equals(Arrays.asList("Terminated versions")));
		select(ACME, name, "Terminated versions");
		// The terminated versions table has no lifecycle column: name, service, version and
		// description.
		until("the terminated versions table", () -> rows("table").equals(Arrays.asList(Arrays.asList(name, "VoIP", "1",
				"Gold VoIP for ACME, 2027 terms"))));
	}

	/**
	 * The history of an SLA made from another SLA names its source, found by its entity key; the
	 * general tab shows the SLA's violation state.
	 */
	@Test
	public void showsTheSourceOfAnSlaMadeFromAnother() throws Exception {
		String name = "source";
		select(ACME);
		provision(xml("create", name));
		// The copy is created straight through the management session found by name, not through
		// XML provisioning.
		SlaManagementLocal slas = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession("sla.management", "default");
		CTExplorerNodeBase container = node(ACME, name);
		// The container node's data is the SLA, read on the event thread.
		Sla source = (Sla) onEdt(() -> container.getData());
		Sla copy = new Sla(source);
		copy.setName(name + " copy");
		copy.setCustomer(ACME);
		// The general tab is expected to show Warning for this state.
		copy.setState(new State(1, 1));
		slas.createSla(copy);
		select(ACME, name + " copy");
		select(ACME, name + " copy", "Under definition");
		until("the version's attributes", () -> domain().contains("Attributes"));
		domain("Attributes");
		tab("History");
		until("the source", () -> texts().contains(name));
		tab("General");
		until("the violation state", () -> texts().contains("Warning"));
	}

	/**
	 * The SLA's reports are those of the report server that sla.reports allows and the desktop
	 * can launch; the chosen one reaches the report server with the SLA's prompts.
	 */
	@Test
	public void launchesAnSlaReportWithItsPrompts() throws Exception {
		String name = "report";
		select(ACME);
		provision(xml("create", name));
		CTExplorerNodeBase container = node(ACME, name);
		select(ACME, name);
		Sla sla = (Sla) onEdt(() -> container.getData());
		// invokeLater, not invokeAndWait, so this thread does not wait on a click handler that may
		// not return while the dialog it opens is showing.
		SwingUtilities.invokeLater(() -> menuItem("SLA", "Reports...").doClick());
		ReportDialog dialog = waitFor(ReportDialog.class);
		JList list = (JList) findType(dialog.getContentPane(), JList.class);
		// The list fills once the report server answers, so the test waits for a first entry.
		until("the reports", () -> onEdt(() -> list.getModel().getSize() > 0));
		List<String> offered = onEdt(() -> {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++)
				names.add(list.getModel().getElementAt(i).toString());
			return names;
		});
		// The offered reports, in this order, with the default one marked.
		assertEquals(Arrays.asList("Customer SLA overview.wid (default)", "SLA compliance summary.wid",
				"SLA trend.rep", "SLA violations by clause.wid"), offered);
		SwingUtilities.invokeAndWait(() -> {
			// Index 2 is SLA trend.rep; OK sends it with the SLA's prompts.
			list.setSelectedIndex(2);
			button(dialog, "OK").doClick();
		});
		until("the report request", () -> reports.getViewed().size() == 1);
		Map<String, String> viewed = reports.getViewed().get(0);
		// The report server records each view request's parameters; the SLA's name, customer, id
		// and version id must arrive as prompts.
		assertEquals("1003", viewed.get("report"));
		assertEquals("SLA trend.rep", viewed.get("Report.ReportName"));
		assertEquals(name, viewed.get("NameOfSLA"));
		assertEquals(ACME, viewed.get("NameOfCustomer"));
		assertEquals(Long.toString(sla.getId()), viewed.get("IdentificationOfSLA"));
		assertEquals(Long.toString(sla.getVersionId()), viewed.get("IdentificationOfSLAVersion"));
		// The dialog is closed once the report is launched.
		assertNull(onEdt(() -> dialog.isShowing() ? "shown" : null));
	}

	/**
	 * When the report server cannot be reached, the desktop says so and offers no report.
	 */
	@Test
	public void tellsWhenTheReportServerCannotBeReached() throws Exception {
		String name = "no server";
		select(ACME);
		provision(xml("create", name));
		node(ACME, name);
		select(ACME, name);
		// The port is kept so the server can restart on the one the rewritten settings name.
		int port = reports.getPort();
		reports.stop();
		try {
			SwingUtilities.invokeLater(() -> menuItem("SLA", "Reports...").doClick());
			JOptionPane message = null;
			// Polls about 10 seconds, on the event thread, for a showing window that holds a
			// JOptionPane.
			for (int i = 0; i < 100 && message == null; i++) {
				Thread.sleep(100);
				message = onEdt(() -> {
					for (Window w : Window.getWindows()) {
						JOptionPane pane = w.isShowing() ? (JOptionPane) findType(w, JOptionPane.class) : null;
						if (pane != null)
							return pane;
					}
					return null;
				});
			}
			assertNotNull("no message", message);
			assertTrue(String.valueOf(message.getMessage()),
					String.valueOf(message.getMessage()).startsWith("The reports could not be retrieved."));
			JOptionPane shown = message;
			SwingUtilities.invokeAndWait(() -> button(shown, "OK").doClick());
			// After the message, the report dialog still opens but offers no report.
			ReportDialog dialog = waitFor(ReportDialog.class);
			assertEquals(Integer.valueOf(0), onEdt(() -> ((JList) findType(dialog.getContentPane(), JList.class)).getModel().getSize()));
			SwingUtilities.invokeAndWait(() -> button(dialog, "Cancel").doClick());
		} finally {
			// Restarted on the same port and stored in reports, so later tests and stop use the
			// new instance.
			reports = ReportServer.start(port);
		}
	}

	private static String xml(String example, String name) throws Exception {
		// The example files name their SLA XML Gold VoIP; replacing that text gives each test an
		// SLA of its own.
		return new String(Files.readAllBytes(Paths.get("examples/provision/" + example + ".xml")), "UTF-8")
				.replace("XML Gold VoIP", name);
	}

	private static String tooltip(CTExplorerNodeBase node) throws Exception {
		return onEdt(() -> ((TooltipTreeNode) node).getTooltipText());
	}

	private static void until(String what, Callable<Boolean> condition) throws Exception {
		until(what, condition, 10000);
	}

	private static void until(String what, Callable<Boolean> condition, long millis) throws Exception {
		// Checks the condition, then sleeps 100 ms, until the deadline; an exception from the
		// condition ends the wait at once.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			if (condition.call())
				return;
		}
		throw new AssertionError("no " + what);
	}

	/** The node of the path of labels, its parents expanded on the way; null when it does not show. */
	private static CTExplorerNodeBase node(String... path) throws Exception {
		// Retried for about 10 seconds; each level is expanded before its children are read, and
		// when labels repeat the last matching child wins; null after the timeout leaves the
		// verdict to the caller.
		for (int i = 0; i < 100; i++) {
			CTExplorerNodeBase node = onEdt(() -> {
				JTree tree = (JTree) findType(frame, CTTree.class);
				if (tree == null)
					return null;
				CTExplorerNodeBase at = (CTExplorerNodeBase) tree.getModel().getRoot();
				for (String label : path) {
					tree.expandPath(new TreePath(at.getPath()));
					CTExplorerNodeBase next = null;
					for (int c = 0; c < at.getChildCount(); c++) {
						if (label.equals(at.getChildAt(c).toString()))
							next = (CTExplorerNodeBase) at.getChildAt(c);
					}
					if (next == null)
						return null;
					at = next;
				}
				return at;
			});
			if (node != null)
				return node;
			Thread.sleep(100);
		}
		return null;
	}

	private static List<String> children(String... path) throws Exception {
		CTExplorerNodeBase node = node(path);
		return onEdt(() -> {
			List<String> labels = new ArrayList<String>();
			// A path that never shows gives an empty list rather than an error.
			for (int c = 0; node != null && c < node.getChildCount(); c++)
				labels.add(node.getChildAt(c).toString());
			return labels;
		});
	}

	private static void select(String... path) throws Exception {
		CTExplorerNodeBase node = node(path);
		assertNotNull(Arrays.toString(path), node);
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = (JTree) findType(frame, CTTree.class);
			TreePath treePath = new TreePath(node.getPath());
			tree.expandPath(treePath);
			tree.setSelectionPath(treePath);
		});
		// A fixed pause after each selection before the caller reads what it shows.
		Thread.sleep(300);
	}

	/** The entries of the domain view's explorer. */
	private static List<String> domain() throws Exception {
		return onEdt(() -> {
			List<String> labels = new ArrayList<String>();
			JTree tree = (JTree) find(frame, "domain");
			// Empty while the domain tree is missing or hidden; only its visible rows, those of
			// expanded nodes, are listed.
			for (int r = 0; tree != null && tree.isShowing() && r < tree.getRowCount(); r++)
				labels.add(tree.getPathForRow(r).getLastPathComponent().toString());
			return labels;
		});
	}

	private static void domain(String entry) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = (JTree) find(frame, "domain");
			// Every row with the label is selected in turn, so the last one stays selected; no
			// match leaves the selection as it was.
			for (int r = 0; r < tree.getRowCount(); r++) {
				if (entry.equals(tree.getPathForRow(r).getLastPathComponent().toString()))
					tree.setSelectionRow(r);
			}
		});
	}

	private static void tab(String title) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Switches every showing tabbed pane that has a tab of this title.
			for (Component c : showing(frame)) {
				if (c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(title) >= 0)
					((JTabbedPane) c).setSelectedIndex(((JTabbedPane) c).indexOfTab(title));
			}
		});
	}

	/** The texts of the showing text fields. */
	private static List<String> texts() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			for (Component c : showing(frame)) {
				if (c instanceof JTextComponent)
					texts.add(((JTextComponent) c).getText());
			}
			return texts;
		});
	}

	/** The rows of the showing table of the name. */
	private static List<List<String>> rows(String table) throws Exception {
		return onEdt(() -> {
			List<List<String>> rows = new ArrayList<List<String>>();
			for (Component c : showing(frame)) {
				// A table matches by component name or by class simple name, as with ActionsTable;
				// rows of all matching showing tables are joined, and null cells become the text
				// null.
				if (c instanceof JTable && (table.equals(c.getName()) || table.equals(c.getClass().getSimpleName()))) {
					JTable t = (JTable) c;
					for (int r = 0; r < t.getRowCount(); r++) {
						List<String> row = new ArrayList<String>();
						for (int col = 0; col < t.getColumnCount(); col++)
							row.add(String.valueOf(t.getValueAt(r, col)));
						rows.add(row);
					}
				}
			}
			return rows;
		});
	}

	private static List<String> column(List<List<String>> rows, int column) {
		List<String> values = new ArrayList<String>();
		for (List<String> row : rows)
			values.add(row.get(column));
		return values;
	}

	private static List<Component> showing(Container container) {
		List<Component> found = new ArrayList<Component>();
		for (Component c : container.getComponents()) {
			// A hidden component is skipped together with everything inside it.
			if (!c.isShowing())
				continue;
			found.add(c);
			if (c instanceof Container)
				found.addAll(showing((Container) c));
		}
		return found;
	}

	private static JMenuItem menuItem(String menu, String item) {
		// Looks only at the direct items of each menu; getMenu can give null for a bar entry that
		// is not a JMenu.
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu bar = frame.getJMenuBar().getMenu(m);
			if (bar != null && menu.equals(bar.getText())) {
				for (Component c : bar.getMenuComponents()) {
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
						return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	private static AbstractButton button(Container container, String text) {
		// Only showing buttons count; the first with exactly this text wins.
		for (Component c : showing(container)) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		}
		throw new AssertionError("no button " + text);
	}
}
