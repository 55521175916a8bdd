package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.io.Serializable;

/**
 * The runtime state of an SLA or clause as evaluated: its conditional level, with the KQI value
 * and the rule that set it where there are any.
 */
public class State implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int         state;
    private final long        version;
    private final KQIValue    kqi;
    private final RuleContext rule;

    public State (int state, long version)
    {
        this (state, version, null, null);
    }

    public State (int state, long version, KQIValue kqi, RuleContext rule)
    {
        this.state = state;
        this.version = version;
        this.kqi = kqi;
        this.rule = rule;
    }

    public int getState ()
    {
        return state;
    }

    public long getVersion ()
    {
        return version;
    }

    public KQIValue getKqi ()
    {
        return kqi;
    }

    public RuleContext getRule ()
    {
        return rule;
    }

    public String toString ()
    {
        return "state " + state;
    }
}
