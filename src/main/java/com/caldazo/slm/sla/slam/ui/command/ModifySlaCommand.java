/*
 * Lets the user modify an SLA in two asynchronous phases. execute runs FullSlaTask under a
 * progress worker to fetch the full SLA, then showWizard opens the modify wizard on the Swing
 * event thread. When the wizard finishes, wizardFinished copies the edited fields onto the SLA and
 * starts AsyncModifyTask, which calls the SLA service's update or updateAndActivate with this
 * command. The fields old, data, dialog and slaNodes carry state between these phases, so
 * showWizard must run before wizardFinished.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.activation.UIActivator;
import com.caldazo.gui.activation.UIActivatorFactory;
import com.caldazo.gui.command.AbstractModifyCommand;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.wizard.CTGenericWizardDialog;
import com.caldazo.gui.wizard.activation.CTWizardActivationData;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.ui.validate.Validate;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.validate.ValidateResultDialog;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.slm.sla.slam.ui.tree.SlaValidateNode;
import com.caldazo.slm.sla.slam.ui.util.FullSlaTask;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardBundle;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardDataModel;
import com.caldazo.slm.sla.slam.ui.wizard.scratch.FromScratchActivator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Command to modify a Sla using a wizard
 */
public class ModifySlaCommand extends AbstractModifyCommand implements AsyncTaskListener{
    private CTLogger log = LoggingManager.getLogger(ModifySlaCommand.class);
    private CommandService service = null;
    /**
     * SLA being edited: starts as the constructor argument, is replaced by the fully loaded SLA in
     * showWizard and is written with the wizard's values in wizardFinished.
     */
    private Sla old = null;
    private SlaWizardBundle bundle = SlaWizardBundle.getSlaWizardBundle();
    /**
     * Most recently started modify task; operationFinished reads its result to decide whether to
     * close the wizard.
     */
    private AsyncModifyTask modifyTask = null;

    /**
     * Written only by AsyncValidateTask.performTask; the list of the same name in AsyncModifyTask
     * is a separate local.
     */
    private List validateResult;
    /**
     * Set only when the user chose to activate immediately; passed to ValidateResultDialog and to
     * validateSlaBase.
     */
    private SlaBaseValidateNode[] slaNodes;

    /**
     * The user object must be an Sla, otherwise the cast throws ClassCastException.
     */
    public ModifySlaCommand(Object userobject) {
        super(userobject);
        old = (Sla) userobject;
    }

    public void populate(Object modifyObject) {
    }

    public void execute() {
        FullSlaTask task = new FullSlaTask(old);
        // The listener is registered before worker.start so the finish notification cannot be
        // missed.
        task.addAsyncOperationListener( new AsyncTaskListener(){
            public void operationProgressed(AsyncTask task){}
            public void operationCancelled(){}
            public void operationFinished(){

                // Create Runnable for handling result processing
                final Runnable fullsla = new Runnable(){
                    public void run(){
                        // show wizard with full sla
                        if ( task.getTaskResult() == 11 ){
                            showWizard(task.getFullSla());
                            if(log.isDebug4On()) log.debug4("Retrieved full sla");
                        } else {
                            if(log.isDebug4On()) log.debug4("Failed to get full sla");
                        }
                    }
                };
                try {
                    SwingUtilities.invokeLater(fullsla);
                } catch (Exception e){
                    log.error(e);
                }
            }
        });

        CTDesktopFrame parent = CTDesktopToolkit.getDesktopToolkit().
        getDesktopFrame();

        // Use Asyncworker to retrieve the full sla
        AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(parent,task);
        worker.setTitle(bundle.loadString("command.retrievesla.async.title"));
        worker.start();
    }

    private void showWizard(Sla fullsla) {
        // A null SLA is reported through display with an exception built from the logged message,
        // and no wizard opens.
        if (fullsla == null) {
            String msg = log.error(15);
            display(false, new SlaManagementException(msg));
            return;
        }
        // data is assigned before modify, which passes this command to the wizard activator.
        old = fullsla;
        // Created fully populated sla.
        data = old;

        CTGenericWizardDialog startwizard = modify(FromScratchActivator.class);

        SlaWizardDataModel wizarddata = (SlaWizardDataModel)startwizard.
                                            getCTWizard().getWizardView().getWizardDataModel();

        // After activation, data is replaced by the wizard data model's user object.
        data = wizarddata.getUserObject();

        // The title is the loaded string followed directly by the SLA name.
        startwizard.setTitle(bundle.loadString("sla.wizard.modify.title") +
                             wizarddata.getSlaName());
        startwizard.setSize(660, 420);
        startwizard.show();
    }

