/*
 * Refreshes or builds the node for terminated versions of one SLA, keyed by the SLA name under the
 * SLA id, which is the same id the container contexts use as their key. The terminated-node
 * contexts take that name as their parent key, so their nodes sit under this one.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeModifyContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedContainerNode;

public class SlaTermContNodeModifyContext implements CTNodeModifyContext {
   
   //
   // Members
   //
   
   private Sla sla = null;
   private Long parentKey = null;
   
   //
   // Constructors
   //
   
   public SlaTermContNodeModifyContext(Sla sla) {
      
      this.sla = sla;
      this.parentKey = new Long(this.sla.getId());  
   }

   //
   // CTNodeModifyContext methods
   //

   public void modifyNode(CTExplorerNodeBase node) {
      node.setUserObject(sla);
   }

   public CTExplorerNodeBase buildNode() {
      return new SlaTerminatedContainerNode(sla);
   }

   public Object getKey() {
      return sla.getName();
   }

   public Object getParentKey() {
      return parentKey;
   }
  
}
