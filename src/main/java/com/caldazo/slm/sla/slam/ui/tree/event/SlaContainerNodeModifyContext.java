/*
 * Updates or rebuilds the container node of one SLA from a changed SLA. It uses the same keys as
 * the container create context (SLA id as key, customer as parent key), so it targets the node
 * that context made. modifyNode passes the SLA to the node as either a deleted or a modified
 * version, chosen by the delete flag.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeModifyContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;

public class SlaContainerNodeModifyContext implements CTNodeModifyContext {
   
   //
   // Members
   //

   private Sla sla = null;
   private boolean isDelete = false;
   private Long key = null;

   //
   // Constructors
   //
   
   public SlaContainerNodeModifyContext(Sla sla, 
                                        boolean isLifecycleAction) {
      
      // The two-argument form always treats the change as a modification, never as a deletion.
      this(sla, isLifecycleAction, false);
   }

   
   public SlaContainerNodeModifyContext(Sla sla, 
                                        boolean isLifecycleAction,
                                        boolean isDelete) {
      
      this.sla = sla;
      this.key = new Long(this.sla.getId());
      this.isDelete = isDelete;      
   }

   //
   // CTNodeModifyContext methods
   //

   public void modifyNode(CTExplorerNodeBase node) {
      
      // The node must be a SlaContainerNode; any other node type throws ClassCastException.
      SlaContainerNode containerNode = (SlaContainerNode)node;
       
      if (this.isDelete)
         containerNode.versionDeleted(sla);
      else
         containerNode.versionModified(sla); 
   }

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
