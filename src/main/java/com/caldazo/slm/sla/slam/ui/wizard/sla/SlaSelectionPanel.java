/*
 * Lets the user pick an SLA in a browse dialog, fetches the full SLA in a background task, and
 * shows its version, description, service, customer and supplier in read-only fields. The fetch
 * result reaches setSelectedSla on the Swing event thread, which fills the detail fields and
 * enables the details panel, kept disabled until then. When Next is pressed, validateNext copies
 * the chosen SLA's schedules, actions, periods and other attributes into the wizard data model,
 * which display has to have stored first. Back and Finish are refused from this step.
 */
package com.caldazo.slm.sla.slam.ui.wizard.sla;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.ui.util.FullSlaTask;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardBundle;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardDataModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Wizard Card Panel with Step 1 of the SLA Wizard.
 */
public class SlaSelectionPanel extends CTWizardPanel {
	
	/**
	 * Wizard data model stored by display; validateNext dereferences it once an SLA is selected,
	 * so display must run before Next is validated.
	 */
	private SlaWizardDataModel 		model				= null;
	
	private final CTTextField		slaName				= new CTTextField();
	private CTButton 				browseSla			= null;
	/**
	 * SLA picked in the browse dialog, replaced by the full SLA once the fetch succeeds; while
	 * null, validateNext refuses Next.
	 */
	private Sla 					selectedSla 		= null;
	
	private final SlaWizardBundle 	bundle				= SlaWizardBundle.getSlaWizardBundle();
	private final DetailViewBundle	common				= DetailViewBundle.getUILocalResource();
	private final CTLogger 			log					= LoggingManager.getLogger(SlaSelectionPanel.class);
	/**
	 * Desktop frame used as the owner of the browse dialog and of the worker that runs the fetch.
	 */
	private final Frame 			parent				= CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
	
	/**
	 * Holds the read-only detail fields; it stays disabled until setSelectedSla receives a
	 * non-null full SLA.
	 */
	private final CTPanel			detailsPanel		= new CTPanel();
	private final CTTextField		version				= new CTTextField();
	private final CTTextArea		description			= new CTTextArea();
	private final CTTextField		serviceName			= new CTTextField();
	private final CTTextField		customer			= new CTTextField();
	private final CTTextField		supplier			= new CTTextField();
	
	private final CTPanel			genPanel			= new CTPanel();
	private final CTPanel			partyPanel			= new CTPanel();
	
	/**
	 * Constructor
	 */
	public SlaSelectionPanel() {
		super();
		init();
	}
	
