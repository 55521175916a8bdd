package com.caldazo.slm.sla.slam.ui.dv.container;

import com.caldazo.gui.application.dv.form.CTDVEmptyView;
import com.caldazo.gui.application.view.CTAsyncDetailView;

import java.awt.BorderLayout;

/**
 * General purpose view for container detail views.
 */
public class ContainerView extends CTAsyncDetailView {

  /**
   * Constructor: builds an instance of the ContainerView
   */
  public ContainerView() {
    // BorderLayout with the placeholder at CENTER lets the empty view fill the whole area.
    setLayout(new BorderLayout());

    // Initial empty panel
    CTDVEmptyView initialPanel = new CTDVEmptyView();
    add(initialPanel, BorderLayout.CENTER);
  }

}
