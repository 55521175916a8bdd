package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;

/**
 * The runtime state of an SLA or clause as evaluated: its conditional level.
 */
public class State implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int  state;
    private final long version;

    public State (int state, long version)
    {
        this.state = state;
        this.version = version;
    }

    public int getState ()
    {
        return state;
    }

    public long getVersion ()
    {
        return version;
    }

    public String toString ()
    {
        return "state " + state;
    }
}