	/**
	 * Initialize panel GUI.
	 */
	private void init() {
		BorderLayout panelLayout = new BorderLayout();
		panelLayout.setVgap(10);
		this.setLayout(panelLayout);
		
		Border panelBorder = BorderFactory.createCompoundBorder(getBorder(),BorderFactory.createEmptyBorder(10,10,10,10));
		this.setBorder(panelBorder);
		
		CellConstraints cc = new CellConstraints();
				
		// Columns are the 90px label, a gap, the 180px name field, a gap and the browse button at
		// its preferred width, all in one row.
		FormLayout layout = new FormLayout("90px, 5px, 180px, 5px, pref","pref");
		CTPanel mainPanel = new CTPanel();
		mainPanel.setLayout(layout);
		String title = bundle.loadString("sla.wizard.sla.sourcetitle");
		Border border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPanel.setBorder(border);
		
		mainPanel.add(new CTLabel(bundle.loadString("sla.wizard.sla.name")+":"), cc.xy(1,1));	
		
		mainPanel.add(slaName, cc.xy(3,1));
		// The name is only ever filled from the browse dialog's result, never typed.
		slaName.setEditable(false);
		
		browseSla = new CTButton(bundle.loadString("sla.wizard.sla.browse"));
		mainPanel.add(browseSla, cc.xy(5,1));
		browseSla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Open SLA selection dialog
				SlaSelectionDialog dialog = SlaSelectionDialog.createInstance(parent);
				dialog.setSize(300,300);
				String dialogTitle = bundle.loadString("sla.wizard.sla.browsetitle");
				CTExplorerNodeBase node = (CTExplorerNodeBase)dialog.select(dialogTitle);

				// A null node leaves the current selection and all fields as they were.
				if(node!=null) {
					// The node's data is cast to Sla, and the name shown comes from that SLA while
					// the detail fields wait for the full one.
					Sla sla = (Sla)node.getData();
					slaName.setText(sla.getName());
					
					// Set before the full SLA is fetched. If the fetch fails, no SLA stays
					// selected and the details keep their old content.
					selectedSla = (Sla)node.getData();
					// The task fetches the complete SLA for the selected one; the listener below
					// applies its outcome.
					FullSlaTask task = new FullSlaTask(selectedSla);
					
					task.addAsyncOperationListener(new AsyncTaskListener() {
						public void operationProgressed(AsyncTask task) {
						}
						
						public void operationCancelled() {
						}
						
						// The outcome is applied through invokeAndWait, so the fields change on
						// the Swing event thread and this callback waits until they have.
						public void operationFinished() {
							Runnable runnable = new Runnable() {
								public void run() {
									// 11: full SLA retrieved successfully
									if(task.getTaskResult() == 11) {
										setSelectedSla(task.getFullSla());
										if ( log.isDebug4On() ) {
											log.debug4("Retrieved full sla");
										}
									} else {
										// Any other result code drops the selection, so
										// validateNext will report that no SLA is chosen.
										selectedSla = null;
										if ( log.isDebug4On() ) {
											log.debug4("Failed to get full sla");
										}
									}
								}
							};
							try {
								SwingUtilities.invokeAndWait(runnable);
							} catch(Exception e) {
								log.error(e);
							}
						}
					});
					
					
					// The worker, owned by the desktop frame and titled from the bundle, starts
					// the fetch task.
					AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(parent, task);
					worker.setTitle(bundle.loadString("command.retrievesla.async.title"));
					worker.start();
				}
			}
		});
		
		this.add(mainPanel, BorderLayout.NORTH);
		
		// Rows are version, gap, the description fixed at 80px and filled, gap, service, gap,
		// customer, gap and supplier; the third column grows with the panel.
		FormLayout detailLayout = new FormLayout("90px, 5px, pref:grow",
				"pref, 5px, fill:80px, 5px, pref, 5px, pref, 5px, pref");
		detailsPanel.setLayout(detailLayout);
		
		String detailsLabel = bundle.loadString("sla.wizard.sla.detailslabel");
		detailsPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(detailsLabel),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		
		CTLabel versionLabel = new CTLabel(common.loadString("slac.attributes.label.version"));
		detailsPanel.add(versionLabel, cc.xy(1,1));
		detailsPanel.add(version, cc.xy(3,1));
		version.setEditable(false);
		
		CTLabel descLabel = new CTLabel(common.loadString("slac.attributes.label.description")+":");
		// Top-left alignment and the 3px border keep the description label level with the first
		// text line of the taller scroll pane.
		descLabel.setBorder(BorderFactory.createEmptyBorder(3,0,3,0));
		detailsPanel.add(descLabel, cc.xy(1,3,"l, t"));
		CTScrollPane descPane = new CTScrollPane(description);
		description.setLineWrap(true);
		description.setEditable(false);
		description.setOpaque(false);
		detailsPanel.add(descPane, cc.xy(3,3));
		
		CTLabel serviceLabel = new CTLabel(common.loadString("slac.attributes.label.servicename")+":");
		detailsPanel.add(serviceLabel, cc.xy(1,5));
		detailsPanel.add(serviceName, cc.xy(3,5));
		serviceName.setEditable(false);
		
		CTLabel custLabel = new CTLabel(common.loadString("slac.attributes.label.customer"));
		detailsPanel.add(custLabel, cc.xy(1,7));
		detailsPanel.add(customer, cc.xy(3,7));
		customer.setEditable(false);
		
		CTLabel suppLabel = new CTLabel(common.loadString("slac.attributes.label.supplier"));
		detailsPanel.add(suppLabel, cc.xy(1,9));
		detailsPanel.add(supplier, cc.xy(3,9));
		supplier.setEditable(false);
		
		this.add(detailsPanel, BorderLayout.CENTER);
		
		// Every nested field starts disabled; setSelectedSla enables them when a full SLA arrives.
		setComponentEnabled(detailsPanel, false);
	}
	
	/**
	 * Set selected SLA. Also update wizard step display.
	 * 
	 * @param sla
	 *              The SLA to display
	 */
	private void setSelectedSla(Sla sla) {
		// A null full SLA shows the error text returned by log.error and leaves no SLA selected.
		// Fields and enablement are left unchanged.
		if(sla==null) {
			this.selectedSla = null;
			String text;
			text = log.error(15);
			
			CTMessageDialog errorDialog = CTMessageDialog.createInstance(CTDesktopToolkit.getDesktopToolkit().getDesktopFrame(), true);
			errorDialog.showErrorMessage(text);
			return;
		}
		
		this.selectedSla = sla;
		
		// The whole details tree is enabled before the fields are filled.
		setComponentEnabled(detailsPanel, true);
		
		// The version pattern gets the counter as argument {0} and the lifecycle as {1}; a counter
		// of 3 is passed as the Integer 3.
		Object[] params = new Object [] {new Integer(selectedSla.getVersionCounter()), selectedSla.getLifecycle()};
		String text = bundle.loadString("sla.wizard.sla.versionstring");
		text = MessageFormat.format(text, params);
		version.setText(text);
		description.setText(selectedSla.getDescription());
		serviceName.setText(selectedSla.getServiceName());
		customer.setText(selectedSla.getCustomer());
		supplier.setText(selectedSla.getSupplier());
	}

	/**
	 * Only stores the model; no field is refreshed from it.
	 */
	public void display(CTWizardDataModel wizardDataModel) {
		this.model = (SlaWizardDataModel)wizardDataModel;
	}
	
	/**
	 * Validate selected sla.
	 * 
	 * @return true if valid, else false.
	 */
	public boolean validateNext(List list) {
		// No SLA, because none was picked or the full fetch failed, adds the bundle message to the
		// list and blocks Next.
		if(selectedSla==null) {
			String error = bundle.loadString("sla.wizard.validation.nosla");
			list.add(error);
			return false;
		}
		
		// Validating again with an SLA equal to the model's source keeps everything the model
		// already holds; only a different SLA overwrites it.
		if((model.getSourceSla()!=null) && (model.getSourceSla().equals(selectedSla))) {
			
		} else {
			model.setSourceSla(selectedSla);
			
			// create copy of schedule list
			ScheduleList newSchedList = new ScheduleList();
			
			// Each schedule goes through the Schedule copy constructor into a new list, so the
			// model gets its own list object rather than the SLA's.
			ScheduleList oldSchedList = selectedSla.getScheduleList();
			
			Iterator iter = oldSchedList.getSchedulesIterator();
			while(iter.hasNext()) {
				newSchedList.addSchedule(new Schedule((Schedule)iter.next()));
			}
			
			model.setScheduleList(newSchedList);
			// stripIds runs on the very list already handed to the model, so the model's copies
			// lose their ids as well.
			newSchedList.stripIds();

			// set selected service name
			model.setServiceName(selectedSla.getServiceName());
			
			// The user object is a copy of the SLA; its schedule is set to null after
			// setUserObject, which still reaches the stored object because it is the same
			// reference.
			Sla sla = new Sla(selectedSla);
			model.setUserObject(sla);
			sla.setSchedule(null);
			
			// Set actions
			model.setActions(new ActionList(selectedSla.getActionList()));
			
			// Set bilateral attributes
			model.setSupplier(selectedSla.getSupplier());

			// A period the SLA lacks is switched off, so none of an SLA picked before stays on.
			if(selectedSla.getTrialPeriod()!=null) {
				model.setTrialPeriod(selectedSla.getTrialPeriod());
				model.setTrialPeriodOn(true);
			} else {
				model.setTrialPeriodOn(false);
			}
			if(selectedSla.getContractualPeriod()!=null) {
				model.setContractPeriod(selectedSla.getContractualPeriod());
				model.setContractPeriodOn(true);
			} else {
				model.setContractPeriodOn(false);
			}
			
			// A null description leaves whatever description the model held before.
			if(selectedSla.getDescription()!=null) {
				model.setDescription(selectedSla.getDescription());
			}
		}
		
		return true;
	}
	
	/**
	 * Back is not enabled from first step.
	 */
	public boolean validateBack(List list) {
		return false;
	}
	
	/**
	 * Finish is not enabled from first step.
	 */
	public boolean canFinish() {
		return false;
	}
	
	/**
	 * Finish is not enabled from first step.
	 */
	public boolean validateFinish(List list) {
		return false;
	}
	
	/**
	 * Utility method to recursively enable or disable components.
	 * 
	 * @param rootcomp
	 *            Root component, enables/disables this component and all
	 *			  components within this Container
	 * @param enabled 
	 * 			  Enabled/disabled.
	 */
	private void  setComponentEnabled(Component rootcomp, boolean enabled) {
	    // A null root is ignored, so the recursion can be started on any component.
	    if (rootcomp == null)
	      return;

	    rootcomp.setEnabled(enabled);

	    // Containers recurse into each child, so nested components such as the description area
	    // inside its scroll pane get the same state.
	    if (rootcomp instanceof Container) {
		  Component[] comps = ((Container) rootcomp).getComponents();

		  for (int i = 0; i < comps.length; i++)
		     setComponentEnabled(comps[i], enabled);
	    }
	}
}
