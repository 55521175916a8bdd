package com.caldazo.slm.sla.common.spi.util;

import com.caldazo.slm.sla.common.spi.transfer.ThresholdValue;

/**
 * Finds a threshold variable by name: the rules of a copied clause refer to those of their new
 * SLA.
 */
public interface VariableResolver
{
    ThresholdValue getThreshVarValue (String name);
}
