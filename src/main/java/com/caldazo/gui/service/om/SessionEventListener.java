package com.caldazo.gui.service.om;

import com.caldazo.service.spi.event.SessionEvent;

/**
 * Receives the events of the session behind a GUI service.
 */
public interface SessionEventListener {

	void handleSessionEvent(SessionEvent event);
}
