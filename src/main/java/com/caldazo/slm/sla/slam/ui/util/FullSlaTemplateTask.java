/*
 * Short asynchronous task that fetches the full form of an SLA template through
 * SLATService.getSLAT with SlaView.VIEW_MAXIMUM. A SLATManagementException is logged and makes
 * doTask return false, leaving getFullSLAT null. On success, getFullSLAT returns the fetched
 * template.
 */
package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slat.ui.service.SLATService;
import com.caldazo.slm.slat.SLATManagementException;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * Collect the complete SLAT.
 */

public class FullSlaTemplateTask extends AbstractAsyncShortTask {

   //
   // Member fields
   //

   private SLATService service = null;
   private SLAT lightSLAT = null;
   private SLAT fullSLAT = null;

   private CTLogger log = LoggingManager.getLogger(FullSlaTemplateTask.class);


   //
   // Constructor
   //
   public FullSlaTemplateTask(SLAT slat) {
      // Uses the same progress caption as the SLA tasks, and the service is looked up here, at
      // construction time.
      super(DesktopBundle.getString("sla.desktop.async.caption.retrieving"), 500);

      ServiceManager manager = ServiceManager.getServiceManager();
      this.service = (SLATService) manager.lookupService(SLATService.class);

      this.lightSLAT = slat;
   }

   public boolean doTask() {

      try {
         // Only SLATManagementException is caught; other exceptions from getSLAT propagate out of
         // doTask.
         fullSLAT = service.getSLAT(lightSLAT, SlaView.VIEW_MAXIMUM);
         return true;
      } catch (SLATManagementException stme) {
         log.error(stme);
         return false;
      }

   }

   public SLAT getFullSLAT() {
      return fullSLAT;
   }

}