    public void callback(Object modifyObject) {
    }

    public void wizardFinished(CTWizard finishedwizard){
        try {
            if ( log.isDebug4On() ) log.debug4("Wizard finished");

            SlaWizardDataModel wizarddata = (SlaWizardDataModel)finishedwizard.getWizardView().
                    getWizardDataModel();

            // Set the sla here
            old.setDescription(wizarddata.getDescription());
            old.setServiceName(wizarddata.getServiceName());
            // A period switched off in the wizard is cleared to null rather than left at its old
            // value.
            if (wizarddata.isContractPeriodOn()){
                old.setContractualPeriod(wizarddata.getContractPeriod());
            } else {
                old.setContractualPeriod(null);
            }
            if (wizarddata.isTrialPeriodOn()){
                old.setTrialPeriod(wizarddata.getTrialPeriod());
            } else {
                old.setTrialPeriod(null);
            }
            old.setSchedule(wizarddata.getScheduleList());
            // Actions are merged into the existing action list, not substituted for it.
            old.getActionList().merge(wizarddata.getActions());

            old.setModifyReason(wizarddata.getModifyReason());

            data = old;

            String message = bundle.loadString("command.modifysla.async.message");
            long mintime = bundle.loadInt("command.modifysla.async.mintime");
            String title = bundle.loadString("command.modifysla.async.title");

            // Only the activating path builds the single validate node, which is needed if
            // updateAndActivate throws ValidationException.
            if ( wizarddata.isActivateImmediately() ) {
                if (log.isDebug4On()) log.debug4("Updating and activating");
                this.slaNodes = new SlaValidateNode[]{new SlaValidateNode((Sla)data)};

                modifyTask = new AsyncModifyTask(message,mintime,true);
            } else {
                if (log.isDebug4On()) log.debug4("Updating and not activating");
                modifyTask = new AsyncModifyTask(message,mintime,false);
            }

            modifyTask.addAsyncOperationListener(this);

            // Execute the command
            AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(super.dialog,modifyTask);
            worker.setTitle(title);
            worker.start();

        } catch (Exception e) {
            display(false,e);
        }
    }

    protected CommandService getCommandService() {
        // Looks up SlaService once and caches it; AsyncModifyTask casts the result back to
        // SlaService.
        if (service != null) return service;
        ServiceManager serviceManager = ServiceManager.getServiceManager();
        service = (CommandService) serviceManager.lookupService(SlaService.class);

        return service;
    }

    /**
     * Activates the wizard class cls on the desktop frame with activation data that refers to this
     * command. It stores the dialog in super.dialog and registers this command as wizard listener,
     * so wizardFinished is called back.
     */
    protected CTGenericWizardDialog modify(Class cls) {
        CTDesktopToolkit desktoptoolkit = CTDesktopToolkit.getDesktopToolkit();

        CTDesktopFrame desktop = desktoptoolkit.getDesktopFrame();

        CTWizardActivationData activationdata = new CTWizardActivationData(
                desktop, this, true);

        UIActivator activator = UIActivatorFactory.makeUIActivator();

        super.dialog  = (CTGenericWizardDialog)
                                  activator.activate(cls, activationdata);

        // Add this class as a wizard listener
        super.dialog.getCTWizard().addWizardListener(this);

        return dialog;
    }

    /*
     *    Asynchronous listener callbacks
     */
    public void operationProgressed(AsyncTask task){}
    public void operationCancelled(){
    }
    /**
     * Result 11 closes the wizard; result 13 only logs and leaves the wizard open; other values do
     * nothing.
     */
    public void operationFinished(){
        if( log.isDebug1On() ) log.debug1("Modify Task finished: " + modifyTask.getTaskResult());
        if ( modifyTask.getTaskResult() == 11 ){
            if( log.isDebug1On() ) log.debug1("Closing dialog");
            dialog.closeDialog();
        }
        else if ( modifyTask.getTaskResult() == 13 ){
            if( log.isDebug1On() ) log.debug1("Modify attempt failed");
        }
    }


