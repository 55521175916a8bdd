/*
 * Tests what each publisher adds to its batch for a trigger, without any broker. publish runs a
 * publisher on a TriggerData, takes the bytes of its current batch, swaps in an empty batch and
 * rebuilds the notifications with the given factory. sla builds an SLA whose alarm, SNMP and
 * e-mail actions all sit at level 1. trigger builds an availability trigger with a chosen new SLA
 * level, history flag and SLA. Each test checks that level 2 and history triggers yield nothing,
 * and for alarms also a trigger without an SLA. It then checks what a level 1 trigger yields.
 */
package com.caldazo.slm.sla.eval.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldazo.sen.SENBatch;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.eval.publisher.alarm.AlarmPublisher;
import com.caldazo.slm.sla.eval.publisher.email.EmailPublisher;
import com.caldazo.slm.sla.eval.publisher.snmp.SnmpPublisher;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmFactory;
import com.caldazo.slm.sla.eval.sen.SlaSENAlarmImpl;
import com.caldazo.slm.sla.eval.sen.SlaStateSEN;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * What each publisher makes of a trigger: notifications only for the actions of the SLA's new
 * level, none for history or a trigger without SLA; e-mails to the contacts that can be found.
 */
public class PublisherRulesTest
{
    @Test
    public void alarmsForTheAlarmActionsOfTheNewLevel () throws Exception
    {
        AlarmPublisher alarms = new AlarmPublisher ();
        SlaSENAlarmFactory factory = SlaSENAlarmFactory.getSlaSENAlarmFactory ();
        // Level 2 has no actions in sla(), history triggers are skipped, and a trigger without an
        // SLA yields nothing.
        assertTrue (publish (alarms, factory, trigger (sla (), 2, false)).isEmpty ());
        assertTrue (publish (alarms, factory, trigger (sla (), 1, true)).isEmpty ());
        assertTrue (publish (alarms, factory, trigger (null, 1, false)).isEmpty ());
        List<SEN> sens = publish (alarms, factory, trigger (sla (), 1, false));
        // The single alarm action at level 1 gives one alarm. The share 0.9992 and the threshold
        // 0.9995 appear as percentages because the trigger's unit is PERCENT.
        assertEquals (1, sens.size ());
        SlaSENAlarmImpl alarm = (SlaSENAlarmImpl) sens.get (0);
        assertEquals (1, alarm.getSlaState ());
        assertEquals ("Current Value=99.92; Threshold Crossed condition: KQI value < 99.95", alarm.getAdditionalText ());
    }

    @Test
    public void mailsToEachContactFound () throws Exception
    {
        EmailPublisher mails = new EmailPublisher ();
        SlaStateSENFactory factory = SlaStateSENFactory.getSENSlaStateFactory ();
        assertTrue (publish (mails, factory, trigger (sla (), 2, false)).isEmpty ());
        assertTrue (publish (mails, factory, trigger (sla (), 1, true)).isEmpty ());
        List<SEN> sens = publish (mails, factory, trigger (sla (), 1, false));
        // Four contacts give two mails: the unknown contact name and the unknown customer give
        // none, and the mails follow the action's order.
        assertEquals (2, sens.size ());
        assertEquals ("noc@acme.example", ((SlaStateSEN) sens.get (0)).getMailRecipients ().getDirectRecipients ().get (0).getEmailAddress ());
        assertEquals ("accounts@acme.example", ((SlaStateSEN) sens.get (1)).getMailRecipients ().getDirectRecipients ().get (0).getEmailAddress ());
    }

    @Test
    public void snmpForTheSnmpActionsOfTheNewLevel () throws Exception
    {
        SnmpPublisher traps = new SnmpPublisher ();
        SlaStateSENFactory factory = SlaStateSENFactory.getSENSlaStateFactory ();
        assertTrue (publish (traps, factory, trigger (sla (), 2, false)).isEmpty ());
        assertTrue (publish (traps, factory, trigger (sla (), 1, true)).isEmpty ());
        List<SEN> sens = publish (traps, factory, trigger (sla (), 1, false));
        assertEquals (1, sens.size ());
        // An SNMP notification has no mail recipients; its system id is the customer and SLA name.
        assertNull (((SlaStateSEN) sens.get (0)).getMailRecipients ());
        assertEquals ("ACME Telecom/publishers", ((SlaStateSEN) sens.get (0)).getSystemId ());
    }

    /**
     * @return the notifications the trigger added to the publisher's batch, rebuilt from its bytes.
     */
    private static List<SEN> publish (AbstractPublisher publisher, SENFactory factory, TriggerData trigger) throws Exception
    {
        // Publishing, reading the batch and swapping it happen under one lock on the publisher.
        // The swap to an empty batch means each call returns only its own notifications.
        synchronized (publisher)
        {
            publisher.publish (trigger);
            byte[] batch = publisher.currentBatch.toByteArray ();
            publisher.currentBatch = new SENBatch (100);
            return SENBatch.read (batch, factory);
        }
    }

    private static Sla sla () throws Exception
    {
        Sla sla = new Sla ();
        sla.setName ("publishers");
        sla.setCustomer ("ACME Telecom");
        sla.setServiceName ("VoIP");
        // All three actions are at level 1, so a level 2 trigger matches none of them.
        sla.addAction (new AlarmAction (1));
        sla.addAction (new SnmpAction (1));
        EmailAction email = new EmailAction (1);
        // Two contacts the tests expect to resolve, one unknown contact name and one unknown
        // customer.
        email.add ("ACME Telecom", "Network operations");
        email.add ("ACME Telecom", "Nobody");
        email.add ("Nowhere Inc", "Network operations");
        email.add ("ACME Telecom", "Account manager");
        sla.addAction (email);
        return sla;
    }

    private static TriggerData trigger (Sla sla, int newSlaLevel, boolean history)
    {
        // One hour of availability 0.9992 for resource r1, starting at the epoch.
        KQIValue value = new KQIValue ("Availability", "Router", new String[] { "r1" }, 0, new Date (0), new Date (3600000),
                                       0.9992, 1f, "hour", null, null);
        RuleContext rule = new RuleContext (1, "always", Operand.KQI_VALUE, Operator.LT, 0.9995, 0.999, 0.9995);
        // Only newSlaLevel, history and sla vary between triggers; every other argument is the
        // same each time, including PERCENT as the unit.
        return new TriggerData ("Core availability", 1L, 2L, 7L, "Device", null, new State (1, 1, value, rule), new Date (), null,
                                0, newSlaLevel, 0, history, sla, 0, "Core", KqiUnitTypes.PERCENT);
    }
}
