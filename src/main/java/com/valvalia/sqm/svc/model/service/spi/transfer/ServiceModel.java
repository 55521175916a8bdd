package com.valvalia.sqm.svc.model.service.spi.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service model: a kind of service and the elements it is made of. An SLA names its model by
 * its service name.
 */
public class ServiceModel implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String       name;
    private final String       description;
    private final List<String> elementNames;

    public ServiceModel (String name, String description, List<String> elementNames)
    {
        this.name = name;
        this.description = description;
        this.elementNames = new ArrayList<String> (elementNames);
    }

    public String getName ()
    {
        return name;
    }

    public String getDescription ()
    {
        return description;
    }

    public List<String> getElementNames ()
    {
        return elementNames;
    }

    public String toString ()
    {
        return name;
    }
}
