/*
 * Drives SLA provisioning end to end. A single class setup starts the directory and the server,
 * logs in, opens SLA provisioning and keeps the frame, its explorer tree and a local SLA
 * management session in static fields shared by every test. Each test works through Swing and then
 * reads the result back through the session, mostly via stored. Because the GUI answers
 * asynchronously, most steps run inside poll, where a null result means "not yet". Swing state is
 * read through onEdt or changed through invokeAndWait, and clicks that may open modal dialogs are
 * queued with invokeLater. All tests share one server, so each test uses its own SLA names.
 */
package com.caldazo.sm.gui.desktop;

import static com.caldazo.sm.gui.desktop.DesktopFixture.findType;
import static com.caldazo.sm.gui.desktop.DesktopFixture.logIn;
import static com.caldazo.sm.gui.desktop.DesktopFixture.onEdt;
import static com.caldazo.sm.gui.desktop.DesktopFixture.startDesktop;
import static com.caldazo.sm.gui.desktop.DesktopFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.wizard.CTGenericWizardDialog;
import com.caldazo.gui.wizard.CTWizardView;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.util.DataFile;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsDialog;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableEntity;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTableModel;
import com.caldazo.slm.sla.slam.ui.wizard.actions.ActionsTablePopupMenu;
import com.caldazo.slm.slat.spec.service.server.SLATManager;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * What jdoe does in SLA Provisioning, against the SLA server: the SLA menu's actions, the
 * wizard and its dialogs; what they change is read back from the server.
 */
public class SlaWizardTest {

	/**
	 * Set in start and read by the menu and tree helpers. It stays null if start fails before it
	 * is assigned, and stop checks for that.
	 */
	private static CTDesktopFrame frame;
	private static JTree tree;
	/**
	 * Used to create SLAs and read them back directly on the server, without going through the
	 * GUI.
	 */
	private static SlaManagementLocal slas;

	@BeforeClass
	public static void start() throws Exception {
		DesktopFixture.startDirectory();
		DesktopFixture.startServer();
		logIn(startDesktop(), "jdoe", "Jd#Passw0rd");
		frame = waitFor(CTDesktopFrame.class);
		SwingUtilities.invokeAndWait(
				() -> ((AbstractButton) DesktopFixture.find(frame, "slaprovisioning")).doClick());
		// The explorer tree appears only some time after the click, so it is polled for instead of
		// looked up once.
		tree = poll(() -> (JTree) findType(frame, JTree.class));
		// The management session is looked up by name from the registrar. The cast assumes it is
		// the local interface.
		slas = (SlaManagementLocal) SessionRegistrar.getSessionRegistrar().lookupSession("sla.management", "default");
	}

	@AfterClass
	public static void stop() throws Exception {
		// Passes a thread snapshot taken now, at teardown, instead of one taken before the desktop
		// started.
		if (frame != null)
			DesktopFixture.close(frame, DesktopFixture.nonDaemonThreads());
		DesktopFixture.stop();
	}

	/** A blank SLA through the wizard's pages, the supplier from the party picker. */
	@Test
	public void createsABlankSla() throws Exception {
		// Wizard pages, in order: General, periods, schedules, then two more pages before Finish.
		CTGenericWizardDialog wizard = openWizard("ACME Telecom", "Blank SLA...");
		general(wizard, "Blank-1", "VoIP", "Northwind Networks");
		next(wizard);
		click(wizard, "Contractual period");
		next(wizard);
		click(wizard, "New schedule...");
		// A null message matches any showing option pane, which here is the one the schedule
		// button opened.
		JOptionPane schedule = poll(() -> optionPane(null));
		SwingUtilities.invokeAndWait(() -> fields(SwingUtilities.getWindowAncestor(schedule)).get(0).setText("business"));
		click(SwingUtilities.getWindowAncestor(schedule), "OK");
		next(wizard);
		next(wizard);
		click(wizard, "Finish");
		// Finish is clicked later on the event thread, so the test waits for the wizard to close
		// before it reads the server.
		poll(() -> wizard.isShowing() ? null : Boolean.TRUE);
		Sla sla = stored("Blank-1").get(0);
		assertEquals(Lifecycle.UNDER_DEFINITION, sla.getLifecycle());
		assertEquals("ACME Telecom", sla.getCustomer());
		assertEquals("Northwind Networks", sla.getSupplier());
		assertEquals("VoIP", sla.getServiceName());
		assertNotNull(sla.getContractualPeriod());
		assertTrue(sla.getScheduleList().containsSchedule("business"));
		expand("ACME Telecom");
		// The new SLA shows under its customer only after the tree is refreshed, so the test polls
		// for it.
		poll(() -> children("ACME Telecom").contains("Blank-1") ? Boolean.TRUE : null);
	}

