/*
 * Keeps the explorer's terminated-version nodes in step with SLA changes. The constructor
 * registers the instance with the SlaService as a session event listener. handleSessionEvent then
 * maps each CREATED, MODIFIED or DELETED event whose Sla is in the TERMINATED lifecycle to the
 * matching create, modify or delete notification, carrying a context built from that Sla. Events
 * of other types, and events for Slas in any other lifecycle state, produce no notification.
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
import com.caldazo.slm.sla.slam.ui.tree.event.SlaTerminatedNodeCreateContext;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaTerminatedNodeDeleteContext;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaTerminatedNodeModifyContext;

public class SlaTerminatedNodeService extends CTAbstractNodeService implements SessionEventListener {

	/**
	 * Registers this node service as session event listener at the SLA service.
	 */
	public SlaTerminatedNodeService() {
		ServiceManager manager = ServiceManager.getServiceManager();
		SlaService service = (SlaService)manager.lookupService(SlaService.class);
		// Registration happens in the constructor, so each instance created adds one more listener
		// that receives events through handleSessionEvent.
		service.register(this);
	}

	/**
	 * Used to intercept Session Events for updates method.
	 */
	public void handleSessionEvent(SessionEvent event){
		CTLogger logger = LoggingManager.getLogger(SlaTerminatedNodeService.class);
		logger.isDebug1On();
		SlaEvent slaEvent = ((SlaEvent)event);
		int type = event.getEventType();
		
		// The entity value is cast to Sla before the switch, so even an event of an ignored type
		// must carry an Sla.
		Sla sla = (Sla)event.getEntityValue();

		switch (type){
			case SessionEvent.CREATED:
				// Each branch tests the lifecycle of the Sla carried by the event, so a CREATED
				// event for an Sla in another state creates no node.
				if (sla.getLifecycle().equals(Lifecycle.TERMINATED))
					notifyNodeCreated(new SlaTerminatedNodeCreateContext(sla));
				break;
			case SessionEvent.MODIFIED:
				if (logger.isDebug4On()) logger.debug4("Term versions Notifying of modification");
				if (sla.getLifecycle().equals(Lifecycle.TERMINATED))
					notifyNodeModified(new SlaTerminatedNodeModifyContext(sla));
				
				
				break;
			case SessionEvent.DELETED:
				if(logger.isDebug4On()) logger.debug4("Terminated service - delete");
				// Deletions are filtered the same way: only an Sla that is still TERMINATED in the
				// event removes a node.
				if (sla.getLifecycle().equals(Lifecycle.TERMINATED))
					notifyNodeDeleted(new SlaTerminatedNodeDeleteContext(sla));
				break;
			default: break;

		}//switch
	}




}
