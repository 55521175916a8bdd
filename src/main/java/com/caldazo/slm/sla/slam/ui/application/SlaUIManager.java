/*
 * Supplies the SLA desktop's UI manager. It builds the SLA application controller from the toolbar
 * and menu bar inherited from CTUIManagerBase. It connects the remote services the application
 * needs by resolving their classes by name and handing the whole set to a ServiceStatusProvider on
 * the desktop frame. A class that cannot be found is logged and reported as a failed connection
 * instead of being thrown.
 */
package com.caldazo.slm.sla.slam.ui.application;

import com.caldazo.gui.application.desktop.CTApplicationController;
import com.caldazo.gui.application.desktop.CTUIManagerBase;
import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.service.status.ServiceStatusProvider;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.ui.controller.SlaApplicationController;

/**
 * This class extends CTUIManagerBase providing implementations for the required
 * abstract methods.
 */

public final class SlaUIManager extends CTUIManagerBase{

    private CTLogger logger;

    public SlaUIManager(){
        logger = LoggingManager.getLogger(SlaUIManager.class);
    }
    
    public CTApplicationController buildApplicationController(){
        // Passes the base class's toolbar and menu bar fields, so the controller works on the same
        // components that the manager holds.
        return new SlaApplicationController(super.toolbar, super.menuBar);
    }

    /**
     * Connect to the required remote services for this application.
     * @param parent The main desktop frame.
     * @return true if the services were loaded successfully.
     */
    public boolean connectToSessions(CTDesktopFrame parent){
        // Resolving by name means none of these eight classes is referenced at compile time. If
        // any one name is missing, the catch below is reached before the provider is created, so
        // no service from the list is loaded.
        Class[] services;
        try{
            services =
                    new Class[]{Class.forName("com.caldazo.sm.rm.ui.services.RTCacheService"),
            Class.forName("com.caldazo.sm.rm.ui.services.TinyLookupService"),
            Class.forName("com.caldazo.sm.kqims.service.kqimodel.ui.KQICacheService"),
            Class.forName("com.caldazo.slm.party.ui.service.PartyService"),
            Class.forName("com.valvalia.sqm.svc.model.ui.service.SVCElementService"),
            Class.forName("com.valvalia.sqm.svc.model.ui.service.SVCModelService"),
            Class.forName("com.caldazo.slm.sla.slat.ui.service.SLATService"),
            Class.forName("com.caldazo.slm.sla.slam.ui.service.SlaService")
            };
            ServiceStatusProvider panel = new ServiceStatusProvider(parent);
            // The provider's result for loading all the services together becomes this method's
            // connection result.
            return panel.loadServices(services);
        }catch(ClassNotFoundException notFound){
            // The missing class is logged and turned into a false result, so the caller sees a
            // failed connection rather than an exception.
            logger.error(notFound);
            return false;
        }
    }
}
