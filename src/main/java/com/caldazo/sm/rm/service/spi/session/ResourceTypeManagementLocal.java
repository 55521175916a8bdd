package com.caldazo.sm.rm.service.spi.session;

import com.caldazo.service.spi.session.Session;
import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

/**
 * The resource type session ("resourcetype") as its clients see it.
 */
public interface ResourceTypeManagementLocal extends Session
{
    /**
     * @return the type of that name, or null.
     */
    ResourceType getResourceType (String name);
}
