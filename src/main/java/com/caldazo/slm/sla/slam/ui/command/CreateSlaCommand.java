package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.AbstractCreateCommand;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.dialog.async.AsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskListener;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.gui.wizard.spi.CTWizard;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.slm.sla.slam.ui.wizard.SlaWizardDataModel;

import java.util.Iterator;

/**
 * This command is used to trigger the Service Level Agreement creation wizard.
 * Once the wizard is completed, control will be passed to a worker thread which
 * calls the create method on the SlaService class.
 */

public abstract class CreateSlaCommand extends AbstractCreateCommand implements AsyncTaskListener{
    
    /**
     * logger
     */
    private CTLogger logger = LoggingManager.getLogger(CreateSlaCommand.class);
    
    /**
     * Name of the customer for whom this Sla is being created.
     */
    private String customer = null;
    
    /**
     * Class responsible for activating this Command.
     */
    private Class activator = null;
    
    private CommandService service = null;
    private SlaCommandBundle bundle = SlaCommandBundle.getLocalUIBundle();
    private AsyncCreateTask createTask = null;
    
    private CTWizard wizard = null;
    
    /**
     * Constructor for the CreateSlaCommand
     * @param customerName The customer for whom this Service Level Agreement is being created.
     * @param activator The Class responsible for activating this Command.
     */
    public CreateSlaCommand(String customerName, Class activator){
        
        // Stored here and pushed into the wizard model in execute; wizardFinished falls back to it
        // only when the Sla has no customer.
        this.customer = customerName;
        this.activator = activator;
    }
    
    public void execute(){
        
        try{
            // Runs first: the lines below read the wizard model through this.dialog.
            create(activator);
            SlaWizardDataModel model = (SlaWizardDataModel)this.dialog.getCTWizard().getWizardView().getWizardDataModel();
            model.setCustomer(customer);
            
            // the command data is the modifiable Sla object of the wizard model
            data = model.getUserObject();
            
            String title = bundle.loadString(getTitleProperty());
            this.dialog.setTitle(title);
            // Fixed dialog size in pixels: 660 wide, 420 high.
            this.dialog.setSize(660,420);
            this.dialog.show();           
        }catch(Exception e){
            this.logger.error(e);
        }        
    }
    
    /**
     * retrieves a property key for the title of this wizard
     */
    public abstract String getTitleProperty();
    
    public void populate(Object object){
    }
    
    public void callback(Object object){
    }

    public void wizardFinished(CTWizard wizard){
        
        if (this.logger.isDebug4On()){
            this.logger.debug4("Wizard finished");
        }
        
        
        // Kept so operationFinished can reach the wizard model when the create fails.
        this.wizard = wizard;
        
        try{
            SlaWizardDataModel model = (SlaWizardDataModel)wizard.getWizardView().getWizardDataModel();
            Sla sla = (Sla)model.getUserObject();
            sla.setName(model.getSlaName());
            sla.setDescription(model.getDescription());
            // only set customer if not already set
            if (sla.getCustomer() == null){
                sla.setCustomer(model.getCustomer());
            }
            sla.setSupplier(model.getSupplier());
            // Switching a period off clears it on the Sla instead of keeping an earlier value.
            if (model.isContractPeriodOn()){
                sla.setContractualPeriod(model.getContractPeriod());
            }else{
                sla.setContractualPeriod(null);
            }
            if (model.isTrialPeriodOn()){
                sla.setTrialPeriod(model.getTrialPeriod());
            }else{
                sla.setTrialPeriod(null);
            }                
            sla.setServiceName(model.getServiceName());                       
            // add schedule if one has been added
            Iterator iter = model.getScheduleList().getSchedulesIterator();
            
            ScheduleList list = sla.getScheduleList();
            // A schedule list is created only when the Sla has none and there is a schedule to
            // add; with no schedules the list may stay null.
            if (list == null && iter.hasNext()){
                list = new ScheduleList();
                sla.setSchedule(list);
            }
            // The schedule page hands the model's list to the Sla itself; then there is nothing to add.
            while (list != model.getScheduleList() && iter.hasNext()){
                list.addSchedule((Schedule)iter.next());
            }
                                    
            // add all selected actions
            sla.getActionList().merge(model.getActions());            
            // The service reads the Sla from the command data, so this must happen before the task
            // starts.
            setData(sla);            
                                
            String message = bundle.loadString("command.createsla.async.message");
            long minDisplay = bundle.loadInt("command.createsla.async.mintime");
            String title = bundle.loadString("command.createsla.async.title");
            
            createTask = new AsyncCreateTask(message,minDisplay);
            createTask.addAsyncOperationListener(this);
            
            // The worker is parented to the wizard dialog, which stays open until
            // operationFinished closes it.
            AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(super.dialog, createTask);
            worker.setTitle(title);
            worker.start();                          

            if (this.logger.isDebug4On()){
                this.logger.debug4("Create worker called");
            }
        }catch(Exception e){
            this.logger.error(e);
        }
        
    }
    
