/*
 * Validates a set of SLAs. The constructor looks up SlaService, and execute wraps each array
 * element in a SlaValidateNode. It then hands the nodes, the service and Sla.class to
 * Validator.startThread.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.validate.Validator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.slm.sla.slam.ui.tree.SlaValidateNode;

public class ValidateSlaCommand extends GenericCommand {

    private CTLogger logger = LoggingManager.getLogger(ValidateSlaCommand.class);
    private SlaService service = null;
    private Object[] data;

    public ValidateSlaCommand(Object[] data){
        this.data = data;
        ServiceManager serviceManager = ServiceManager.getServiceManager();
        service = (SlaService) serviceManager.lookupService(SlaService.class);
    }

    /**
     * Each element must be a SlaBase for the copy loop and an Sla for validateNode, otherwise a
     * ClassCastException is thrown. An empty array produces an empty node array.
     */
    public void execute(){
        if(logger.isDebug4On()) logger.debug4("Executing ValidateSlaCommand on " + data);
        SlaBase[] bases = new SlaBase[data.length];
        for(int i = 0; i < data.length; i++){
            bases[i] = (SlaBase) data[i];
        }
        SlaValidateNode[] nodes = validateNode(bases);
        Validator.startThread(service, nodes, Sla.class);
    }


    /**
     * Builds one node per element in the same order, so nodes[i] wraps bases[i].
     */
    public SlaValidateNode[] validateNode(SlaBase[] bases  ){

        // Wrap each sla in a validate node
        SlaValidateNode[] validatebases = new SlaValidateNode[bases.length];


        for (int i=0; i<bases.length; i++){
            SlaValidateNode newnode = new SlaValidateNode(
                  (Sla) bases[i]);
            validatebases[i] = newnode;
        }

        return validatebases;
    }


}