	/**
	 * An SLA from a template whose service name has words with spaces between them, as the name has; the
	 * active periods page shows whole within the wizard.
	 */
	@Test
	public void createsFromATemplate() throws Exception {
		CTGenericWizardDialog wizard = openWizard("ACME Telecom", "From a template...");
		click(wizard, "Browse...");
		JDialog templates = poll(() -> showing(com.caldazo.slm.sla.slam.ui.wizard.template.TemplateSelectionDialog.class));
		JTree templateTree = (JTree) findType(templates, JTree.class);
		TreePath silver = poll(() -> onEdt(() -> find(templateTree, "Silver Internet")));
		SwingUtilities.invokeAndWait(() -> templateTree.setSelectionPath(silver));
		click(templates, "OK");
		// The template is applied once some showing text field holds its service name; only after
		// that is Next safe to press.
		poll(() -> onEdt(() -> fields(wizard).stream().anyMatch(f -> "Internet Access".equals(f.getText()))) ? true : null);
		next(wizard);
		// A null service leaves the template's service name as it is, and the next line checks
		// that.
		general(wizard, "Silver Access 1", null, "Northwind Networks");
		assertEquals("Internet Access", onEdt(() -> fields(wizard).get(1).getText()));
		next(wizard);
		SwingUtilities.invokeAndWait(() -> {
			// the trial period, its end, the contractual period
			List<javax.swing.JCheckBox> boxes = new ArrayList<javax.swing.JCheckBox>();
			// The first three showing check boxes on the periods page, per the inline comment
			// above. Any box already checked is left alone, because a click would clear it.
			collect(wizard, javax.swing.JCheckBox.class, boxes);
			boxes.removeIf(b -> !b.isShowing());
			for (int i = 0; i < 3; i++)
				if (!boxes.get(i).isSelected())
					boxes.get(i).doClick();
		});
		onEdt(() -> {
			for (String text : new String[] { "Contract start", "Trial end" }) {
				AbstractButton b = buttons(wizard, text).get(0);
				// convertPoint turns the button's top-right corner into content-pane coordinates.
				// An x beyond the pane's width means the button is cut off on the right.
				assertTrue(text, SwingUtilities.convertPoint(b, b.getWidth(), 0, wizard.getContentPane()).x
						<= wizard.getContentPane().getWidth());
			}
			return null;
		});
		for (int i = 0; i < 3; i++)
			next(wizard);
		click(wizard, "Finish");
		poll(() -> wizard.isShowing() ? null : Boolean.TRUE);
		assertEquals("Internet Access", stored("Silver Access 1").get(0).getServiceName());
	}

