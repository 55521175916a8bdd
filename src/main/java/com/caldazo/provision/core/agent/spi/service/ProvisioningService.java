package com.caldazo.provision.core.agent.spi.service;

import com.caldazo.provision.core.spi.xml.FormattingConstants;

/**
 * A provisioning service: the request element that calls it, and its ordinal (0 create,
 * 1 delete, 2 update, 4 search-delete, 5 search-update; searches and agent services their code).
 * Its response is the element of the same name, opened by a success or failure header.
 */
public class ProvisioningService
{
    private final String name;
    private final int    ordinal;

    public ProvisioningService (String name, int ordinal)
    {
        this.name = name;
        this.ordinal = ordinal;
    }

    public String getName ()
    {
        return name;
    }

    public int getOrdinal ()
    {
        return ordinal;
    }

    public String getSuccessHeader (String indent)
    {
        return header (indent, "success");
    }

    public String getFailureHeader (String indent)
    {
        return header (indent, "failure");
    }

    public String getServiceFooter (String indent)
    {
        return indent + "</" + name + ">";
    }

    private String header (String indent, String outcome)
    {
        return indent + "<" + name + ">" + FormattingConstants.LINE_SEPARATOR + indent + "    <" + outcome + "/>";
    }

    public String toString ()
    {
        return name;
    }
}
