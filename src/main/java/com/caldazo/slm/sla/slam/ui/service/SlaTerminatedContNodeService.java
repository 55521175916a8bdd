/*
 * Turns SLA session events into tree-node updates for the terminated-SLA container. The
 * constructor registers the instance with the shared SlaService, so events arrive from the moment
 * it is built. handleSessionEvent wraps the event's SLA in a modify context and notifies the node.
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
import com.caldazo.slm.sla.slam.ui.tree.event.SlaTermContNodeModifyContext;

/**
 * Node service for the terminated SLA container; forwards SLA modification
 * events as node modifications.
 */

public class SlaTerminatedContNodeService
  extends CTAbstractNodeService implements SessionEventListener{

  public SlaTerminatedContNodeService(){
    ServiceManager manager = ServiceManager.getServiceManager();
    SlaService service = (SlaService)manager.lookupService(SlaService.class);
    service.register(this);
  }

  public void handleSessionEvent(SessionEvent event) {
    CTLogger logger = LoggingManager.getLogger(SlaTerminatedContNodeService.class);
    if (logger.isDebug1On()) {
    }
    // The casts require each event to be an SlaEvent whose entity value is an Sla.
    SlaEvent slaEvent = (SlaEvent)event;
    int type = event.getEventType();
    Sla sla = (Sla)event.getEntityValue();
    // The MODIFIED case has no break and falls into the empty default, so nothing else runs.
    switch (type) {
    // modification event
    case SessionEvent.MODIFIED: {
      if (logger.isDebug4On()) {
        logger.debug4("Term container Notifying of modification");
      }
      // Only a modification is forwarded as a node modification. Other event types are ignored.
      notifyNodeModified(new SlaTermContNodeModifyContext(sla));
    }
    default:
    }
  }
}
