package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.CTButton;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.CTTextField;
import com.caldazo.gui.control.text.CTFlexibleAlphaNumericDocument;
import com.caldazo.gui.control.text.CTSizeDocument;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.ui.control.service.async.AsyncServiceModelTask;
import com.caldazo.slm.sla.common.ui.control.service.wizard.SVCModelSelectionDialog;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.util.CheckDuplicateSlaName;
import com.caldazo.slm.sla.slam.ui.wizard.partydialog.PartySelectionDialog;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * In this panel users can see and insert SLA name, service name, SLA description
 * and parties. Values are stored in the wizard data model. See references of
 * <code>SlaWizardDataModel</code>.
 * 
 *  
 */
public class GeneralPanel extends CTWizardPanel {

	private CTTextField name = new CTTextField();
	private CTTextArea description = new CTTextArea();
	private CTTextField service = new CTTextField();
	/**
	 * The service name that display() last showed; fetchServiceModel() skips the fetch while the
	 * service is unchanged.
	 */
	private String previousService = null;
	private CTTextField customer = new CTTextField();
	private CTTextField supplier = new CTTextField();
	private CTButton suppBrowse = new CTButton();
	private CTButton serviceBrowse = new CTButton();

	private CTPanel genPanel = new CTPanel();
	private CTPanel partyPanel = new CTPanel();

	private SlaWizardBundle bundle = SlaWizardBundle.getSlaWizardBundle();
	private DetailViewBundle common = DetailViewBundle.getUILocalResource();

	private AsyncServiceModelTask serviceModelTask = null;
	/**
	 * Written only by the duplicate check's completion callback; it keeps its last value until
	 * another check stores a new one.
	 */
	private boolean duplicateSlaFound = false;

	/**
	 * Creates new GeneralPanel
	 */
	public GeneralPanel() {
		initComponent();
	}

	private void initComponent() {
		CTPanel mainPanel = new CTPanel();
		CellConstraints cc = new CellConstraints();
		FormLayout mainLayout = new FormLayout(
				"pref", // Columns
				"pref, 15px, pref" // Rows
		);
		mainPanel.setLayout(mainLayout);

		String generalLabel = common
				.loadString("slac.attributes.label.general");
		// set mainpanel border
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		Border generalBorder = BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(generalLabel), BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		FormLayout genPanelLayout = new FormLayout(
				"100px, 5px, 170px, 15px, pref ", // Columns
				"pref, 5px, pref, 5px, fill:80px" // Rows

				);
		genPanel.setLayout(genPanelLayout);
		// Name Label
		genPanel.add(new CTLabel(common.loadString("slac.attributes.label.name")+":"),
				cc.xy(1, 1));

		// Name Text Box
		genPanel.add(name, cc.xy(3, 1));
		CTFlexibleAlphaNumericDocument nameDoc = new CTFlexibleAlphaNumericDocument(
                2,
                4,
                "-_");//hyphen and underscore allowed
		// Names are limited to 128 characters, the same limit that validateNext() checks.
		nameDoc.setSizeConstraint(128);
		name.setDocument(nameDoc);

		// Service Name Label
		genPanel.add(new CTLabel(common
				.loadString("slac.attributes.label.servicename")+":"), cc.xy(1, 3));
		// Service Name Text Box
		genPanel.add(service, cc.xy(3, 3));
		CTFlexibleAlphaNumericDocument serviceDoc = new CTFlexibleAlphaNumericDocument(
                "-_");//hyphen and underscore allowed
		serviceDoc.setSizeConstraint(128);
		service.setDocument(serviceDoc);

		serviceBrowse.setText(common.loadString("slac.button.label.browse"));
		genPanel.add(serviceBrowse, cc.xy(5, 3));
		// One listener class serves both Browse buttons and tells them apart by event source.
		serviceBrowse.addActionListener(new RoleSelectionListener());

		// Description Label
		CTLabel descLabel = new CTLabel(common
				.loadString("slac.attributes.label.description")+":");
		description.setWrapStyleWord(true);
		description.setLineWrap(true);
		CTSizeDocument descDoc = new CTSizeDocument();
		descDoc.setSizeConstraint(1024);
		description.setDocument(descDoc);
		CTScrollPane scrollPane = new CTScrollPane(description);
		// Description Text Box(scrollable)
		genPanel.add(descLabel, cc.xy(1, 5, "l, t"));
		genPanel.add(scrollPane, cc.xy(3, 5));

		// add the general panel
		genPanel.setBorder(generalBorder);
		mainPanel.add(genPanel, cc.xy(1, 1));

		

		// Set Parties Panel
		Border partyBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(common
						.loadString("slac.attributes.label.parties")),
				BorderFactory.createEmptyBorder(10, 10, 10, 10));
		FormLayout partyPanelLayout = new FormLayout(
				"100px, 5px, 170px, 15px, pref", // Columns
				"pref, 5px, pref" // Rows
				);
		partyPanel.setLayout(partyPanelLayout);

		// Customer Label
		partyPanel.add(new CTLabel(common
				.loadString("slac.attributes.label.customer")), cc.xy(1, 1));

