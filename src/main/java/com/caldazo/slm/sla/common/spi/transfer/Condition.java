/*
 * A rule's condition, either fixed or adaptive. The threshold comes from an attached
 * ThresholdValue when there is one and otherwise from the stored double, and getThreshold,
 * toString and appendXML all prefer the variable. The copy constructor rebinds the variable by
 * name through a VariableResolver, which lets a copied SLA's rules share that SLA's variables.
 * appendXML writes the threshold attributes, and for adaptive conditions the baseline attributes
 * as well.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

import java.io.Serializable;

import org.xml.sax.SAXException;

/**
 * The condition of a rule: the operand compared by the operator with a threshold, either a fixed
 * value or a threshold variable of the SLA (which wins when set). An adaptive condition carries
 * its type and the parameters of its baseline instead.
 */
public class Condition implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * KQI_VALUE is the only constant Operand declares.
     */
    private Operand        operand  = Operand.KQI_VALUE;
    private Operator       operator;
    private ThresholdValue thresholdVariable;
    /**
     * Counts only while thresholdVariable is null. It keeps its value while a variable is set and
     * counts again if the variable is set back to null.
     */
    private double         threshold;
    private boolean        adaptive;
    private boolean        primary;
    private ConditionType  type;
    /**
     * aggregationType and temporalWindow are carried by copies but not written by appendXML.
     */
    private Integer        aggregationType;
    private Integer        temporalWindow;
    private Double         upperBound;
    private Double         lowerBound;
    private Double         deviation;

    public Condition ()
    {
    }

    /**
     * Copies the condition; its threshold variable is the one of the same name that variables
     * resolves, so that the copy follows the variables of its new SLA.
     */
    public Condition (Condition copy, VariableResolver variables)
    {
        operand = copy.operand;
        operator = copy.operator;
        threshold = copy.threshold;
        adaptive = copy.adaptive;
        primary = copy.primary;
        type = copy.type;
        aggregationType = copy.aggregationType;
        temporalWindow = copy.temporalWindow;
        upperBound = copy.upperBound;
        lowerBound = copy.lowerBound;
        deviation = copy.deviation;
        // The resolver's variable with the same name wins; without one, including when the
        // resolver is null, the copy gets a new ThresholdValue built from the source's variable,
        // never the source's own object. Example: the source refers to 'target' and the resolver
        // holds a 'target' with value 0.95; the copy then reports a threshold of 0.95, whatever
        // the source's variable held.
        if (copy.thresholdVariable != null)
        {
            ThresholdValue resolved = (variables == null) ? null : variables.getThreshVarValue (copy.thresholdVariable.getName ());
            thresholdVariable = (resolved != null) ? resolved : new ThresholdValue (copy.thresholdVariable);
        }
    }

    public Operand getOperand ()
    {
        return operand;
    }

    public void setOperand (Operand operand)
    {
        this.operand = operand;
    }

    public Operator getOperator ()
    {
        return operator;
    }

    public void setOperator (Operator operator)
    {
        this.operator = operator;
    }

    public ThresholdValue getThresholdVariable ()
    {
        return thresholdVariable;
    }

    public void setThresholdVariable (ThresholdValue thresholdVariable)
    {
        this.thresholdVariable = thresholdVariable;
    }

    /**
     * @return the value of the threshold variable when there is one, else the fixed threshold.
     */
    public double getThreshold ()
    {
        return (thresholdVariable != null) ? thresholdVariable.getValue () : threshold;
    }

    public void setThreshold (double threshold)
    {
        this.threshold = threshold;
    }

    public boolean isAdaptive ()
    {
        return adaptive;
    }

    public void setAdaptive (boolean adaptive)
    {
        this.adaptive = adaptive;
    }

    public boolean isPrimary ()
    {
        return primary;
    }

    public void setPrimary (boolean primary)
    {
        this.primary = primary;
    }

    public ConditionType getType ()
    {
        return type;
    }

    public void setType (ConditionType type)
    {
        this.type = type;
    }

    public Integer getAggregationType ()
    {
        return aggregationType;
    }

    public void setAggregationType (Integer aggregationType)
    {
        this.aggregationType = aggregationType;
    }

    public Integer getTemporalWindow ()
    {
        return temporalWindow;
    }

    public void setTemporalWindow (Integer temporalWindow)
    {
        this.temporalWindow = temporalWindow;
    }

    public Double getUpperBound ()
    {
        return upperBound;
    }

    public void setUpperBound (Double upperBound)
    {
        this.upperBound = upperBound;
    }

    public Double getLowerBound ()
    {
        return lowerBound;
    }

    public void setLowerBound (Double lowerBound)
    {
        this.lowerBound = lowerBound;
    }

    public Double getDeviation ()
    {
        return deviation;
    }

    public void setDeviation (Double deviation)
    {
        this.deviation = deviation;
    }

    public String toString ()
    {
        // Shows the variable's name when there is one, else the fixed number, e.g. "KQI value <
        // 0.99" or "KQI value >= target".
        return operand + " " + operator + " " + (thresholdVariable != null ? thresholdVariable.getName () : Double.toString (threshold));
    }

    /**
     * The operator is written by its constant name, e.g. LT, not "<". A variable gives
     * thresholdVar. Without one, only a non-adaptive condition writes thresholdValue, so an
     * adaptive condition without a variable has no threshold attribute. Adaptive conditions add
     * type, upperBound, lowerBound and deviation, passing null for unset ones. operand and primary
     * are not written.
     */
    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement condition = element.element ("condition");
        condition.attribute ("operator", operator == null ? null : operator.name (), false);
        if (thresholdVariable != null)
            condition.attribute ("thresholdVar", thresholdVariable.getName (), false);
        else if (!adaptive)
            condition.attribute ("thresholdValue", Double.toString (threshold), false);
        if (adaptive)
        {
            condition.attribute ("type", type == null ? null : type.name (), false);
            condition.attribute ("upperBound", upperBound == null ? null : upperBound.toString (), false);
            condition.attribute ("lowerBound", lowerBound == null ? null : lowerBound.toString (), false);
            condition.attribute ("deviation", deviation == null ? null : deviation.toString (), false);
        }
    }
}
