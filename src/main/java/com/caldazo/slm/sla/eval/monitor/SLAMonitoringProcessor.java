package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.TimeInterval;
import com.caldazo.slm.sla.eval.publisher.PublisherManager;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.util.Date;

/**
 * Class representing the monitoring of an SLA and its associated collection of MonitoringProcessors
 * (ie 1 MonitoringProcessor for each Clause belonging to the SLA.)
 * 
 * Holds the calculated state of the SLA, derived from the states of its clauses.
 * 
 * processState() is called when a clause has a state transition and therefore
 * requires the SLA's calculated state to be evaluated. The result is published.
 * 
 * If the transition is out of date, the clause state is immediately set back to
 * its previous value and the SLA state is left unchanged.
 * 
 */
public class SLAMonitoringProcessor {
    private final Long id;
    MonitoringProcessor[] monitors;
    int [] states;
    int oldState;
    int state;
    long end;
    Sla sla;

    long version = 0;  // SLA version
    private final CTLogger trace = LoggingManager.getLogger(getClass());
    private final StateComparator stateComparator = StateComparator.instance();
    private final String name;

    /**
     * Constructor
     * @param sla Sla
     */
    public SLAMonitoringProcessor(Sla sla) {
        this.id = new Long(sla.getVersionId());
        this.sla = sla;
        this.name = sla.getName();
    }

    /**
     * Sets the clause monitors and calculates the SLA state from their current levels
     * @param monitors MonitoringProcessor[]
     */
    void setClauses(MonitoringProcessor [] monitors) {
        this.monitors = monitors ;
        this.states = new int [monitors.length] ;
        for (int i = 0; i < monitors.length; ++i) {
            // states stays parallel to monitors, so a clause's index here is the idx expected by
            // processState.
            states[i] = monitors[i].oldLevel ;
        }
        // The first call sees the field default of 0 as the previous state.
        this.oldState = this.state;
        this.state = stateComparator.state(states);
    }
    
    /**
     * setClauses must run first, and idx must be below monitors.length.
     */
    public void processState(int idx, int state, boolean fromHistory, TimeInterval time, State stateMessage, long creationTime) {
        oldState = this.state;
        // The previous clause state is kept for the trigger data and for restoring after a history
        // replay.
        int saveClauseState = states[idx] ;
        states[idx] = state ;
        int newState = stateComparator.state(states);

        // The version increments on every call, including history replays.
        sla.setState(new State(newState, ++version, null, null));

        if (trace.isDebug4On()) trace.debug4(name + "state is " + oldState + " -> " + newState + " for " + time.toString());
        // this.state is still the pre-transition SLA state here, so it is passed as the old value
        // and newState as the new.
        TriggerData td = new TriggerData(monitors[idx].getClauseName(),
                monitors[idx].getClauseId(),
                monitors[idx].getClauseElementId(),
                this.id,
                monitors[idx].clause.getRollupLevel().getName(), // rp name,
                null,
                stateMessage,
                new Date(),
                time,
                this.state, // old SLA
                newState, // new SLA
                saveClauseState, // old Clause state
                fromHistory,
                sla,
                creationTime,
                this.monitors[idx].getClauseSource(),
                this.monitors[idx].getKqiUnitType());

        PublisherManager.instance().publish(td);
        // Replayed transitions are published but then undone, leaving the clause state, SLA state
        // and end unchanged.
        if (fromHistory) {
            // put it back
        	states[idx] = saveClauseState ;
        } else {
            this.state = newState;
            this.end = time.end;
        }
    }

    /**
     * return the Id of this SLA
     */
    public Long getId () {
        return this.id;
    }

    public MonitoringProcessor [] getClauses() {
        return this.monitors ;
    } // end-getClauses
    
    /**
     * Method to retrieve this observer's State, {@link #state}
     * @return state int
     */
    public int getState() {
        return this.state;
    }

    public Sla getSla() {
        return this.sla;
    }

}
