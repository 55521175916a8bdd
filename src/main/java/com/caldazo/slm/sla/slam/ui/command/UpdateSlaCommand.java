/*
 * Updates an SLA synchronously by passing this command to SlaService.update on the calling thread.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.AbstractModifyCommand;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.spi.CommandService;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

/**
 * Command to Update a Sla.
 */
public class UpdateSlaCommand extends AbstractModifyCommand{
    /**
     * Assigned only by getCommandService.
     */
    SlaService service = null;

    public UpdateSlaCommand(Object userdata) {
        super(userdata);
    }

    public void populate(Object transferObj) {
    }

    /**
     * Uses the cached service field, so getCommandService must have run before execute.
     */
    public void execute() {
        service.update(this);
    }

    public void callback(Object modifyObject) {
    }

    protected CommandService getCommandService() {
        if (service != null) return service;
        ServiceManager serviceManager = ServiceManager.getServiceManager();
        service = (SlaService) serviceManager.lookupService(SlaService.class);
        return service;
    }
}
