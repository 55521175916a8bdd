/*
 * Turns an SLA evaluation trigger into one alarm SEN and queues it in the inherited batch. publish
 * drops triggers marked out of date and triggers with no SLA. It then asks the SLA's action list
 * for the alarm actions at the new SLA level. Only when at least one action exists does it build a
 * single SEN through the shared alarm factory, however many actions match. When the batch reports
 * it is full, the batch is flushed and the flusher time is set to now.
 */
package com.caldazo.slm.sla.eval.publisher.alarm;

import com.caldazo.sen.SENException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.AbstractPublisher;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmFactory;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;

/**
 * Receive triggers for Alarm Genaeration and populate SEN.
 *
 */
public final class AlarmPublisher
extends AbstractPublisher
{

	/**
	 * Publisher Queue Name.
	 */
	private static final String PUBLISHER_QUEUE_NAME = "Evaluator:Alarm Publisher";
	
	/* Get Slm Sen Instance */
	private static final SlaSENAlarmFactory slaAlarmFactory = SlaSENAlarmFactory.getSlaSENAlarmFactory();
	
	/**
	 * Standard constructor.
	 */
	public AlarmPublisher()
	{
		super("EVALALARM", PUBLISHER_QUEUE_NAME);
	}
	
	@Override
	public void publish(TriggerData triggerData)
	{
		if (triggerData.isOutOfDate())
		{
			if (logger.isDebug1On())
				logger.debug1("OutOfDate: Current snapshot time is before the previous evaluated snapshot time");
			
			return;
		}
		
		Sla sla = triggerData.getSla();
		if(sla==null)
		{
			logger.error(25);
			return;		
		}

		int newSlaLvl = triggerData.getNewSlaLvl();
		
		/*
		 * Extract List of AlarmActions EVal Alarms to be populated.
		 */
		AlarmAction almActs[] = sla.getActionList().getAlarmActions(newSlaLvl);		
		
		if( almActs.length <= 0)
		{
			if (logger.isDebug1On())
				logger.debug1("Sla (" + sla + ") not enabled for Alarm " + 
						"generation for Sla level (" +  newSlaLvl  + ")");
			
			return;
		}
		
		SEN sen = createSen(triggerData);
		if (sen == null)
		{
			if (logger.isDebug1On())
				logger.debug1("TriggerData cannot be mapped to SEN for Sla : " + sla);
			
			return;
		}
		
		if (logger.isDebug4On())
			logger.debug4("Publish: " + sen);
		
		// addSen returns true once the batch is full, so the flush happens right away and the
		// flusher records that moment.
		boolean full = currentBatch.addSen(sen);
		
		if (full)
		{
			super.flush();
			flusher.setTime(System.currentTimeMillis());
		}
	}
	
	private SEN createSen(TriggerData triggerData)
	{
		SEN sen = null;
		
		try
		{
			// A SENException is logged and turned into null, so publish can drop the trigger
			// without throwing.
			sen = slaAlarmFactory.makeSENAlarm(triggerData);
			
		} catch (SENException ex)
		{
			logger.error(ex);
			return null;
		}
		
		return sen;
	}
}
