package com.caldazo.service.spi.event;

/**
 * A listener of session events, registered through SessionEventRegistrar.
 */
public interface SessionEventCallback
{
    void onEvent (SessionEvent event);

    void sessionDown ();

    void sessionUp ();
}
