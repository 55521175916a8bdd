/*
 * Builds the SLA attributes detail view as three tabs, each a scroll pane around the general,
 * history or actions panel, placed inside a content panel that fills the view. setInfo passes one
 * SlaDetailViewInfo to all three panels, and the history panel also gets the source flag and the
 * source.
 */
package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.dv.form.CTDVPanelContainer;
import com.caldazo.gui.application.dv.form.CTDVScrollPane;
import com.caldazo.gui.application.dv.form.CTDVTabbedPane;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.view.CTAsyncDetailView;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.dv.SlaDetailViewInfo;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * SLA attributes detail view
 * 
 */
public class AttributesView extends CTAsyncDetailView {

  // Main content panel
  protected CTDVPanelContainer content = new CTDVPanelContainer();

  // General information panel
  private GeneralPanel general = new GeneralPanel();

  // History information panel
  private SlaHistoryPanel history = new SlaHistoryPanel();

  // Actions table view
  private SlaActionsPanel actions = new SlaActionsPanel();

  // Tabbed pane
  private CTDVTabbedPane tabbedPane = new CTDVTabbedPane();

  // ResourceBundle instance
  private DetailViewBundle bundle = DetailViewBundle.getUILocalResource();

  /**
   * Constuctor: builds an instance of AttributesView
   */
  public AttributesView() {
    // The component tree is built only here; setInfo merely refills the existing panels.
    initialize();
  }

  /**
   * Build the detailview frame
   */
  private void initialize() {
    // Each panel scrolls on its own and gets a 4px empty margin on every side.
    CTDVScrollPane generalPane = new CTDVScrollPane(general);
    generalPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    CTDVScrollPane historyPane = new CTDVScrollPane(history);
    historyPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    CTDVScrollPane actionsPane = new CTDVScrollPane(actions);
    actionsPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Tabs are added in the order General, History, Actions, so their indexes are 0, 1 and 2.
    tabbedPane.addTab(bundle.loadString("slac.attributes.label.general"), generalPane);
    tabbedPane.addTab(bundle.loadString("slac.attributes.label.history"), historyPane);
    tabbedPane.addTab("Actions", actionsPane);

    this.content.setLayout(new BorderLayout());
    this.content.add(tabbedPane, BorderLayout.CENTER);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(this.content, BorderLayout.CENTER);
  }

  /**
   * Set external information on the detail view
   * 
   * @param info
   *          the information to set
   */
  public void setInfo(CTDetailViewInfo info) {
    // Info of any other type is ignored, so the panels keep the values of the last SLA shown.
    if (info instanceof SlaDetailViewInfo && info != null) {
      // Retrieving informations
      SlaDetailViewInfo slaInfo = (SlaDetailViewInfo) info;
      Sla sla = slaInfo.getSla();

      // Updating sub panels
      general.setValues(sla);
      // When the SlaDetailViewInfo was built with the one-argument constructor, hasSource is false
      // and the source passed here is null.
      history.setValues(sla, slaInfo.hasSource(), slaInfo.getSource());
      actions.setValues(sla);
    }
  }

}
