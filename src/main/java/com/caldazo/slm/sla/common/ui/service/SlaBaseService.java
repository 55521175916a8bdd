package com.caldazo.slm.sla.common.ui.service;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * The GUI service of SLAs or SLA templates, as the clause editor uses it.
 */
public interface SlaBaseService {

	SlaBase getCompleteSlaBase(SlaBase base);

	void updateSlaBase(SlaBase base);
}
