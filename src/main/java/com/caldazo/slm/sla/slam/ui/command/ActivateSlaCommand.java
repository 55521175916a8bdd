/*
 * Activates one SLA through the SLA service on a background worker while a progress dialog is
 * shown. The command data must be an Sla, and it is wrapped as a validation node at construction.
 * If the service rejects the SLA with a ValidationException, the validation result is shown in a
 * dialog posted to the Swing event thread. Any other exception is shown as an error message. Both
 * failure paths make the task report false.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.transfer.validation.ValidationException;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.validate.ValidateResultDialog;
import com.caldazo.slm.sla.slam.ui.tree.SlaValidateNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Command for activating a Service Level Agreement.
 * The Service Level Agreement to be activated is passed in the command data.
 */

public class ActivateSlaCommand extends GenericSlaServiceCommand{
      
    private SlaCommandBundle bundle = SlaCommandBundle.getLocalUIBundle();
    private SlaBaseValidateNode[] slaNodes; 
            
    public ActivateSlaCommand(Object data) {
        super(data);
        // The cast fails at construction if the data is not an Sla. The single node is kept so
        // that a validation failure can show it alongside the result.
        slaNodes = new SlaBaseValidateNode[]{new SlaValidateNode((Sla)data)};
    }

    public void execute(){
        
        // initialise dialog details
        String message = bundle.loadString("command.activatesla.async.message");        
        // Sets the minimum time the progress dialog stays visible; it is read from the shared
        // default key rather than an activation-specific one.
        long minDisplay = bundle.loadInt("command.default.async.mintime");        
        String title = bundle.loadString("command.activatesla.async.title");
        
        // execute with standard reporting
        AbstractAsyncTask task = new ActivateTask(message,minDisplay);
        // Runs the task through the base class's worker, parented to the desktop frame.
        super.execute(task,title);        
    }
    
    class ActivateTask extends AbstractAsyncShortTask{
        
        public ActivateTask(String message, long minDisplay){
            super(message,minDisplay);
        }
        
        public boolean doTask(){
            try{
                // Passes the command itself, which carries the Sla as its data; the service's
                // boolean is the task's result.
                return service.activateSla(ActivateSlaCommand.this);
            }catch(final ValidationException ve){
                final SlaValidationResult validationResult = ve.getValidationResult();
                // invokeLater only queues the dialog on the event thread, so the worker returns
                // false without waiting for the dialog to appear.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        // Uses the validation result's name for the dialog title, falling back to
                        // the Sla's own name when the exception carries no result.
                        ValidateResultDialog dialog = new ValidateResultDialog(validationResult != null ? validationResult.getName() : ((Sla)getData()).getName(), false);
                        List result = new ArrayList();
                        result.add(validationResult);
                        dialog.updateDialog(result, slaNodes);                    
                    }             
                }); 
                return false;
            }catch(final Exception e){
                Runnable runnable = new Runnable(){
                    public void run(){
                        Sla sla = (Sla)getData();
                        display(false,
                            "command.activatesla.failed.title",
                            "command.activatesla.failed.message",
                            new Object[] {sla.getName()},                             
                            e);                       
                    }
                };
                try{
                    // invokeAndWait blocks the worker until the error message call has run on the
                    // event thread. If the wait itself fails, both the original and the wait
                    // exception are logged.
                    SwingUtilities.invokeAndWait(runnable);
                }catch(Exception ex){
                    log.error(e);
                    log.error(ex);
                }
                return false;
            }
        }
        
        
    }
}
