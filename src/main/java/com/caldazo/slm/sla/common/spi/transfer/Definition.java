package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an SLA or template measures: its clauses and the threshold variables their rules use.
 */
public class Definition implements Serializable
{
    private static final long serialVersionUID = 1L;

    final List<Clause>         clauses   = new ArrayList<Clause> ();
    final List<ThresholdValue> variables = new ArrayList<ThresholdValue> ();
}
