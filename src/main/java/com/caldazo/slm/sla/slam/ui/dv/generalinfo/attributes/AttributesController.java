/*
 * Controller for the SLA attributes view: buildView creates an AttributesView, initialize calls
 * its start(), and setDetailViewInfo hands the info to the view and then calls stop(). Both
 * methods cast view to AttributesView, which matches what buildView returns.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.controller.CTDetailViewController;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTDetailView;

/**
 * Controller for SLA attributes detail view
 */
public class AttributesController extends CTDetailViewController {

  public CTDetailView buildView() {
    return new AttributesView();
  }

  /**
   * @see com.caldazo.gui.application.controller.CTController#initialize()
   */
  public void initialize() {
    AttributesView attributesView = (AttributesView) view;
    attributesView.start();
  }

  /**
   * @see com.caldazo.gui.application.controller.CTDetailViewController#setDetailViewInfo(com.caldazo.gui.application.spi.CTDetailViewInfo)
   */
  public boolean setDetailViewInfo(CTDetailViewInfo info) {
    AttributesView attributesView = (AttributesView) view;
    attributesView.setInfo(info);
    // stop() runs only after setInfo has refilled the panels, pairing with the start() in
    // initialize; true is returned even when setInfo ignores the info.
    attributesView.stop();
    return true;
  }

  /**
   * @see com.caldazo.gui.application.controller.CTController#reset()
   */
  public void reset() {

  }

}
