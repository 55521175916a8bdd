package com.caldazo.provision.core.spi;

import org.xml.sax.SAXException;

/**
 * An XML element being written: its attributes and child elements.
 */
public interface ProvisionableElement
{
    ProvisionableElement element (String name) throws SAXException;

    void attribute (String name, String value) throws SAXException;

    /**
     * @param required when false, a null value writes no attribute.
     */
    void attribute (String name, String value, boolean required) throws SAXException;
}
