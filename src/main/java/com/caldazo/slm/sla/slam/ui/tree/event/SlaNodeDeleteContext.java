/*
 * Identifies the SLA version node to remove by the same keys as SlaNodeCreateContext, version id
 * under SLA id. It hands the SLA to deletion handlers through SlaDeleteContext. The parent key is
 * computed once in the constructor, while the key is built on each call.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTNodeDeleteContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public class SlaNodeDeleteContext implements CTNodeDeleteContext, SlaDeleteContext  {

   //
   // Members
   //
   
   protected Sla sla = null;
   private Long parentKey = null;
   
   //
   // Constructors
   //
   
   public SlaNodeDeleteContext(Sla sla) {
      
      this.sla = sla;
      this.parentKey = new Long(this.sla.getId());
     
   }

   public Object getKey() {
      return new Long(sla.getVersionId());
   }

   public Object getParentKey() {
      return parentKey;
   }

   public Sla getSla() {
      return sla;
   }
    
}
