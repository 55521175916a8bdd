package com.caldazo.gui.service.om;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;

/**
 * A GUI service that is the desktop's client of one session of the server: it looks the session up
 * (management) and hands the session's events to the listeners registered with it.
 */
public abstract class AbstractOMService implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Every event of the session. */
	private static final int ALL_EVENTS = 4;

	protected transient CTLogger logger = LoggingManager.getLogger(getClass());

	private transient Object session;
	private transient SessionEventCallback callback;
	private transient boolean active = false;
	private final transient List<SessionEventListener> listeners = new CopyOnWriteArrayList<SessionEventListener>();

	public abstract String getServiceName();

	public abstract String getDescription();

	public abstract boolean isMonitored();

	protected abstract String getSessionUrn();

	protected abstract boolean isEventSupported();

	protected abstract boolean isManagementSupported();

	/**
	 * Looks up the session and registers for its events.
	 * @return true when the service is connected
	 */
	public boolean activate() {
		try {
			if (isManagementSupported()) {
				session = SessionRegistrar.getSessionRegistrar().lookupSession(getSessionUrn(), "default");
			}
			if (isEventSupported() && callback == null) {
				SessionEventCallback eventCallback = new EventCallback();
				SessionEventRegistrar.getSessionEventRegistry().register(getSessionUrn(), eventCallback, ALL_EVENTS);
				callback = eventCallback;
			}
			active = true;
		} catch (OMException e) {
			logger.error(e);
			active = false;
		}
		return active;
	}

	/**
	 * Stops the events of the session.
	 */
	public void deactivate() {
		active = false;
		if (callback != null) {
			try {
				SessionEventRegistrar.getSessionEventRegistry().unregister(getSessionUrn(), callback, ALL_EVENTS);
			} catch (OMException e) {
				logger.error(e);
			}
			callback = null;
		}
	}

	public boolean isActive() {
		return active;
	}

	public Object getManagementSession() {
		return session;
	}

	public void register(SessionEventListener listener) {
		listeners.add(listener);
	}

	private final class EventCallback implements SessionEventCallback {

		public void onEvent(SessionEvent event) {
			for (SessionEventListener listener : listeners) {
				try {
					listener.handleSessionEvent(event);
				} catch (RuntimeException e) {
					logger.error(e);
				}
			}
		}

		public void sessionDown() {
			active = false;
		}

		public void sessionUp() {
			active = true;
		}
	}
}
