package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;

/**
 * Told when the compromised (validation) marks of an SLA change.
 */
public interface StateNotifier
{
    void onValidationChange (SlaBase slaBase);
}
