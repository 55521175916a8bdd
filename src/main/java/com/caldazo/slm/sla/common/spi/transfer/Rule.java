/*
 * One rule of a clause: its schedule qualifier, the level it moves the clause to, whether it is
 * adaptive, and an optional Condition. A copy rebuilds the condition through a VariableResolver,
 * so it binds to the target SLA's threshold variables. appendXML writes the rule's attributes and
 * then its condition.
 */
package com.caldazo.slm.sla.common.spi.transfer;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;

import java.io.Serializable;

import org.xml.sax.SAXException;

/**
 * A rule of a clause: during the named schedule, when its condition holds the clause goes to the
 * rule's state (its conditional level).
 */
public class Rule implements Serializable
{
    private static final long serialVersionUID = 1L;

    private long      id = -1;
    private boolean   adaptive;
    private String    scheduleQualifier;
    private int       stateChange;
    private Condition condition;

    public Rule ()
    {
    }

    /**
     * id is not copied and stays -1. A null condition stays null.
     */
    public Rule (Rule copy, VariableResolver variables)
    {
        adaptive = copy.adaptive;
        scheduleQualifier = copy.scheduleQualifier;
        stateChange = copy.stateChange;
        if (copy.condition != null)
            condition = new Condition (copy.condition, variables);
    }

    public long getId ()
    {
        return id;
    }

    public void setId (long id)
    {
        this.id = id;
    }

    public boolean isAdaptive ()
    {
        return adaptive;
    }

    public void setAdaptive (boolean adaptive)
    {
        this.adaptive = adaptive;
    }

    public String getScheduleQualifier ()
    {
        return scheduleQualifier;
    }

    public void setScheduleQualifier (String scheduleQualifier)
    {
        this.scheduleQualifier = scheduleQualifier;
    }

    public int getStateChange ()
    {
        return stateChange;
    }

    public void setStateChange (int stateChange)
    {
        this.stateChange = stateChange;
    }

    public Condition getCondition ()
    {
        return condition;
    }

    public void setCondition (Condition condition)
    {
        this.condition = condition;
    }

    public String toString ()
    {
        return "[" + scheduleQualifier + ": " + condition + " -> " + stateChange + "]";
    }

    /**
     * stateChange is written through AttributeMapper's getConditionalLevel rather than as the
     * stored int. thresholdType comes from this rule's own adaptive flag, which is set apart from
     * the condition's adaptive flag.
     */
    public void appendXML (ProvisionableElement element) throws SAXException
    {
        ProvisionableElement rule = element.element ("rule");
        rule.attribute ("schedule", scheduleQualifier, false);
        rule.attribute ("state", AttributeMapper.getInstance ().getConditionalLevel (stateChange), false);
        rule.attribute ("thresholdType", adaptive ? "adaptive" : "fixed", false);
        if (condition != null)
            condition.appendXML (rule);
    }
}