    /**
     * Looked up once and cached for later calls.
     */
    protected CommandService getCommandService(){
        if (service == null){
            ServiceManager manager = ServiceManager.getServiceManager();
            service = (CommandService)manager.lookupService(SlaService.class);
        }
        return service;
    }
    
    public String getCustomer(){
        return customer;
    }    
    
    // Async Task Listener Methods
    
    public void operationProgressed(AsyncTask task){};
    
    public void operationCancelled(){};
    
    /**
     * Relies on wizardFinished having set createTask and wizard.
     */
    public void operationFinished(){
        if (logger.isDebug1On()){
            logger.debug1("Create Task finished: " + createTask.getTaskResult());
        }
        
        // close the dialog if successful (11)
        if (createTask.getTaskResult() == 11){
            if (logger.isDebug1On()){
                logger.debug1("Closing dialog");
            }
            dialog.closeDialog();
        }else if (createTask.getTaskResult() == 13){
            // failed (13): reset the model's Sla object
            if (logger.isDebug1On()){
                logger.debug1("create attempt failed");
            }
            // A fresh maximum-view Sla replaces the one the failed attempt filled in, so the next
            // Finish starts from an empty object.
            SlaWizardDataModel model = (SlaWizardDataModel)wizard.getWizardView().getWizardDataModel();
            model.setUserObject(new Sla(SlaView.VIEW_MAXIMUM));
        }
    }
    
    class AsyncCreateTask extends AbstractAsyncTask{
        
        /**
         * Minimum amount of time to display the dialog for.
         */
        private long minDisplay = 0;
        
        public AsyncCreateTask(String message, long minDisplay){
            // Ensures the dialog stays visible for at least minDisplay milliseconds after a
            // successful create.
            super(false,true,2);
            this.text = message;
            this.minDisplay = minDisplay;
        }
        
        // task results: 10 cancelled, 11 successful, 13 failed
        public void run(){
            // 12 is neither success nor failure, so a task cancelled before it starts skips both
            // finish branches.
            long startTime = System.currentTimeMillis();
            int status = 12;
            if ( taskResult != 10){
                status = performTask();
            }
            // Cancellation is checked again after performTask, so a cancel during the call is
            // reported as cancelled even if the create succeeded.
            if ( taskResult == 10){
                notifyTaskCancelled();
            } else if (status == 11){
                taskResult = 11;
                long executionTime = System.currentTimeMillis() - startTime;
                // Example: minDisplay 1500 and a 400 ms create gives a 1100 ms sleep; a create
                // taking 2000 ms does not sleep.
                if (executionTime < minDisplay){
                    try{
                        Thread.sleep(minDisplay - executionTime);
                    }catch(InterruptedException ie){
                        // allow method to complete without error
                    }
                }
                notifyTaskFinished();
            } else if (status == 13){
                taskResult = status;
                notifyTaskFinished();
            }
        }
        
        /**
         * Runs on the worker thread and returns only 11 or 13.
         */
        public int performTask(){
            
            notifyTaskProgress();
            
            // the command data was set when the wizard finished
            boolean success = getCommandService().create(CreateSlaCommand.this);
            if (success){
                return 11;
            }else{
                return 13;
            }
        }
    }
}
