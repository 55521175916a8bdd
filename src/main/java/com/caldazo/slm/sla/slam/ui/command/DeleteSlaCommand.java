package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.AbstractDeleteCommand;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

/**
 * This Command is used to delete one or more Slas.
 *
 */

public class DeleteSlaCommand extends AbstractDeleteCommand{
        
    /** Creates a new instance of DeleteSlaCommand */
    
    public DeleteSlaCommand(){
    }

    /** Creates a new instance of DeleteSlaCommand and sets the data to be a
     * Sla[].
     * @param data Sla[]. The Slas to be deleted.
     */
    
    public DeleteSlaCommand(Object data){
        super(data);
    }
    
    public void execute(){
        // data is expected to be an Sla array
        StringBuffer buffer = new StringBuffer();
        // Data must be a non-empty Sla array: other data throws ClassCastException and an empty
        // array throws ArrayIndexOutOfBoundsException.
        Sla[] slas = (Sla[])data;
        buffer.append(slas[0].getName());
        // Builds a comma-separated name list for the confirmation, e.g. "A, B, C" for three Slas.
        for (int i = 1, n = slas.length; i < n; i++){
            buffer.append(", " + slas[i].getName());
        }
        delete(buffer.toString());
    }
    
    /**
     * Looks up the SlaService used to delete the Slas.
     */
    protected CommandService getCommandService(){
        // Looked up on every call, not cached.
        ServiceManager manager = ServiceManager.getServiceManager();
        return (SlaService)manager.lookupService(SlaService.class);
    }
}
