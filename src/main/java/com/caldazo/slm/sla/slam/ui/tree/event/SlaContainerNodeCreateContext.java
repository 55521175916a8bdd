/*
 * Tells the explorer tree how to build the container node for one SLA and where it goes. buildNode
 * wraps the SLA in a SlaContainer inside a SlaContainerNode. The node is keyed by the SLA id as a
 * Long and parented by the SLA's customer value.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeCreateContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;

public class SlaContainerNodeCreateContext implements CTNodeCreateContext {

   private Sla sla = null;
   private Long key = null;
   
   public SlaContainerNodeCreateContext(Sla sla) {
      this.sla = sla;
      key = new Long(sla.getId()); 
   }
   
   //
   // CTNodeCreateContext methods
   //
   
   public CTExplorerNodeBase buildNode() {
      return new SlaContainerNode(new SlaContainer(sla));
   }
   
   public Object getKey() {
      return key;
   }

   public Object getParentKey() {
      return sla.getCustomer();
   }
  
}