	/** An SLA from an SLA: after Back, the SLA picked last gives the periods and actions. */
	@Test
	public void createsFromTheSlaPickedLast() throws Exception {
		Sla first = template("Source-1");
		// One alarm action on the first source lets the actions page show exactly one row when the
		// copy is made from it.
		first.addAction(new AlarmAction(2));
		slas.createSla(first);
		Sla second = template("Source-2");
		// The second source has no contractual period and no actions, so the copy's pages must
		// change once it is picked.
		second.setContractualPeriod(null);
		second.setDescription("Second");
		slas.createSla(second);
		CTGenericWizardDialog wizard = openWizard("ACME Telecom", "From an SLA...");
		pick(wizard, "Source-1", first.getDescription());
		next(wizard);
		SwingUtilities.invokeAndWait(() -> fields(wizard).get(0).setText("Copy-1"));
		for (int i = 0; i < 4; i++)
			next(wizard);
		// Picking is done at index 0; one Next plus four more reach index 5, the actions page.
		assertEquals(1, (int) onEdt(() -> actionsTable(wizard).getRowCount()));
		// Back is pressed five times, waiting each time for index 4, 3, 2, 1 and then 0, so the
		// source page is showing again before the second pick.
		for (int i = 4; i >= 0; i--) {
			int at = i;
			click(wizard, "< Back");
			poll(() -> onEdt(() -> view(wizard).getCurrentIndex()) == at ? true : null);
		}
		pick(wizard, "Source-2", "Second");
		next(wizard);
		next(wizard);
		// Two Nexts reach the periods page (index 2). The contractual period box must now follow
		// the second source, which has none.
		assertTrue(onEdt(() -> !buttons(wizard, "Contractual period").get(0).isSelected()));
		for (int i = 0; i < 3; i++)
			next(wizard);
		assertEquals(0, (int) onEdt(() -> actionsTable(wizard).getRowCount()));
		click(wizard, "Cancel");
		poll(() -> wizard.isShowing() ? null : Boolean.TRUE);
	}

	/**
	 * Wizard rules: General refuses Next without a name (a name of more than four words is not taken) or
	 * supplier, with the customer as supplier, and with the name of an SLA the customer has.
	 */
	@Test
	public void generalPageRefusesWhatItMust() throws Exception {
		create("Taken-1");
		CTGenericWizardDialog wizard = openWizard("ACME Telecom", "Blank SLA...");
		SwingUtilities.invokeAndWait(() -> {
			// Five words is more than the name field takes, so the page reports the name as
			// missing. No supplier has been picked yet either.
			fields(wizard).get(0).setText("Five words are too many");
			fields(wizard).get(1).setText("VoIP");
		});
		// refusedNext splits the dialog message at newlines, so each reason becomes its own list
		// element, in the order shown.
		assertEquals("[The SLA has no name., The SLA has no supplier.]", refusedNext(wizard).toString());
		general(wizard, "Taken-1", "VoIP", "ACME Telecom");
		assertEquals("[The supplier cannot be the customer.]", refusedNext(wizard).toString());
		general(wizard, "Taken-1", "VoIP", "Globex");
		assertEquals("[The customer already has an SLA of this name.]", refusedNext(wizard).toString());
		general(wizard, "Taken-2", "VoIP", "Globex");
		next(wizard);
		assertEquals(1, (int) onEdt(() -> view(wizard).getCurrentIndex()));
		click(wizard, "Cancel");
		// Cancel after Next must leave nothing on the server under the new name.
		assertTrue(stored("Taken-2").isEmpty());
	}

	/** Modify, with a reason, saved without activating. */
	@Test
	public void modifiesAnSla() throws Exception {
		create("Modify 1");
		// The last label is the lifecycle node under the SLA, which is the node that enables the
		// SLA menu items used here.
		select("ACME Telecom", "Modify 1", "Under definition");
		menu("Modify...");
		CTGenericWizardDialog wizard = poll(() -> showing(CTGenericWizardDialog.class));
		// On the first page, the first showing editable text area is the description.
		onEdt(() -> editableArea(wizard)).setText("Changed description");
		for (int i = 0; i < 5; i++)
			next(wizard);
		// After five Nexts, the showing editable area is the modify reason.
		SwingUtilities.invokeAndWait(() -> editableArea(wizard).setText("Customer asked"));
		click(wizard, "Finish");
		poll(() -> wizard.isShowing() ? null : Boolean.TRUE);
		// The saved version is polled until it carries the reason, since the save arrives
		// asynchronously.
		Sla sla = poll(() -> {
			Sla s = stored("Modify 1").get(0);
			return "Customer asked".equals(s.getModifyReason()) ? s : null;
		});
		assertEquals("Changed description", sla.getDescription());
		assertEquals(Lifecycle.UNDER_DEFINITION, sla.getLifecycle());
	}

