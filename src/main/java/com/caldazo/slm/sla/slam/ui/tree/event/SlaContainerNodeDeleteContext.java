/*
 * Carries an SLA into tree node deletion, keying the node by the SLA id boxed as a Long and its
 * parent node by the SLA's customer.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.gui.application.explorer.tree.spi.CTNodeDeleteContext;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public class SlaContainerNodeDeleteContext implements CTNodeDeleteContext  {

   //
   // Members
   //
   
   protected Sla sla = null;
   private Long key = null;
   
   //
   // Constructors
   //
   
   public SlaContainerNodeDeleteContext(Sla sla) {
      
      this.sla = sla;
      // The key is taken once, so a null sla fails here and later id changes don't alter getKey.
      this.key = new Long(sla.getId());
   }

   public Object getKey() {
      return key;
   }

   public Object getParentKey() {
      return sla.getCustomer();
   }
   
   
  
}
