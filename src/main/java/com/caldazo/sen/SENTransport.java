package com.caldazo.sen;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;

import java.util.Properties;
import java.util.function.Consumer;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The transport of notification batches: JMS queues of the message broker that the JNDI settings
 * of the configuration "service"/"eval/publisher" name (the system property com.caldazo.sen.url,
 * when set, is the broker URL instead). A batch is one bytes message on the queue of its
 * publisher, with the publisher's id as the string property "publisher".
 */
public final class SENTransport
{
    public static final String PUBLISHER_PROPERTY = "publisher";
    public static final String URL_PROPERTY = "com.caldazo.sen.url";

    private static final CTLogger logger = LoggingManager.getLogger (SENTransport.class);
    private static SENTransport instance;

    private final Connection connection;

    private SENTransport (ConnectionFactory factory) throws JMSException
    {
        connection = factory.createConnection ();
        connection.start ();
    }

    /**
     * @return the transport of the configured broker.
     */
    public static synchronized SENTransport getInstance () throws SENException
    {
        if (instance == null)
        {
            try
            {
                URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance ()
                    .lookup ("service", "eval/publisher");
                Properties environment = new Properties ();
                environment.putAll (conf.getProperties ());
                if (System.getProperty (URL_PROPERTY) != null)
                    environment.setProperty (Context.PROVIDER_URL, System.getProperty (URL_PROPERTY));
                InitialContext context = new InitialContext (environment);
                instance = new SENTransport ((ConnectionFactory) context.lookup ("ConnectionFactory"));
            }
            catch (CTException | NamingException | JMSException e)
            {
                throw new SENException (e);
            }
        }
        return instance;
    }

    /**
     * @return a transport over its own connection of the factory.
     */
    public static SENTransport connect (ConnectionFactory factory) throws SENException
    {
        try
        {
            return new SENTransport (factory);
        }
        catch (JMSException e)
        {
            throw new SENException (e);
        }
    }

    public synchronized void send (String queue, String publisherId, byte[] batch) throws SENException
    {
        try (Session session = connection.createSession (false, Session.AUTO_ACKNOWLEDGE))
        {
            BytesMessage message = session.createBytesMessage ();
            message.setStringProperty (PUBLISHER_PROPERTY, publisherId);
            message.writeBytes (batch);
            try (MessageProducer producer = session.createProducer (session.createQueue (queue)))
            {
                producer.send (message);
            }
        }
        catch (JMSException e)
        {
            throw new SENException (e);
        }
    }

    /**
     * Hands each notification of the batches arriving on the queue, rebuilt by the factory, to the
     * receiver, in the order sent; until the transport is closed.
     */
    public void receive (String queue, final SENFactory factory, final Consumer<SEN> receiver) throws SENException
    {
        try
        {
            Session session = connection.createSession (false, Session.AUTO_ACKNOWLEDGE);
            session.createConsumer (session.createQueue (queue)).setMessageListener (message -> {
                try
                {
                    BytesMessage bytes = (BytesMessage) message;
                    byte[] batch = new byte[(int) bytes.getBodyLength ()];
                    bytes.readBytes (batch);
                    for (SEN sen : SENBatch.read (batch, factory))
                        receiver.accept (sen);
                }
                catch (Exception e)
                {
                    logger.error (2, new Object[] { queue }, e);
                }
            });
        }
        catch (JMSException e)
        {
            throw new SENException (e);
        }
    }

    public void close () throws JMSException
    {
        connection.close ();
    }
}
