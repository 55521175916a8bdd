package com.caldazo.slm.sla.common.spi.transfer;

import java.io.Serializable;

/**
 * The rule of a clause that set the clause's level, as evaluated: its condition with the
 * threshold in the scale of the KQI values it was compared with, and the clause's violation and
 * warning thresholds in the same scale.
 */
public class RuleContext implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final long     id;
    private final String   scheduleQualifier;
    private final Operand  operand;
    private final Operator operator;
    private final double   value;
    private final Double   violationThreshold;
    private final Double   warningThreshold;

    public RuleContext (long id, String scheduleQualifier, Operand operand, Operator operator, double value,
                        Double violationThreshold, Double warningThreshold)
    {
        this.id = id;
        this.scheduleQualifier = scheduleQualifier;
        this.operand = operand;
        this.operator = operator;
        this.value = value;
        this.violationThreshold = violationThreshold;
        this.warningThreshold = warningThreshold;
    }

    /**
     * @return the condition as text, e.g. "KQI value &lt; 0.999".
     */
    public static String getExpression (Operand operand, Operator operator, double value)
    {
        return operand + " " + operator + " " + value;
    }

    public long getId ()
    {
        return id;
    }

    public String getScheduleQualifier ()
    {
        return scheduleQualifier;
    }

    public Operand getOperand ()
    {
        return operand;
    }

    public Operator getOperator ()
    {
        return operator;
    }

    public double getValue ()
    {
        return value;
    }

    public String getExpression ()
    {
        return getExpression (operand, operator, value);
    }

    public Double getViolationThreshold ()
    {
        return violationThreshold;
    }

    public Double getWarningThreshold ()
    {
        return warningThreshold;
    }

    public String toString ()
    {
        return getExpression ();
    }
}