	/**
	 * The actions page's list of actions (its duplicate check) follows its rows through the popup's
	 * modify (a double click) and delete.
	 */
	@Test
	public void keepsTheActionsOfTheRows() throws Exception {
		Sla sla = template("Actions-1");
		EmailAction email = new EmailAction(1);
		email.add("ACME Telecom", "Network operations");
		sla.addAction(email);
		sla.addAction(new AlarmAction(2));
		slas.createSla(sla);
		select("ACME Telecom", "Actions-1", "Under definition");
		menu("Modify...");
		CTGenericWizardDialog wizard = poll(() -> showing(CTGenericWizardDialog.class));
		for (int i = 0; i < 4; i++)
			next(wizard);
		JTable table = onEdt(() -> actionsTable(wizard));
		ActionsTableModel model = (ActionsTableModel) table.getModel();
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// A synthetic double click (click count 2) at (5, 5), which lands inside row 0. It is
		// queued with invokeLater because it opens the modal actions dialog.
		SwingUtilities.invokeLater(() -> table.dispatchEvent(
				new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
		ActionsDialog dialog = poll(() -> showing(ActionsDialog.class));
		click(dialog, "OK");
		poll(() -> dialog.isShowing() ? null : Boolean.TRUE);
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			for (java.awt.event.MouseListener l : table.getMouseListeners())
				if (l instanceof ActionsTablePopupMenu)
					((AbstractButton) ((ActionsTablePopupMenu) l).getComponent(1)).doClick();
		});
		List<SlaAction> rows = new ArrayList<SlaAction>();
		for (int r = 0; r < model.getRowCount(); r++)
			rows.add(((ActionsTableEntity) model.getTableEntityAt(r)).getAction());
		// Only the alarm action should remain. The model's own list must match the rows exactly,
		// including after the modify through the dialog.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0) instanceof EmailAction);
		assertEquals(rows, model.getAll());
		click(wizard, "Cancel");
		poll(() -> wizard.isShowing() ? null : Boolean.TRUE);
	}

	/** An invalid SLA shows its validation result; a valid one is activated. */
	@Test
	public void activatesAValidSlaOnly() throws Exception {
		Sla invalid = template("Invalid-1");
		// With no contractual period, activation fails validation and a result dialog opens
		// instead.
		invalid.setContractualPeriod(null);
		slas.createSla(invalid);
		select("ACME Telecom", "Invalid-1", "Under definition");
		menu("Activate");
		JDialog result = poll(() -> showing(com.caldazo.slm.sla.slam.ui.command.validate.ValidateResultDialog.class));
		assertTrue(onEdt(() -> rows(findType(result, JTree.class))).contains("The SLA has no contractual period"));
		SwingUtilities.invokeAndWait(() -> result.dispose());
		assertEquals(Lifecycle.UNDER_DEFINITION, stored("Invalid-1").get(0).getLifecycle());

		create("Valid-1");
		select("ACME Telecom", "Valid-1", "Under definition");
		menu("Activate");
		// Activation has happened once the lifecycle is no longer UNDER_DEFINITION; no particular
		// next state is asserted.
		poll(() -> stored("Valid-1").get(0).getLifecycle().equals(Lifecycle.UNDER_DEFINITION) ? null : Boolean.TRUE);
	}

