/*
 * Hands each evaluator trigger to a fixed list of publishers, built once by the lazily created
 * singleton. Each publisher is called while holding that publisher's own monitor. A publisher that
 * throws a runtime exception is logged and skipped, and the loop goes on to the next one.
 */
package com.caldazo.slm.sla.eval.publisher;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.eval.publisher.alarm.AlarmPublisher;
import com.caldazo.slm.sla.eval.publisher.email.EmailPublisher;
import com.caldazo.slm.sla.eval.publisher.snmp.SnmpPublisher;

/**
 * Hands each trigger of the evaluator to the alarm, e-mail and SNMP publishers. A publisher that
 * fails on a trigger does not keep it from the others.
 */
public final class PublisherManager
{
    private static final CTLogger logger = LoggingManager.getLogger (PublisherManager.class);
    private static PublisherManager instance;

    private final AbstractPublisher[] publishers;

    private PublisherManager ()
    {
        // Each AbstractPublisher constructor reads the publisher configuration and starts its
        // flusher thread, so the first call to instance starts three daemon threads; the array
        // order is the order in which every trigger reaches them.
        publishers = new AbstractPublisher[] { new AlarmPublisher (), new EmailPublisher (), new SnmpPublisher () };
    }

    public static synchronized PublisherManager instance ()
    {
        if (instance == null)
            instance = new PublisherManager ();
        return instance;
    }

    public void publish (TriggerData triggerData)
    {
        for (AbstractPublisher publisher : publishers)
        {
            try
            {
                // AbstractPublisher.flush is synchronized on the same object, so holding this lock
                // keeps the Flusher thread from swapping out the current batch while publish adds
                // to it.
                synchronized (publisher)
                {
                    publisher.publish (triggerData);
                }
            }
            catch (RuntimeException e)
            {
                // Only RuntimeException is caught here; an Error still leaves the loop and the
                // remaining publishers never see the trigger.
                logger.error (4, new Object[] { publisher.getQueueName () }, e);
            }
        }
    }
}
