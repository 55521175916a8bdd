/*
 * Pairs a container SLA with a raw list of its children for a container detail view; both are
 * stored as given and returned unchanged by the getters.
 */
package com.caldazo.slm.sla.slam.ui.dv.container;

import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.util.List;

public class SlaContainerDetailViewInfo implements CTDetailViewInfo {

  private Sla sla = null;

  private List children = null;

  public SlaContainerDetailViewInfo(Sla sla, List children) {
    this.sla = sla;
    this.children = children;
  }

  public Sla getSla() {
    return sla;
  }

  public List getChildren() {
    return children;
  }

}
