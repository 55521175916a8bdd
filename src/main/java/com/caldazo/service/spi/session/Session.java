package com.caldazo.service.spi.session;

import java.io.Serializable;

/**
 * The client side of a session, as SessionRegistrar hands it out. It is made by the session
 * (GenericSessionRemote.makeProxy) and travels to the client by value.
 */
public interface Session extends Serializable
{
    /**
     * @return true while the session answers.
     */
    boolean ping ();
}
