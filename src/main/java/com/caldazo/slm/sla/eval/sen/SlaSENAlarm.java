package com.caldazo.slm.sla.eval.sen;

import com.caldazo.sen.spi.SENAlarm;

/**
 * The <code>SlaSENAlarm</code> interface represents the SLA specific data that is to be streamed 
 * as notifications when a clause level change is detected on SLA evaluation.
 */
public interface SlaSENAlarm extends SENAlarm {
    
    /**
     * @return the name of the SLA.
     */
    String getSlaName();
    
    /**
     * @return the state of the Slaclause level change that occurred on SLA evaluation.
     */
    int getSlaState();
    
    /**
     * @return the name of the customer associated with the SLA.
     */
    String getCustomerName();
    
    /**
     * @return the name of the clause related to the SLA clause level change.
     */
    String getClauseName();
    
    /**
     * @return the name KQI provoking the SLA clause level change.
     */
    String getKqiName();

    /**
     * @return the the KQI value provoking the SLA clause level change.
     */
    double getKqiValue();
    
    /**
     * @return the long value for the start time used during the SLA clause evaluation.
     */
    long getStartTime();
    
    /**
     * @return the long value for the end time used during the SLA clause evaluation.
     */
    long getEndTime();
    
    /**
     * @return the resource type assigned to this KQI.
     */
    String getResourceType();

    /**
     * @return the resources in the customer assigned to this KQI.
     */
    String[] getResourceName();
    
    /** 
     * @return Rollup level or Level of Agregation (LoA) to which the clause belongs.
     */
    String getRollupLevel();

    /** 
     * @return the "Group Identifier"
     */
    String getGi();

    /**
     * @return Accuracy value.
     */
    float getAccuracy();

    /**
     * @return weight, if exists, else null
     */
    Double getWeight();
    
    /**
     * @return the rule expression for value and operator.
     */
    String getRuleExpression();
    
    /**
     * @return schedule qualifier.
     */
    String getRuleScheduleQualifier();
    
    /**
     * @return service name in customer.
     */
    String getServiceName();
    
    /**
     * @return service element name in customer.
     */    
    String getServiceElementName();
}
