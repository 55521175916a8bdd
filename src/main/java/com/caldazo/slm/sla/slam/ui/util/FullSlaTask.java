/*
 * Short asynchronous task that turns a partial SLA into the complete one by calling
 * SlaService.getCompleteSla in doTask. A SlaManagementException is logged and makes doTask return
 * false. getFullSla returns null until doTask succeeds.
 */
package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

public class FullSlaTask extends AbstractAsyncShortTask {

   //
   // Member fields
   //

   private SlaService service = null;
   private Sla lightSla = null;
   private Sla fullSla = null;
   
   private CTLogger log = LoggingManager.getLogger(FullSlaTask.class);


   //
   // Constructor
   //
   public FullSlaTask(Sla sla) {
      super(DesktopBundle.getString("sla.desktop.async.caption.retrieving"), 500);

      ServiceManager manager = ServiceManager.getServiceManager();
      // The service is looked up when the task is created, not when it runs.
      this.service = (SlaService) manager.lookupService(SlaService.class);

      this.lightSla = sla;
   }

   public boolean doTask() {

      try {
         // Only SlaManagementException is caught; any other exception from the service passes out
         // of doTask.
         fullSla = service.getCompleteSla(lightSla);
         return true;
      } catch (SlaManagementException sme) {
         log.error(sme);
         return false;
      }

   }

   public Sla getFullSla() {
      return fullSla;
   }

}