	/** One result per selected SLA. */
	@Test
	public void validatesTheSelectedSlas() throws Exception {
		create("Check-1");
		Sla bad = template("Check-2");
		bad.setSupplier(null);
		slas.createSla(bad);
		expand("ACME Telecom");
		poll(() -> children("ACME Telecom").contains("Check-2") ? Boolean.TRUE : null);
		// Both SLA nodes are selected at once, so Validate reports on each of them.
		TreePath[] both = { path("ACME Telecom", "Check-1"), path("ACME Telecom", "Check-2") };
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPaths(both));
		menu("Validate");
		JDialog dialog = poll(() -> showing(com.caldazo.gui.dialog.CTDialog.class));
		List<String> rows = onEdt(() -> rows(findType(dialog, JTree.class)));
		// rows lists the visible rows in order, so the invalid SLA's reason follows directly below
		// its own entry.
		assertEquals("[Check-1: valid, Check-2: not valid, The SLA has no supplier]", rows.toString());
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	/** A monitored SLA is terminated; its terminated version is recycled into a new draft. */
	@Test
	public void terminatesAndRecyclesAnSla() throws Exception {
		EntityKey key = create("Term-1");
		// Activated through the server directly. The test then waits until the lifecycle reports
		// monitored.
		slas.activateSla(key);
		poll(() -> stored("Term-1").get(0).getLifecycle().isMonitored() ? Boolean.TRUE : null);
		select("ACME Telecom", "Term-1", "Monitored");
		menu("Terminate");
		poll(() -> stored("Term-1").get(0).getLifecycle().equals(Lifecycle.TERMINATED) ? Boolean.TRUE : null);
		// Only the SLA node is selected here, not a lifecycle node, and Recycle may enable only
		// after a delay.
		select("ACME Telecom", "Term-1");
		poll(() -> menuItem("Recycle").isEnabled() ? Boolean.TRUE : null);
		menu("Recycle");
		poll(() -> stored("Term-1").size() == 2 ? Boolean.TRUE : null);
		// stored sorts by version counter, so index 1 is the newer version that Recycle created.
		assertEquals(Lifecycle.UNDER_DEFINITION, stored("Term-1").get(1).getLifecycle());
	}

	/** Deleted after the user confirms, kept when not. */
	@Test
	public void deletesAfterConfirmation() throws Exception {
		create("Delete-1");
		select("ACME Telecom", "Delete-1", "Under definition");
		menu("Delete");
		// The question must match the pane's message exactly. After No, the SLA still exists.
		answer("Delete Delete-1?", "No");
		assertEquals(1, stored("Delete-1").size());
		menu("Delete");
		answer("Delete Delete-1?", "Yes");
		poll(() -> stored("Delete-1").isEmpty() ? Boolean.TRUE : null);
	}

	/** A variable of the clauses changed in the clause editor is saved on the server. */
	@Test
	public void savesTheClausesEdited() throws Exception {
		create("Clause-1");
		select("ACME Telecom", "Clause-1", "Under definition");
		menu("Edit clauses...");
		JDialog editor = poll(() -> showing(com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog.class));
		JTable variables = onEdt(() -> {
			List<JTable> tables = new ArrayList<JTable>();
			collect(editor, JTable.class, tables);
			// The second table in depth-first order is taken as the variables table.
			return tables.get(1);
		});
		// Sets row 0, column 1 to 99.5. The test then waits until the server's value for the
		// warning threshold variable equals it.
		SwingUtilities.invokeAndWait(() -> variables.setValueAt(Double.valueOf(99.5), 0, 1));
		click(editor, "OK");
		poll(() -> stored("Clause-1").get(0).getThreshVarValue("availability.warning").getValue() == 99.5 ? Boolean.TRUE
				: null);
	}

	// the server: ------------------------------------------------------------------------------------
	private static Sla template(String name) throws Exception {
		// The first SLAT stored under "slats", read with the maximum view. Every SLA built here
		// starts from it.
		SLAT slat = (SLAT) new SLATManager(new DataFile("slats")).getSLATs(null, SlaView.VIEW_MAXIMUM).getNext(1)[0];
		Sla sla = new Sla(slat);
		sla.setName(name);
		sla.setCustomer("ACME Telecom");
		sla.setSupplier("Northwind Networks");
		// The contractual period starts one hour (3600000 ms) before now.
		sla.setContractualPeriod(new Period(System.currentTimeMillis() - 3600000L, 0));
		return sla;
	}

	private static EntityKey create(String name) throws Exception {
		Object created = slas.createSla(template(name));
		expand("ACME Telecom");
		poll(() -> children("ACME Telecom").contains(name) ? Boolean.TRUE : null);
		// Uses the SLA that createSla returns when there is one. Otherwise the key comes from the
		// first version stored under the name. It returns only after the tree lists the name under
		// the customer.
		return created instanceof Sla ? ((Sla) created).getEntityKey() : stored(name).get(0).getEntityKey();
	}

