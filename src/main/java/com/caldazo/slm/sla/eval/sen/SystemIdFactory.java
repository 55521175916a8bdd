package com.caldazo.slm.sla.eval.sen;

import com.caldazo.slm.sla.eval.publisher.TriggerData;

/**
 * The system ids of the evaluator's notifications, the managed objects they are about. An alarm
 * (class SLA_CLAUSE) names the clause, "customer/SLA/clause", and the clause element as its
 * subsystem; an SLA state notification (class SLA) names the SLA, "customer/SLA", and the clause as
 * its subsystem.
 */
final class SystemIdFactory
{
    private SystemIdFactory ()
    {
    }

    static String makeSystemId (TriggerData td)
    {
        return td.getSla ().getCustomer () + "/" + td.getSla ().getName () + "/" + td.getClauseName ();
    }

    static String makeSubSystemId (TriggerData td)
    {
        return String.valueOf (td.getClauseElement_Id ());
    }

    static String makeSystemId (SlaStateSEN sen)
    {
        return sen.getCustomerName () + "/" + sen.getSlaName ();
    }

    static String makeSubSystemId (SlaStateSEN sen)
    {
        return sen.getClauseName ();
    }
}
