package com.caldazo.provision.core.spi;

import java.io.InputStream;
import java.io.Writer;

/**
 * One XML provisioning request: the document read, the writer of the response, and the user the
 * root element names.
 */
public class ProvisioningRequest
{
    private final InputStream input;
    private final Writer output;
    private String       userName;

    public ProvisioningRequest (InputStream input, Writer output)
    {
        this.input = input;
        this.output = output;
    }

    public InputStream getInput ()
    {
        return input;
    }

    public Writer getOutput ()
    {
        return output;
    }

    public String getUserName ()
    {
        return userName;
    }

    public void setUserName (String userName)
    {
        this.userName = userName;
    }
}
