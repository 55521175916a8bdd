/*
 * At construction, opens a connection, a non-transacted auto-acknowledge session and a publisher
 * on one named topic, then publishes text messages through them until shutdown closes the
 * connection. The JNDI context is built from the configuration set and closed as soon as the
 * factory is found. Each failure, whether reading settings, naming or JMS, is rethrown as
 * JMSConnectionException with its cause.
 */
package com.caldazo.jms;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A publisher on one topic of the message broker. The broker is reached through JNDI with the
 * settings of the configuration set jms/broker, which name the factory "TopicConnectionFactory".
 */
public class JMSPublisherConnection {

	private TopicConnection connection;

	private TopicSession session;

	private TopicPublisher publisher;

	public JMSPublisherConnection(String topicName) throws JMSConnectionException {
		try {
			Properties props = ConfigurationManager.getInstance().lookup("jms", "broker");
			InitialContext ctx = new InitialContext(props);
			TopicConnectionFactory factory = (TopicConnectionFactory) ctx.lookup("TopicConnectionFactory");
			ctx.close();
			connection = factory.createTopicConnection();
			session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			publisher = session.createPublisher(session.createTopic(topicName));
		} catch (IOException e) {
			throw new JMSConnectionException("Cannot read the broker settings: " + e.getMessage(), e);
		} catch (NamingException e) {
			throw new JMSConnectionException("Cannot find the broker: " + e.getMessage(), e);
		} catch (JMSException e) {
			// The connection is created only after the settings and naming steps, so only a JMS
			// failure can leave one open. It is closed here, and a failure to close is dropped so
			// that the open failure is the one reported.
			try {
				shutdown();
			} catch (JMSConnectionException ignore) {
			}
			throw new JMSConnectionException("Cannot open topic " + topicName + ": " + e.getMessage(), e);
		}
	}

	public void publishTextMessage(String text) throws JMSConnectionException {
		try {
			publisher.publish(session.createTextMessage(text));
		} catch (JMSException e) {
			throw new JMSConnectionException("Cannot publish: " + e.getMessage(), e);
		}
	}

	public TopicPublisher getTopicPublisher() {
		return publisher;
	}

	public TopicSession getTopicSession() {
		return session;
	}

	/**
	 * Closes the connection to the broker.
	 */
	public void shutdown() throws JMSConnectionException {
		// Null when called from the constructor after createTopicConnection itself failed.
		if (connection == null)
			return;
		try {
			// Closing the connection also closes its session and publisher.
			connection.close();
		} catch (JMSException e) {
			throw new JMSConnectionException("Cannot close the broker connection: " + e.getMessage(), e);
		}
	}
}
