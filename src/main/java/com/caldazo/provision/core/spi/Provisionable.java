package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * A value that writes itself as XML into a provisioning response.
 */
public interface Provisionable
{
    void appendXML (ProvisionableElement element) throws SAXException;
}
