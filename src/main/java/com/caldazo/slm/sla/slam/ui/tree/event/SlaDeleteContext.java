/*
 * Gives handlers of a deletion access to the SLA being removed.
 */
package com.caldazo.slm.sla.slam.ui.tree.event;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public interface SlaDeleteContext {

  //
  // Member Methods
  //
  
  public Sla getSla();
 
  
}
