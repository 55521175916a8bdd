package com.caldazo.slm.sla.eval.publisher;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENBatch;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENTransport;

import java.io.IOException;

/**
 * A publisher of the evaluator: it turns the triggers it is handed into notifications (SENs) and
 * collects them in its current batch. A batch goes to the publisher's queue of the SEN transport
 * when it is full, and at the latest one flush period (configuration "service"/"eval/publisher":
 * batchsize, flushperiod in milliseconds) after the last flush. A subclass adds to the batch and
 * flushes it while the publisher's lock is held, as {@link PublisherManager} does.
 */
public abstract class AbstractPublisher
{
    private static final CTLogger LOGGER = LoggingManager.getLogger (AbstractPublisher.class);

    protected final CTLogger logger = LoggingManager.getLogger (getClass ());

    private final String publisherId;
    private final String queueName;
    private final int    batchSize;

    protected SENBatch      currentBatch;
    protected final Flusher flusher;

    protected AbstractPublisher (String publisherId, String queueName)
    {
        this.publisherId = publisherId;
        this.queueName = queueName;
        URLPropertiesConfiguration conf;
        try
        {
            conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance ().lookup ("service", "eval/publisher");
        }
        catch (CTException e)
        {
            throw new IllegalStateException (e);
        }
        batchSize = Integer.parseInt (conf.getProperty ("batchsize", "100"));
        currentBatch = new SENBatch (batchSize);
        flusher = new Flusher (Long.parseLong (conf.getProperty ("flushperiod", "1000")));
        flusher.start ();
    }

    /**
     * Turns the trigger into notifications of this publisher's kind, if the SLA asks for them.
     */
    public abstract void publish (TriggerData triggerData);

    public String getQueueName ()
    {
        return queueName;
    }

    /**
     * Sends the current batch, if it holds any notification, and starts a new one.
     */
    protected synchronized void flush ()
    {
        SENBatch batch = currentBatch;
        currentBatch = new SENBatch (batchSize);
        if (batch.isEmpty ())
            return;
        try
        {
            SENTransport.getInstance ().send (queueName, publisherId, batch.toByteArray ());
        }
        catch (SENException | IOException e)
        {
            LOGGER.error (3, new Object[] { queueName }, e);
        }
    }

    /**
     * Flushes the batch when a flush period has passed since the time last set.
     */
    protected final class Flusher extends Thread
    {
        private final long    period;
        private volatile long time = System.currentTimeMillis ();

        Flusher (long period)
        {
            super (queueName + " flusher");
            setDaemon (true);
            this.period = period;
        }

        public void setTime (long time)
        {
            this.time = time;
        }

        public void run ()
        {
            while (true)
            {
                try
                {
                    Thread.sleep (Math.max (1, time + period - System.currentTimeMillis ()));
                }
                catch (InterruptedException e)
                {
                    return;
                }
                long now = System.currentTimeMillis ();
                if (now - time >= period)
                {
                    flush ();
                    setTime (now);
                }
            }
        }
    }
}
