/*
 * Refreshes one terminated SLA node by swapping in the changed SLA as its user object. The node is
 * addressed by the SLA's entity key under the SLA name, the same pair the terminated create and
 * delete contexts use. buildNode makes a new SlaTerminatedNode instead.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeModifyContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedNode;

public class SlaTerminatedNodeModifyContext implements CTNodeModifyContext {
   
   //
   // Members
   //
   
   private Sla sla = null;
   
   //
   // Constructors
   //
   
   public SlaTerminatedNodeModifyContext(Sla sla) {
      
      this.sla = sla;
  
   }

   //
   // CTNodeModifyContext methods
   //

   public void modifyNode(CTExplorerNodeBase node) {
      node.setUserObject(sla);
   }

   public CTExplorerNodeBase buildNode() {
      return new SlaTerminatedNode(sla);
   }

   public Object getKey() {
      return sla.getEntityKey();
   }

   public Object getParentKey() {
      return sla.getName();
   }
  
}