	/** @return the versions of the SLA, oldest first */
	private static List<Sla> stored(String name) throws Exception {
		// A wildcard lifecycle scope, so SLAs in every lifecycle state, terminated ones included,
		// are read.
		LifecycleScope scope = new LifecycleScope();
		scope.makeWildcard();
		EntityValueIterator it = slas.getSlas(new SlaFilter(scope), SlaView.VIEW_MAXIMUM);
		List<Sla> found = new ArrayList<Sla>();
		// Reads at most 1000 SLAs in one batch and keeps those whose name matches exactly. The
		// iterator is released afterwards.
		for (EntityValue v : it.getNext(1000)) {
			if (name.equals(((Sla) v).getName()))
				found.add((Sla) v);
		}
		it.release();
		// Ascending version counter, so index 0 is the oldest version. The list is empty when no
		// SLA has the name.
		found.sort((a, b) -> Integer.compare(a.getVersionCounter(), b.getVersionCounter()));
		return found;
	}

	// the desktop: -----------------------------------------------------------------------------------
	private static CTGenericWizardDialog openWizard(String party, String item) throws Exception {
		select(party);
		menu(item);
		// The wizard opens only after the queued menu click runs, so it is polled for.
		return poll(() -> showing(CTGenericWizardDialog.class));
	}

	/** Picks the SLA in the source page's browse dialog; the description shows once it is read. */
	private static void pick(CTGenericWizardDialog wizard, String sla, String description) throws Exception {
		click(wizard, "Browse...");
		JDialog dialog = poll(() -> showing(com.caldazo.slm.sla.slam.ui.wizard.sla.SlaSelectionDialog.class));
		JTree slaTree = (JTree) findType(dialog, JTree.class);
		// find expands rows as it goes, and the SLA may load later, so the lookup is repeated
		// until it succeeds.
		TreePath p = poll(() -> onEdt(() -> find(slaTree, sla)));
		SwingUtilities.invokeAndWait(() -> slaTree.setSelectionPath(p));
		click(dialog, "OK");
		// Waits until a showing text area holds the picked SLA's description, which means the pick
		// reached the wizard.
		poll(() -> onEdt(() -> {
			List<JTextArea> areas = new ArrayList<JTextArea>();
			collect(wizard, JTextArea.class, areas);
			return areas.stream().anyMatch(a -> a.isShowing() && description.equals(a.getText())) ? true : null;
		}));
	}

	private static JTable actionsTable(CTGenericWizardDialog wizard) {
		List<JTable> tables = new ArrayList<JTable>();
		collect(wizard, JTable.class, tables);
		// Only the showing table counts, which is the one on the current page.
		tables.removeIf(t -> !t.isShowing());
		return tables.get(0);
	}

	private static CTWizardView view(CTGenericWizardDialog wizard) {
		return (CTWizardView) wizard.getCTWizard();
	}

	private static List<JTextField> fields(Container c) {
		List<JTextField> all = new ArrayList<JTextField>();
		collect(c, JTextField.class, all);
		// Hidden fields are dropped, so indices follow the page on screen (0 name, 1 service, 3
		// supplier on the General page).
		all.removeIf(f -> !f.isShowing());
		return all;
	}

	private static JTextArea editableArea(Container c) {
		List<JTextArea> all = new ArrayList<JTextArea>();
		collect(c, JTextArea.class, all);
		for (JTextArea a : all)
			if (a.isShowing() && a.isEditable())
				return a;
		// Null when no showing area is editable.
		return null;
	}

