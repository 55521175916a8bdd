/*
 * Asynchronous short task that asks SlaService for the SLAs of one customer and name in a given
 * view, then reports whether any returned SLA has exactly that name. doTask pages through the
 * result iterator fifty items at a time and stops at the first match. It releases the iterator on
 * both the normal path and the failure path. Callers run doTask and then read getResult, which
 * stays false until a match is seen.
 */
package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

import java.rmi.RemoteException;

/**
 * Search if an Sla with the same name as <code>this.slaName</code> already exists.
 */
public class CheckDuplicateSlaName extends AbstractAsyncShortTask {

   //
   // Fields
   //
   
   private SlaService service = null;
   private SlaView slaView = null;
   private String customerName = null;
   private String slaName = null;
   private EntityValueIterator entityValueIterator = null;
   private CTLogger log = LoggingManager.getLogger(CheckDuplicateSlaName.class);
   /**
    * Remains false when doTask fails, so check doTask's return value before relying on getResult.
    */
   private boolean duplicateFound = false;
   
   //
   // Constructor
   //
   
   public CheckDuplicateSlaName(SlaView slaView, Sla searchSla) {
      
      // Both constructors look up the service during construction, so the ServiceManager must be
      // available before the task is created.
      super(DesktopBundle.getString("sla.desktop.async.caption.retrieving"), 500);
      
      ServiceManager manager = ServiceManager.getServiceManager();
      this.service = (SlaService)manager.lookupService(SlaService.class);
      
      this.slaView = slaView;
      this.slaName = searchSla.getName();
      this.customerName = searchSla.getCustomer();
    
   }
   
   public CheckDuplicateSlaName(SlaView slaView, String customerName, String slaName) {
      
      super(DesktopBundle.getString("sla.desktop.async.caption.retrieving"), 500);
      
      ServiceManager manager = ServiceManager.getServiceManager();
      this.service = (SlaService)manager.lookupService(SlaService.class);
      this.slaView = slaView;
      this.slaName = slaName;
      this.customerName = customerName;
   }
   
   //
   // AbstractAsyncShortTask methods
   //
   
   public boolean doTask()  {
         
      entityValueIterator = this.service.getSlas(this.customerName, this.slaName, this.slaView);
      // A null iterator means nothing could be searched, so the task reports failure rather than
      // "no duplicate".
      if (null == entityValueIterator) return false;

      if (entityValueIterator != null) {
         try {
            
            Object[] objects = entityValueIterator.getNext(50);
            search:
            while ((objects != null) && (objects.length > 0)) {
                for (int i = 0; i < objects.length; i++) {
                   
                   Sla currentSla = (Sla) objects[i];
                    
                   // This is an exact, case-sensitive match with String.equals: for the name
                   // "Gold", an SLA named "gold" is not a duplicate. A null name on a returned SLA
                   // throws here and ends in the catch below.
                   if (currentSla.getName().equals(slaName)) {
                      duplicateFound = true;
                      // The labelled break leaves both loops at the first match and skips any
                      // further pages; the release below still runs.
                      break search;
                   }
                }
                objects = entityValueIterator.getNext(50);
             } 
            
            entityValueIterator.release();
          
         } 
         catch (Exception e) {
            // Any failure while reading is logged and the iterator still released; doTask then
            // returns false, as the check could not be made.
            log.error(e) ;
            try {
               entityValueIterator.release();
            } 
            catch (RemoteException re) {
               log.error(re);
            }
            return false;
         }
      }
      
      return true;   
   }
      
   public boolean getResult() {
      return duplicateFound;
   }  
}
