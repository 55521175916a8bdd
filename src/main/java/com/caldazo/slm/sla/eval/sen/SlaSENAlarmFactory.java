package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;

import java.io.IOException;

/**
 * A {@link SENFactory} that creates {@link SlaSENAlarmImpl} objects.
 */
public class SlaSENAlarmFactory implements SENFactory {
    
    /** 
     * static factory field for singleton creation 
     */
    private static final SlaSENAlarmFactory instance = new SlaSENAlarmFactory();
    
    /** 
     * local instance of the logger 
     */
    private static final CTLogger logger = LoggingManager.getLogger(SlaSENAlarmFactory.class);
    
    /**
     * Retrieves the Singleton instance
     * @return the undying, unmatchable, Singleton itself.
     */
    public static SlaSENAlarmFactory getSlaSENAlarmFactory() {
        // Created eagerly when the class loads, so every caller shares this single stateless
        // factory.
        return instance;
    }        
    
    /**
     * Constructs the SEN from the TriggerData object.
     * @param td
     * @return a new SEN emittable
     * @throws SENException
     */    
    public SEN makeSENAlarm(final TriggerData td) throws SENException {
        // The constructor reads the SLA, new clause level, KQI value, intervals and evaluation
        // time from td without null checks, so those must be present.
        return new SlaSENAlarmImpl(td);
    }        


    /**
     * Constructs the SEN from various args.
     * @throws SENException
     */    
    public SEN makeSENAlarm(
        final String sla,
        final long slaId, // examine whether this is required in TCM external representation
        final int slaState,
        final String cust,
        final String cls,
        final long clsElemId, // examine whether this is required in TCM external representation
        final Integer clsLvl, // examine whether this is required in TCM external representation
        final String kqiName,
        final double kqiValue,
		final boolean kqiUnitIsPercent, 
		final long tStart, 
        final long tEnd,
        final String resourceType, 
        final String[] resourceName,
        final String rollupLevel, 
        final String gi, 
        final Float acc, 
        final Double wt,
        final String ruleExpression,
        final String ruleScheduleQualifier,
        final String serviceName,
        final String serviceElementName,
        final long tEvent, 
        final String sysId, 
        final String subsysId, 
        final Integer tz
        ) throws SENException {

        // The argument order must match the SlaSENAlarmImpl constructor exactly, because several
        // neighbours share a type and a swap still compiles. clsLvl must not be null because init
        // unboxes it.
        return new SlaSENAlarmImpl(
            sla, slaId, slaState, 
            cust,
            cls, clsElemId, clsLvl, 
            kqiName, kqiValue, kqiUnitIsPercent, tStart, tEnd,
            resourceType, resourceName, rollupLevel, gi, 
            acc, wt, ruleExpression, ruleScheduleQualifier,
            serviceName, serviceElementName,
            tEvent, sysId, subsysId, tz);
    }        


    /**
     * Builds a new <code>SEN</code> for the concrete implementation.
     * @param bytes the known byte array version of the data
     * @return a <code>SEN</code>.
     */
    public SEN makeSEN(final byte[] bytes) throws SENException {
        // Both decode failures are rethrown as SENException, so callers of the SENFactory contract
        // handle a single checked type.
        SlaSENAlarmImpl sen = null;
        try {
            sen = new SlaSENAlarmImpl(bytes);
        } catch (final ClassNotFoundException e) {
            throw new SENException(e);
        } catch (final IOException e) {
            throw new SENException(e);
        }
        return sen;
    }
}
