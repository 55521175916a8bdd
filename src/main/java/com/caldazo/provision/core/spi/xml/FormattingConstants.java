package com.caldazo.provision.core.spi.xml;

/**
 * Layout of the XML responses.
 */
public final class FormattingConstants
{
    public static final String LINE_SEPARATOR = System.getProperty ("line.separator");

    private FormattingConstants ()
    {
    }
}
