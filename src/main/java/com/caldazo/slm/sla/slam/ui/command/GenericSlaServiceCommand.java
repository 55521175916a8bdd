/*
 * Base for SLA commands. It looks up SlaService once at construction and keeps the command data.
 * It runs an asynchronous task through a worker parented on the desktop frame, and it shows
 * localized error messages. Subclasses build a task and call execute(task, title); display turns
 * message keys and arguments into an error dialog.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.CTMessageDialog;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

import java.text.MessageFormat;

/**
 * This GenericSlaServiceCommand acts a base class for all Commands related to the Service Level Agreement
 * application. It runs its work as an asynchronous task and reports failures in an error dialog.
 */

public class GenericSlaServiceCommand extends GenericCommand{
    
    /**
     * Service that implements the backend.
     */
    protected SlaService service = null;
    
    protected CTLogger log = LoggingManager.getLogger(GenericSlaServiceCommand.class);
    
    public GenericSlaServiceCommand(Object data){
        ServiceManager manager = ServiceManager.getServiceManager();
        // The service is looked up once per command, so each command keeps the instance found when
        // it was created.
        service = (SlaService)manager.lookupService(SlaService.class);
        this.data = data;
    }

    protected void execute(AbstractAsyncTask task, String title){
        CTDesktopFrame frame = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();        
        // The worker gets its title before start is called.
        AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(frame, task);        
        worker.setTitle(title);
        worker.start();
    }
    
    public void display(boolean success,
                        String titleKey,
                        String messageKey,
                        Object[] args,                         
                        Exception exception
    ){
        // With no command data there is nothing to report against, so no dialog is created.
        if (super.data == null){
            return;
        }
        
        CTDesktopToolkit toolkit = CTDesktopToolkit.getDesktopToolkit();
        CTMessageDialog dialog = CTMessageDialog.createInstance(toolkit.getDesktopFrame(),true);
        // Only the failure branch shows anything; a call with success set to true displays no
        // message.
        if (!success){
            CTUILocalResource bundle = SlaCommandBundle.getLocalUIBundle();
            String title = bundle.loadString(titleKey);
            String message = bundle.loadString(messageKey);
            // MessageFormat fills numbered placeholders from args. For example, a pattern "Could
            // not activate {0}" with args {"Gold"} gives "Could not activate Gold".
            message = MessageFormat.format(message,args);
            dialog.showErrorMessage(title, message, exception);
        }
    }
    
    
    
}
