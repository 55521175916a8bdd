package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeCreateContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedNode;

public class SlaTerminatedNodeCreateContext implements CTNodeCreateContext {

   //
   // Members
   //
    
   private Sla sla = null;
   
   //
   // Constructor
   //
   
   public SlaTerminatedNodeCreateContext(Sla sla) {
      
      this.sla = sla;
   }
   
   //
   // CTNodeCreateContext methods
   //

   public CTExplorerNodeBase buildNode() {
      return new SlaTerminatedNode(sla);
   }

   /**
    * Keyed by getEntityKey, as the node and the delete and modify contexts are, under the node
    * keyed by the SLA name.
    */
   public Object getKey() {
      return sla.getEntityKey();
   }

   public Object getParentKey() {
      return sla.getName();
   }
   

}