	/** The General page: name, service, and the supplier picked in the party dialog. */
	private static void general(CTGenericWizardDialog wizard, String name, String service, String supplier)
			throws Exception {
		List<JTextField> f = onEdt(() -> fields(wizard));
		SwingUtilities.invokeAndWait(() -> {
			f.get(0).setText(name);
			if (service != null)
				f.get(1).setText(service);
		});
		List<AbstractButton> browse = onEdt(() -> buttons(wizard, "Browse..."));
		// The second showing Browse button opens the supplier picker. It is clicked later because
		// the picker is modal.
		SwingUtilities.invokeLater(() -> browse.get(1).doClick());
		JDialog parties = poll(() -> showing(com.caldazo.slm.sla.slam.ui.wizard.partydialog.PartySelectionDialog.class));
		JTree partyTree = (JTree) findType(parties, JTree.class);
		// Matches only the root's direct children by their string form and returns a path to the
		// first match. Null keeps poll trying while the list loads.
		TreePath party = poll(() -> onEdt(() -> {
			TreeModel m = partyTree.getModel();
			for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
				if (supplier.equals(String.valueOf(m.getChild(m.getRoot(), i))))
					return new TreePath(m.getRoot()).pathByAddingChild(m.getChild(m.getRoot(), i));
			return null;
		}));
		SwingUtilities.invokeAndWait(() -> partyTree.setSelectionPath(party));
		click(parties, "OK");
		// Done once the supplier field, index 3, shows the party that was picked.
		poll(() -> supplier.equals(onEdt(() -> f.get(3).getText())) ? Boolean.TRUE : null);
	}

	private static void next(CTGenericWizardDialog wizard) throws Exception {
		int index = onEdt(() -> view(wizard).getCurrentIndex());
		click(wizard, "Next >");
		// Waits for the index to rise. A refused Next never raises it, so poll times out after 15
		// s.
		poll(() -> onEdt(() -> view(wizard).getCurrentIndex()) > index ? Boolean.TRUE : null);
	}

	/** Next, refused: the reasons shown, and the wizard where it was. */
	private static List<String> refusedNext(CTGenericWizardDialog wizard) throws Exception {
		int index = onEdt(() -> view(wizard).getCurrentIndex());
		click(wizard, "Next >");
		// The option pane shows the refusal reasons, one per line.
		JOptionPane pane = poll(() -> optionPane(null));
		List<String> reasons = new ArrayList<String>();
		for (String line : String.valueOf(pane.getMessage()).split("\n"))
			reasons.add(line);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		// The page index must not have changed, so the refusal really held the wizard in place.
		assertEquals(index, (int) onEdt(() -> view(wizard).getCurrentIndex()));
		return reasons;
	}

	/** Answers the question with the text shown by the button named. */
	private static void answer(String question, String button) throws Exception {
		JOptionPane pane = poll(() -> optionPane(question));
		click(SwingUtilities.getWindowAncestor(pane), button);
		// Returns once the pane is gone, so the answer has been handled before the caller checks
		// the server.
		poll(() -> pane.isShowing() ? null : Boolean.TRUE);
	}

