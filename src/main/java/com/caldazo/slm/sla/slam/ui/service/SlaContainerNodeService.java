/*
 * Relays SLA session events to the explorer as container-node notifications. The constructor
 * registers this service as a listener with the SLA service. Each event is then cast to SlaEvent,
 * its entity is cast to Sla, and the event type chooses which notifications fire. SlaDetailService
 * also looks this service up by class name to send node deletions.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTAbstractNodeService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.om.SessionEventListener;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaContainerNodeCreateContext;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaContainerNodeModifyContext;

/**
 * Enables a SlaContainerNode to be added/deleted.
 */

public class SlaContainerNodeService extends CTAbstractNodeService implements SessionEventListener {

    private final CTLogger log =
        LoggingManager.getLogger(SlaContainerNodeService.class);

    /**
     * constructor.
     */
    public SlaContainerNodeService() {
        super();
        ServiceManager manager = ServiceManager.getServiceManager();
        SlaService service =
            (SlaService) manager.lookupService(SlaService.class);
        // Registration happens in the constructor, so an instance receives SLA session events as
        // soon as it is built.
        service.register(this);
    }

    /** {@inheritDoc} */
    public void handleSessionEvent(SessionEvent event) {
        if (log.isDebug1On()) {
            // This debug line already casts to SlaEvent, so a non-SlaEvent fails here when debug1
            // logging is on.
            log.debug1("event: " + event.getEventType()
                + ", Lifecycle: " + ((SlaEvent) event).isLifeCycleEvent());
        }
        SlaEvent slaEvent = (SlaEvent) event;
        int type = event.getEventType();
        // The entity value must be an Sla, or the cast throws ClassCastException.
        Sla sla = (Sla) event.getEntityValue();
        switch (type) {
            case SessionEvent.CREATED:
                if (log.isDebug4On()) {
                    log.debug4("Container service notifying of creation");
                }
                // A creation sends a create notice followed by a modify notice, and the modify
                // notice carries the event's lifecycle flag.
                notifyNodeCreated(new SlaContainerNodeCreateContext(sla));
                notifyNodeModified(new SlaContainerNodeModifyContext(sla, slaEvent.isLifeCycleEvent()));
                break;
            case SessionEvent.MODIFIED:
                if (log.isDebug4On()) {
                    log.debug4("Container service notifying of modification");
                }
                notifyNodeModified(new SlaContainerNodeModifyContext(sla, slaEvent.isLifeCycleEvent()));
                break;
            case SessionEvent.DELETED:
                if (log.isDebug4On()) {
                    log.debug4("Container service notifying of deletion");
                }
                // A deletion goes out as a modify notice with lifecycle false and an extra true
                // argument, not as a node-deleted notice.
                notifyNodeModified(new SlaContainerNodeModifyContext(sla, false, true));
                break;
            // Other event types are ignored.
            default:
                break;
        }
    }
}
