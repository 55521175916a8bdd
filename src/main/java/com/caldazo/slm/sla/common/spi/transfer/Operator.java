/*
 * The six comparisons of a KQI value against a threshold, each with its printed symbol. compare
 * applies the comparison that the constant names, and toString returns the symbol.
 */
package com.caldazo.slm.sla.common.spi.transfer;

/**
 * The comparison of a rule's condition: the KQI value against the threshold.
 */
public enum Operator
{
    LT ("<"), LE ("<="), GT (">"), GE (">="), EQ ("=="), NE ("!=");

    private final String symbol;

    private Operator (String symbol)
    {
        this.symbol = symbol;
    }

    public String getSymbol ()
    {
        return symbol;
    }

    public boolean compare (double value, double threshold)
    {
        switch (this)
        {
            case LT: return value < threshold;
            case LE: return value <= threshold;
            case GT: return value > threshold;
            case GE: return value >= threshold;
            // Exact double equality: 0.1 + 0.2 EQ 0.3 is false, and a NaN value makes EQ false.
            case EQ: return value == threshold;
            // Reached only by NE; with NaN this returns true.
            default: return value != threshold;
        }
    }

    public String toString ()
    {
        return symbol;
    }
}
