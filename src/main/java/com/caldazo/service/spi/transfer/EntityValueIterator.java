package com.caldazo.service.spi.transfer;

import com.caldazo.service.OMException;

import java.rmi.RemoteException;

/**
 * The result of a session query, read page by page. An empty page ends it.
 */
public interface EntityValueIterator
{
    EntityValue[] getNext (int count) throws OMException;

    void release () throws RemoteException;
}
