/*
 * Keeps individual SLA nodes in the explorer in step with SLA session events. The constructor
 * registers this service with the SLA service as a listener. handleSessionEvent maps each event to
 * a node notification: creation adds a node, and deletion removes one. A modification updates the
 * node, or removes it when the SLA's lifecycle is TERMINATED.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTAbstractNodeService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.service.om.SessionEventListener;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaNodeCreateContext;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaNodeDeleteContext;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaNodeModifyContext;

/**
 * Enables a SlaNode to be dynamically modified.
 */
public class SlaNodeService extends CTAbstractNodeService implements SessionEventListener {

    /**
     * constructor.
     */
    public SlaNodeService() {
        super();
        ServiceManager manager = ServiceManager.getServiceManager();
        SlaService service = (SlaService) manager.lookupService(SlaService.class);
        // Registration in the constructor means each instance starts listening as soon as it is
        // built.
        service.register(this);
    }

    /**
     * Handles session events by firing a corresponding NodeContext event.
     * 
     * @param event a SessionEvent.
     */
    public void handleSessionEvent(SessionEvent event) {
        // The logger is fetched on each event rather than held in a field.
        CTLogger logger = LoggingManager.getLogger(SlaNodeService.class);
        if (logger.isDebug1On()) {
            logger.debug1("event: "+event);
        }
        SlaEvent slaEvent = (SlaEvent) event;
        int type = event.getEventType();
        // The entity value must be an Sla, or the cast throws ClassCastException.
        Sla sla = (Sla) event.getEntityValue();
        switch (type) {
            case SessionEvent.CREATED:
                if (logger.isDebug4On()) {
                    logger.debug4("Notifying of creation");
                }
                notifyNodeCreated(new SlaNodeCreateContext(sla));
                break;
            case SessionEvent.MODIFIED:
                if (logger.isDebug4On()) {
                    logger.debug4("Notifying of modification");
                }
                // For example, an SLA that moves to TERMINATED arrives as MODIFIED and its node is
                // deleted rather than updated; a null lifecycle throws NullPointerException here.
                if (sla.getLifecycle().equals(Lifecycle.TERMINATED)) {
                    if (logger.isDebug4On()) {
                        logger.debug4("Terminated - deleting SlaNode");
                    }
                    notifyNodeDeleted(new SlaNodeDeleteContext(sla));
                } else {
                    notifyNodeModified(new SlaNodeModifyContext(sla));
                }
                break;
            case SessionEvent.DELETED:
                if (logger.isDebug4On()) {
                    logger.debug4("Notifying of deletion");
                }
                notifyNodeDeleted(new SlaNodeDeleteContext(sla));
                break;
            // Other event types are ignored.
            default:
                break;
        }
    }
}