    /**
     * Runs the update off the event thread and reports the outcome to listeners, holding a
     * successful run open for at least minDisplay milliseconds.
     */
    class AsyncModifyTask extends AbstractAsyncTask{
        private long minDisplay = 0;
        private boolean activateImmediately = false;
        public AsyncModifyTask(String text, long mintime,boolean activate){
            super(false,true,2);
            this.text = text;
            minDisplay = mintime;
            this.activateImmediately = activate;
        }

        public void run(){
            long start = System.currentTimeMillis();
            int result = 12;
            // If taskResult is already 10 before the run, performTask is skipped and only
            // cancellation is reported.
            if ( taskResult != 10 ){
                result = performTask();
            }
            if ( taskResult == 10 ){
                notifyTaskCancelled();
            } else if ( result == 11 ) {
                taskResult = 11;
                long exectime = System.currentTimeMillis()-start;
                // Pads a fast success to the minimum display time: with minDisplay 1500 and a 400
                // ms update it sleeps 1100 ms; an interrupt just ends the sleep early.
                if ( exectime < minDisplay ){
                    try {Thread.sleep(minDisplay-exectime);}
                    catch (InterruptedException ie){}
                }
                notifyTaskFinished();
            } else if ( result == 13 ){
                taskResult = result;
                notifyTaskFinished();
            }
        }

        /**
         * Reports progress first, then calls updateAndActivate or update with the enclosing
         * command. A true result maps to 11 and false to 13.
         */
        public int performTask(){
            notifyTaskProgress();
            SlaService service = (SlaService) getCommandService();
            boolean success = false;
            if(activateImmediately) {
                try{
                    success = service.updateAndActivate(ModifySlaCommand.this);
                }catch(ValidationException ve){
                    // The validation dialog is built on the event thread. Its title is the
                    // result's name, or the SLA's name when the result is null. Its list holds
                    // that one result (or is empty), and the method then returns 11.
                    final SlaValidationResult validationResult = ve.getValidationResult();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ValidateResultDialog vrd = new ValidateResultDialog(validationResult != null ? validationResult.getName() : ((Sla)getData()).getName(), true);
                            List validateResult = new ArrayList();
                            if(validationResult != null) validateResult.add(validationResult);
                            vrd.updateDialog(validateResult,  slaNodes);
                        }
                    });
                    return 11;
                }
            }else{
                success = service.update(ModifySlaCommand.this);
            }

            if ( success ) return 11;
            else return 13;
        }
    }

    /**
     * Uses the same run pattern as AsyncModifyTask. Its performTask clears the previous result
     * list, stores what validateSlaBase returns for slaNodes and always returns 11.
     */
    class AsyncValidateTask extends AbstractAsyncTask{
        /**
         * Declared as Validate but assigned the SlaService found by the lookup.
         */
        private Validate service;

        private long minDisplay = 0;
        public AsyncValidateTask(long mintime, String validateText){
            super(false,true,2);
            this.minDisplay = mintime;
            this.text = validateText;
            ServiceManager serviceManager = ServiceManager.getServiceManager();
            service = (SlaService) serviceManager.lookupService(SlaService.class);

        }

        public void run(){
            long start = System.currentTimeMillis();
            int result = 12;
            if ( taskResult != 10 ){
                result = performTask();
            }
            if ( taskResult == 10 ){
                notifyTaskCancelled();
            } else if ( result == 11 ) {
                taskResult = 11;
                long exectime = System.currentTimeMillis()-start;
                if ( exectime < minDisplay ){
                    try {Thread.sleep(minDisplay-exectime);}
                    catch (InterruptedException ie){}
                }
                notifyTaskFinished();
            } else if ( result == 13 ){
                taskResult = result;
                notifyTaskFinished();
            }
        }

        public int performTask(){
            notifyTaskProgress();
            if(validateResult != null) validateResult.clear();
            validateResult = service.validateSlaBase(slaNodes);
            return 11;

        }
    }
}