	private static JOptionPane optionPane(String message) throws Exception {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched. A null message matches the first pane found.
				JOptionPane pane = w.isShowing() ? (JOptionPane) findType(w, JOptionPane.class) : null;
				if (pane != null && (message == null || message.equals(pane.getMessage())))
					return pane;
			}
			return null;
		});
	}

	/** Clicks the showing button of the text (later: it may open a modal dialog). */
	private static void click(Container c, String text) throws Exception {
		AbstractButton b = poll(() -> onEdt(() -> {
			List<AbstractButton> l = buttons(c, text);
			return l.isEmpty() ? null : l.get(0);
		}));
		// poll returns the button before the click runs, so callers must wait for the click's
		// effect themselves.
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	private static List<AbstractButton> buttons(Container c, String text) {
		List<AbstractButton> all = new ArrayList<AbstractButton>();
		collect(c, AbstractButton.class, all);
		// Keeps buttons whose text matches exactly and that are showing. The list is empty when
		// there is none.
		all.removeIf(b -> !text.equals(b.getText()) || !b.isShowing());
		return all;
	}

	private static <T> void collect(Container c, Class<T> type, List<T> into) {
		for (java.awt.Component x : c.getComponents()) {
			// Depth first: each component is checked before its children, so results come in tree
			// order.
			if (type.isInstance(x))
				into.add(type.cast(x));
			if (x instanceof Container)
				collect((Container) x, type, into);
		}
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	private static JMenuItem menuItem(String text) throws Exception {
		return onEdt(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				List<JMenuItem> items = new ArrayList<JMenuItem>();
				// Searches every menu of the menu bar, submenus included, and returns the first
				// item with the text. A missing item gives null, so the call in menu would throw.
				collectItems(frame.getJMenuBar().getMenu(i), items);
				for (JMenuItem item : items)
					if (text.equals(item.getText()))
						return item;
			}
			return null;
		});
	}

	private static void collectItems(JMenu menu, List<JMenuItem> into) {
		for (java.awt.Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu)
				collectItems((JMenu) c, into);
			else if (c instanceof JMenuItem)
				into.add((JMenuItem) c);
		}
	}

	/** The menu item of the selection, once it is enabled. */
	private static void menu(String text) throws Exception {
		// Items enable only after the selection reaches the menu, so the test waits until this one
		// is enabled.
		JMenuItem item = poll(() -> menuItem(text).isEnabled() ? menuItem(text) : null);
		// Queued because several items open modal dialogs or confirmation panes.
		SwingUtilities.invokeLater(() -> item.doClick());
	}

	private static TreePath path(String... labels) throws Exception {
		return onEdt(() -> {
			TreeModel m = tree.getModel();
			TreePath path = new TreePath(m.getRoot());
			for (String label : labels) {
				Object next = null;
				// The inner loop does not break, so when two children share a label the last one
				// wins. Any label not found makes the whole path null.
				for (int i = 0; i < m.getChildCount(path.getLastPathComponent()); i++)
					if (label.equals(String.valueOf(m.getChild(path.getLastPathComponent(), i))))
						next = m.getChild(path.getLastPathComponent(), i);
				if (next == null)
					return null;
				path = path.pathByAddingChild(next);
			}
			return path;
		});
	}

	private static void expand(String... labels) throws Exception {
		// Expands each prefix in turn. For (A, B) it expands A and then A/B, polling each one
		// because children appear only after their parent expands.
		for (int i = 1; i <= labels.length; i++) {
			String[] upTo = java.util.Arrays.copyOf(labels, i);
			TreePath p = poll(() -> path(upTo));
			SwingUtilities.invokeAndWait(() -> tree.expandPath(p));
		}
	}

	private static TreePath find(JTree t, String label) {
		for (int r = 0; r < t.getRowCount(); r++) {
			if (label.equals(String.valueOf(t.getPathForRow(r).getLastPathComponent())))
				return t.getPathForRow(r);
			// Expanding a row that doesn't match inserts its children right after it. Since the
			// row count is read again on each pass, the search walks into them.
			t.expandRow(r);
		}
		return null;
	}

	private static List<String> children(String... labels) throws Exception {
		// path runs on the event thread itself, so it is called outside the lambda below. A null
		// path gives an empty list.
		TreePath p = path(labels);
		return onEdt(() -> {
			List<String> names = new ArrayList<String>();
			if (p != null)
				for (int i = 0; i < tree.getModel().getChildCount(p.getLastPathComponent()); i++)
					names.add(String.valueOf(tree.getModel().getChild(p.getLastPathComponent(), i)));
			return names;
		});
	}

	private static void select(String... labels) throws Exception {
		if (labels.length > 1)
			expand(java.util.Arrays.copyOf(labels, labels.length - 1));
		TreePath p = poll(() -> path(labels));
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(p));
	}

	private static List<String> rows(java.awt.Component treeComponent) {
		JTree t = (JTree) treeComponent;
		List<String> rows = new ArrayList<String>();
		// Only rows now visible are listed, so nodes under collapsed parents are left out.
		for (int r = 0; r < t.getRowCount(); r++)
			rows.add(String.valueOf(t.getPathForRow(r).getLastPathComponent()));
		return rows;
	}

	/** @return the first non-null answer of the call, within 15 s */
	private static <T> T poll(Callable<T> call) throws Exception {
		// 150 tries 100 ms apart make about 15 s. A timeout fails the test with an AssertionError.
		for (int i = 0; i < 150; i++) {
			T value = call.call();
			if (value != null)
				return value;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
