/*
 * Turns SLA state changes into SENs for SLAs that have SNMP actions at their new level, and adds
 * them to the batch inherited from AbstractPublisher. publish drops stale triggers, triggers
 * without an SLA and levels with no SNMP action, builds the SEN through a factory shared by the
 * class, and flushes when the batch reports it is full.
 */
package com.caldazo.slm.sla.eval.publisher.snmp;

import com.caldazo.sen.SENException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.AbstractPublisher;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;

/**
 * This class represents a SNMP Publisher for the Slm domain
 */
public final class SnmpPublisher extends AbstractPublisher {
	
	/**
	 * One factory instance is fetched when the class loads and is shared by every publisher
	 * instance.
	 */
	private static final SlaStateSENFactory senSlaStateFactory = SlaStateSENFactory.getSENSlaStateFactory();
	
	private static final String PUBLISHER_QUEUE_NAME   = "Evaluator:SNMP Publisher";
	
	public SnmpPublisher() {
		super("EVALSNMP", PUBLISHER_QUEUE_NAME);
	}
	
	/**
	 * Publishes the SLA State event as a SEN, if the SLA has SNMP actions for the new SLA level.
	 * @param triggerData the trigger data to be published
	 */
	@Override
	public void publish(TriggerData triggerData) {
	    
        // Stale triggers are rejected first, so no SLA lookup or SEN is built for them.
        if( triggerData.isOutOfDate() ){
            if (logger.isDebug1On())
                logger.debug1("OutOfDate: Current snapshot time is before the previous evaluated snapshot time");
            return;
        }
        
        Sla sla = triggerData.getSla();
        if( sla == null ){
            logger.error(25);
            return;
        }

        int newSlaLvl = triggerData.getNewSlaLvl();
        SnmpAction[] snmpActs = sla.getActionList().getSnmpActions(newSlaLvl);
        // An empty array means the SLA defines no SNMP action for the new level, so nothing is
        // published.
        if( snmpActs.length <= 0 ){
            if (logger.isDebug1On())
                logger.debug1("Sla (" + sla + ") not enabled for SNMP " +
                              "generation for Sla level (" + newSlaLvl + ")");
            return;    
        }
        

        // A null here comes from createSen, which has already logged the factory error.
        SEN sen = createSen(triggerData);
        if ( sen == null ){
            if (logger.isDebug1On())
                logger.debug1("Snapshot cannot be mapped to SEN for sla:" + sla);
            return;
        }

        if ( logger.isDebug4On() )
            logger.debug4("Publish: " + sen);
        // addSen returns true when the batch is full; the flush time is then recorded on the
        // flusher.
        boolean full = currentBatch.addSen(sen);
        if(full) {
            super.flush();
            flusher.setTime(System.currentTimeMillis());
        }
        
	}
	
	
	/**
	 * Converts a SENException from the factory into a logged error and a null result, so publish
	 * only needs a null check.
	 */
	private SEN createSen(TriggerData triggerData) {
	    SEN sen = null;
	    try {
	        sen = senSlaStateFactory.makeSEN(triggerData);
	    } catch (SENException ex ) {
	        logger.error(ex);
	        sen = null;
        }
        return sen;
	}
	
}
