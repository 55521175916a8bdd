package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTNodeDeleteContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public class SlaTerminatedNodeDeleteContext implements  CTNodeDeleteContext, SlaDeleteContext {

   //
   // Members
   //
    
   protected Sla sla = null;
   
   //
   // Constructor
   //
   
   public SlaTerminatedNodeDeleteContext(Sla sla) {
      
      this.sla = sla;
   }

   //
   // CTNodeDeleteContext methods
   //

   public Object getKey() {
      // Entity key, as in SlaTerminatedNodeCreateContext; the parent key, the name, matches in
      // both.
      return sla.getEntityKey();
   }


   public Object getParentKey() {
      return sla.getName();
   }


   public Sla getSla() {
      return sla;
   }

}
