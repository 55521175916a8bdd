/*
 * Receives the elements shared by SLA and template provisioning XML as start and end calls, so one
 * processor can build both. The XML element classes cast their processor to this type and forward
 * each element to the matching call. Start calls carry the element's SAX attributes; end calls
 * carry nothing.
 */
package com.caldazo.slm.sla.common.provision.processor;

import org.xml.sax.Attributes;

/**
 * Builds the parts shared by SLAs and templates from the elements of a provisioning request.
 */
public interface SlaBaseBroker
{
    /**
     * Elements such as thresholdVar, dayPatternElement, timeInterval, resource, resourceGroup and
     * condition have only a start call, so all they pass comes from their attributes.
     */
    void thresholdVarsStart (Attributes attributes);

    void thresholdVarsEnd ();

    void thresholdVarStart (Attributes attributes);

    void schedulesStart (Attributes attributes);

    void schedulesEnd ();

    void scheduleStart (Attributes attributes);

    void scheduleEnd ();

    void scheduleElementStart (Attributes attributes);

    void scheduleElementEnd ();

    void dayPatternStart (Attributes attributes);

    void dayPatternEnd ();

    void dayPatternElementsStart (Attributes attributes);

    void dayPatternElementsEnd ();

    void dayPatternElementStart (Attributes attributes);

    void timePatternStart (Attributes attributes);

    void timePatternEnd ();

    void timeIntervalsStart (Attributes attributes);

    void timeIntervalsEnd ();

    void timeIntervalStart (Attributes attributes);

    void clausesStart (Attributes attributes);

    void clausesEnd ();

    void clauseStart (Attributes attributes);

    void clauseEnd ();

    void clauseElementStart (Attributes attributes);

    void clauseElementEnd ();

    void resourceStart (Attributes attributes);

    void resourceGroupStart (Attributes attributes);

    void rulesStart (Attributes attributes);

    void rulesEnd ();

    void ruleStart (Attributes attributes);

    void ruleEnd ();

    void conditionStart (Attributes attributes);
}