		// Customer Text Box
		partyPanel.add(customer, cc.xy(3, 1));
		// customer is not editable
		customer.setEditable(false);

		// Supplier Label
		partyPanel.add(new CTLabel(common
				.loadString("slac.attributes.label.supplier")), cc.xy(1, 3));

		// Supplier Text Box
		partyPanel.add(supplier, cc.xy(3, 3));
		// The supplier can only be filled through the Browse dialog, never by typing.
		supplier.setEditable(false);

		suppBrowse.setText(common.loadString("slac.button.label.browse"));
		partyPanel.add(suppBrowse, cc.xy(5, 3));
		suppBrowse.addActionListener(new RoleSelectionListener());
		partyPanel.setBorder(partyBorder);
		mainPanel.add(partyPanel, cc.xy(1, 3));

		this.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);

	}

	/**
	 * Implements <code>display()</code> method for <code>CTWizardPanel</code>.
	 * @param wizardDataModel Wizard data model.
	 */
	public void display(CTWizardDataModel wizardDataModel) {
		this.wizardDataModel = wizardDataModel;
		SlaWizardDataModel model = (SlaWizardDataModel) this.wizardDataModel;
		customer
				.setText(((SlaWizardDataModel) wizardDataModel).getCustomer());
		// supplier must not be customer !!
		if (model.getSupplier() != null
				&& !model.getSupplier().equals(model.getCustomer())) {
			supplier.setText((model).getSupplier());
		}

		// When an existing SLA is modified, its name and supplier are fixed.
		if (model.isModifying()) {
			name.setText(model.getSlaName());
			name.setEditable(false);
			suppBrowse.setEnabled(false);
		} // if modifying
		description.setText(model
				.getDescription());
		// Stored so fetchServiceModel() can tell whether the user changed the service.
		previousService = model.getServiceName();
		service.setText(previousService);
		// Focus goes to the name only for a new SLA, because the name is read-only when modifying.
		if(!model.isModifying()){
			name.grabFocus();
		}
	}

	/**
	 * Implement <code>validateNext()</code> public member inherited from
	 * <code>CTWizardpanel</code> abstract class.
	 * @param list List of strings were to append warnings.
	 * @return A boolean indicating the validity of the information presents in
	 * this panel.
	 */
	public boolean validateNext(List list) {
		boolean success = true;
		// The duplicate check runs before the fields are validated and uses the raw name and
		// customer texts.
		checkDuplicateSlaNames();
		SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
		String error;
		// check name
		if (name.getText() == null || name.getText().trim().length() == 0) {
			list.add(bundle.loadString("sla.wizard.validation.noname"));
			success = false;
		} else {
			// The length is checked on the untrimmed text, but the trimmed name is what gets
			// stored.
			if (name.getText().length() > 128) {
				error = bundle.loadString("sla.wizard.validation.longname");
				error = MessageFormat.format(error, new Integer(name.getText().length()));
				list.add(error);
				success = false;
			} else {
				model.setSlaName(name.getText().trim());
			}
		}

		// check description
		if (description.getText() != null) {
			if (description.getText().length() > 1024) {
				error = bundle.loadString("sla.wizard.validation.longdesc");
				error = MessageFormat.format(error, new Integer(description.getText().length()));

				list.add(error);
				success = false;

			} else {

				model.setDescription(description.getText());
			}

		}

		// check service
		String serviceId = service.getText();
		if (serviceId == null || serviceId.trim().length() == 0) {
			list.add(bundle.loadString("sla.wizard.validation.noservname"));
			success = false;
		} else {
			if (serviceId.length() > 128) {
				error = bundle.loadString("sla.wizard.validation.longservicename");
                error = MessageFormat.format(error, new Integer(serviceId.length()));
				list.add(error);
				success = false;
			} else {
				// The service name is stored untrimmed, unlike the SLA name.
				model.setServiceName(serviceId);
			}

		}
		// check Customer
		if (customer.getText() != null && customer.getText().length() > 0) {
			model.setCustomer(customer.getText());

		} else {
			list.add(bundle.loadString("sla.wizard.validation.nocustomer"));
			success = false;
		}
		// check supplier
		if (supplier.getText() != null && supplier.getText().length() > 0) {
			model.setSupplier(supplier.getText());

		} else {

			list.add(bundle.loadString("sla.wizard.validation.nosupplier"));
			success = false;
		}

		// check supplier != customer
		if (supplier.getText() != null && supplier.getText().length() > 0
				&& customer.getText() != null && customer.getText().length() > 0
				&& supplier.getText().equals(customer.getText())) {

			list.add(bundle.loadString("sla.wizard.validation.sameparty"));
			success = false;
		}
		
		// The duplicate name check applies only to new SLAs, and only after every other check has
		// passed.
		if(success && duplicateSlaFound && !model.isModifying()){
			list.add(bundle.loadString("sla.wizard.validation.preexistingname"));
			success=false;
		}

		if (success) {
			// The service model is fetched only when the whole panel is valid.
			fetchServiceModel(serviceId, model);
		}

		return success;
	}

	/**
	 * Implement <code>validateBack()</code> public member inherited from
	 * <code>CTWizardpanel</code> abstract class.
	 * @param list List of strings were to append warnings.
	 * @return A boolean indicating the validity of the information presents in
	 * this panel.
	 */
	public boolean validateBack(List list) {
		// Back is never blocked: each value is copied only if it is within its length limit, and
		// nothing is reported.
		SlaWizardDataModel model = (SlaWizardDataModel) wizardDataModel;
		if (name.getText() != null
				&& name.getText().length() <= 128) {
			model.setSlaName(name.getText());
		}

		if (description.getText() != null
				&& description.getText().length() <= 1024) {
			model.setDescription(description.getText());
		}

		if (service.getText() != null
				&& service.getText().length() <= 128) {
			model.setServiceName(service.getText());
		}

		if (customer.getText() != null) {
			model.setCustomer(customer.getText());
		}

		if (supplier.getText() != null) {
			model.setSupplier(supplier.getText());
		}

		return true;
	}

	/**
	 * This panel does not allow to finish.
	 * @return Always <code>false</code>.
	 */
	public boolean canFinish() {
		return false;
	}

	/**
	 * This panel does not allow to finish.
	 * @param list Not used.
	 * @return Always <code>false</code>.
	 */
	public boolean validateFinish(List list) {
		return false;
	}

	/**
	 * Internal class to react to user actions on buttons related to supplier
	 * and service selection.
	 */
	class RoleSelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Supplier and service selection follow the same steps: open a 300x300 dialog on the
			// desktop frame and copy the chosen node's text.
			if (evt.getSource() == suppBrowse) {
				Frame parent = CTDesktopToolkit.getDesktopToolkit()
						.getDesktopFrame();
				PartySelectionDialog dialog = PartySelectionDialog.createInstance(parent);
				dialog.setSize(300, 300);
				CTExplorerNodeBase result = (CTExplorerNodeBase) dialog
						.select(bundle.loadString("sla.wizard.roles.dialogtitle"));
				// If the dialog returns null, the current text is left unchanged.
				if (result != null) {
					supplier.setText(result.toString());
				}
			} else if (evt.getSource() == serviceBrowse) {
				Frame parent = CTDesktopToolkit.getDesktopToolkit()
				.getDesktopFrame();
				SVCModelSelectionDialog dialog = SVCModelSelectionDialog.createInstance(parent);
				dialog.setSize(300, 300);
				CTExplorerNodeBase result = (CTExplorerNodeBase) dialog
				.select(bundle.loadString("sla.wizard.general.dialogtitle"));
				if (result != null) {
					service.setText(result.toString());
				}
			}
		}
	}

	private synchronized void fetchServiceModel(String serviceId,
			SlaWizardDataModel model) {
		// A service identical to the one last loaded into the panel needs no new fetch.
		if (serviceId.equals(previousService)) {
			return;// no need to fetch service model again
		}
		Object sla = model.getUserObject();
		// The task is built only for an SlaBase user object; otherwise nothing is fetched.
		if (!(sla instanceof SlaBase)) {
			return;
		}
		this.serviceModelTask = new AsyncServiceModelTask(serviceId,
				(SlaBase) sla);

		serviceModelTask.addAsyncOperationListener(new AsyncTaskListener() {

			public void operationCancelled() {
			}

			public void operationProgressed(AsyncTask task) {
			}

			public void operationFinished() {
			}

		});

		AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(
				this, serviceModelTask);
		worker.start();
	}
	
	/**
	 * Checks if a SLA with the same name and customer has already been created
	 * in the data store.
	 */
	private void checkDuplicateSlaNames(){
		// The SLA built here carries only the trimmed name and customer, which is what the
		// duplicate check compares.
		SlaView slaView = SlaView.VIEW_MAXIMUM; 
        Sla liteSLA = new Sla(slaView);                      
        liteSLA.setName(name.getText().trim()); 
        liteSLA.setCustomer(customer.getText().trim());
        
        final CheckDuplicateSlaName task = new CheckDuplicateSlaName(slaView,liteSLA);

        task.addAsyncOperationListener(new AsyncTaskListener() {
        	 public void operationProgressed(AsyncTask task) {                
                
             }
             
             public void operationCancelled() {
                }
             
                 public void operationFinished() {                                    
                     Runnable runnable = new Runnable(){
                         public void run(){
                             // Only result code 11 clears the name; a check that failed counts as
                             // a duplicate, so no earlier name's result is kept.
                             duplicateSlaFound = task.getTaskResult() != 11 || task.getResult();
                         }
                     };
                 
                     try{
                         // The flag is written on the Swing event thread, the same thread on which
                         // validateNext() reads it.
                         SwingUtilities.invokeAndWait(runnable);
                     }catch(Exception e){
                         // on failure the previous result is kept
                     }
                 }});
        
            AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(this, task);
            worker.setTitle(this.bundle.loadString("command.retrievesla.async.title"));
            worker.start();


	}

}
