/*
 * Describes one SLA version node for the explorer tree, keyed by the version id. Its parent key is
 * the SLA id, which is the same value the container contexts use as their key, so the version node
 * is parented by the node keyed by that SLA id.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeCreateContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaNode;

public class SlaNodeCreateContext implements CTNodeCreateContext {
   
   //
   // Members
   //
   
   private Sla sla = null;
   private Long parentKey = null;
   
   //
   // Constructors
   //
   
   public SlaNodeCreateContext(Sla sla) {
      
      this.sla = sla;
      this.parentKey = new Long(this.sla.getId());
     
   }

   //
   // CTNodeCreateContext methods
   //


   public CTExplorerNodeBase buildNode() {
      return new SlaNode(sla);
   }

   public Object getKey() {
      return new Long(sla.getVersionId());
   }

   public Object getParentKey() {
      return parentKey;
   }
  
}
