/*
 * Refreshes an SLA version node with a changed SLA. The node is found by the same version-id key
 * and SLA-id parent key that the create and delete contexts use. buildNode makes a new SlaNode
 * from the same SLA.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeModifyContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaNode;

public class SlaNodeModifyContext implements CTNodeModifyContext {
   
   //
   // Members
   //
   
   private Sla sla = null;
   private Long parentKey = null;
   
   //
   // Constructors
   //
   
   public SlaNodeModifyContext(Sla sla) {
      
      this.sla = sla;
      this.parentKey = new Long(this.sla.getId());
     
   }

   //
   // CTNodeModifyContext methods
   //

   public void modifyNode(CTExplorerNodeBase node) {
      // Only the node's user object is replaced; the node object itself is kept and no children
      // are touched here.
      node.setUserObject(sla);
   }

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
