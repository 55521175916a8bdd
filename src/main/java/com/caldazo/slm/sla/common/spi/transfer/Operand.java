package com.caldazo.slm.sla.common.spi.transfer;

/**
 * What a rule's condition compares with its threshold.
 */
public enum Operand
{
    KQI_VALUE ("KQI value");

    private final String text;

    private Operand (String text)
    {
        this.text = text;
    }

    public String toString ()
    {
        return text;
    }
}
