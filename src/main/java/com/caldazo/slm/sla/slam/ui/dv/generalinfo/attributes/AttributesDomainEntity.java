package com.caldazo.slm.sla.slam.ui.dv.generalinfo.attributes;

import com.caldazo.gui.application.domain.spi.CTDomainEntityAdapter;
import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;

/**
 * Domain entity for the SLA attributes detail view.
 */
public class AttributesDomainEntity extends CTDomainEntityAdapter {

  /**
   * Constructor: builds an entity which can provide view name, description,...
   * 
   * @param data
   *          the parent domain entity
   */
  public AttributesDomainEntity(Object data) {
    super(data);

    // Fill in some mandatory fields
    DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
    // Both texts come from the UI bundle for the current locale. A changed key must also exist in
    // that bundle.
    this.name = bundle.loadString("slac.attributes.label.entity.attributes");
    this.description = bundle.loadString("slac.attributes.description.entity.sla.attributes");

    // Set view icon
    setIcon(CTIcon.getIcon("icon.properties"));

  }
}
