/*
 * Checks that SLA alarm and state notifications survive their byte form. Each test builds a
 * notification through one of the two factory singletons in ALARMS and STATES, turns it into bytes
 * with toByteArray and rebuilds it with the factory's byte-array makeSEN. It then compares the
 * rebuilt notification with the sent one field by field and through toString. The alarm helper
 * fixes every argument except accuracy and weight, so the alarm cases differ only in those two
 * values. A third test checks that truncated bytes and an alarm with no customer are refused with
 * SENException.
 */
package com.caldazo.slm.sla.eval.sen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.caldazo.mail.Contact;
import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.slm.sla.common.spi.transfer.Operand;
import com.caldazo.slm.sla.common.spi.transfer.Operator;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The notifications cross their transport as bytes and the factories rebuild them: the values
 * come back, the derived ones are worked out again, the optional ones stay absent.
 */
public class SENRoundTripTest
{
    /**
     * Fetched once and shared by every test; the casts below show that this factory returns
     * SlaSENAlarmImpl and the state factory returns SlaStateSEN.
     */
    private static final SlaSENAlarmFactory ALARMS = SlaSENAlarmFactory.getSlaSENAlarmFactory ();
    private static final SlaStateSENFactory STATES = SlaStateSENFactory.getSENSlaStateFactory ();

    @Test
    public void alarmRoundTrip () throws Exception
    {
        // Both optional values are present here; the bare alarm below drops them.
        SlaSENAlarmImpl sent = alarm (Float.valueOf (0.98f), Double.valueOf (2.5));
        SlaSENAlarmImpl read = (SlaSENAlarmImpl) ALARMS.makeSEN (sent.toByteArray ());
        // Comparing toString output covers every printed field at once; the asserts after it pin
        // the values that are derived.
        assertEquals (sent.toString (), read.toString ());
        assertArrayEquals (new String[] { "r1", "r2" }, read.getResourceName ());
        assertEquals (PerceivedSeverity.CRITICAL, read.getPerceivedSeverity ());
        // The expected text shows the 0.998 given to the factory as 99.8, followed by the
        // condition string that was passed to makeSENAlarm.
        assertEquals ("Current Value=99.8; Threshold Crossed condition: KQI value < 99.9", read.getAdditionalText ());
        // The additional information lists accuracy and weight only when they were given, and
        // always lists the rollup level passed as "Site".
        assertEquals ("{ACCURACY=0.98, WEIGHT=2.5, ROLLUP=Site}", read.getAdditionalInformation ().toString ());
        assertEquals (0.98f, read.getAccuracy (), 0f);
        // An alarm built through the helper is expected to come back with timezone -1.
        assertEquals (-1, read.getTimezone ());

        // A null accuracy and a NaN weight both count as absent: accuracy reads back as NaN,
        // weight as null, and only ROLLUP stays in the additional information.
        SlaSENAlarmImpl bare = (SlaSENAlarmImpl) ALARMS.makeSEN (alarm (null, Double.valueOf (Double.NaN)).toByteArray ());
        assertEquals (Float.NaN, bare.getAccuracy (), 0f);
        assertNull (bare.getWeight ());
        assertEquals ("{ROLLUP=Site}", bare.getAdditionalInformation ().toString ());
    }

    @Test
    public void stateRoundTrip () throws Exception
    {
        Sla sla = new Sla ();
        sla.setName ("gold");
        sla.setCustomer ("ACME Telecom");
        sla.setServiceName ("VoIP");
        KQIValue value = new KQIValue ("Call Setup Time", "Gateway", new String[] { "g1" }, 1, new Date (0), new Date (3600000),
                                       1800.0, null, null, null, Integer.valueOf (60));
        // The rule context's operator GT and value 1500.0 are expected to come back as the
        // expression "KQI value > 1500.0", and its first argument 5 as the rule id.
        State state = new State (2, 3, value, new RuleContext (5, "always", Operand.KQI_VALUE, Operator.GT, 1500, 1500.0, null));
        // The trigger carries the state and the SLA; the SLA's customer and name come back joined
        // by a slash as the system id.
        TriggerData td = new TriggerData ("Call setup", 1L, 2L, 7L, "Device", null, state, new Date (5000), null, 1, 2, 0, false,
                                          sla, 0, null, null);
        MailRecipients to = new MailRecipients ();
        to.addDirectRecipient (new Contact ("Network operations", "noc@acme.example"));

        // This overload attaches the recipients; the one-argument makeSEN checked at the end
        // attaches none.
        SlaStateSEN sent = (SlaStateSEN) STATES.makeSEN (td, to);
        SlaStateSEN read = (SlaStateSEN) STATES.makeSEN (sent.toByteArray ());
        assertEquals (sent.toString (), read.toString ());
        assertEquals ("[Network operations <noc@acme.example>]", read.getMailRecipients ().getDirectRecipients ().toString ());
        assertEquals ("KQI value > 1500.0", read.getRule ().getExpression ());
        assertEquals (5, read.getRuleId ());
        assertEquals ("Call setup", read.getServiceElementName ());
        // A state notification is given no accuracy or weight, so both read back as NaN.
        assertEquals (Float.NaN, read.getAccuracy (), 0f);
        assertEquals (Double.NaN, read.getWeight (), 0);
        // The 60 read back as the timezone is the last argument of the KQIValue above.
        assertEquals (60, read.getTimezone ());
        assertEquals ("ACME Telecom/gold", read.getSystemId ());
        // Without recipients, the rebuilt notification has null mail recipients rather than an
        // empty list.
        assertNull (((SlaStateSEN) STATES.makeSEN (STATES.makeSEN (td).toByteArray ())).getMailRecipients ());
    }

    @Test
    public void refusals () throws Exception
    {
        // The arguments 1f and null are autoboxed to Float and Double for the helper.
        byte[] bytes = alarm (1f, null).toByteArray ();
        try
        {
            // Half the bytes must make the factory throw SENException instead of returning a
            // partial alarm.
            ALARMS.makeSEN (Arrays.copyOf (bytes, bytes.length / 2));
            fail ("a truncated alarm was rebuilt");
        }
        catch (SENException expected)
        {
        }
        try
        {
            // The same arguments as the helper, except that the customer is null, which
            // makeSENAlarm refuses before any bytes exist.
            ALARMS.makeSENAlarm ("gold", 7, 2, null, "Core availability", 2, 2, "Availability", 0.998, true, 0, 3600000, "Router",
                                 new String[] { "r1" }, "Site", "", 1f, null, "KQI value < 99.9", "always", "VoIP", "Core", 5000,
                                 "ACME Telecom/gold/Core availability", "2", null);
            fail ("an alarm without customer was made");
        }
        catch (SENException expected)
        {
            assertEquals ("The notification has no customer name.", expected.getMessage ());
        }
    }

    /**
     * Gives the same SLA, rule, resources and texts every time, so a test changes only accuracy
     * and weight.
     */
    private static SlaSENAlarmImpl alarm (Float accuracy, Double weight) throws SENException
    {
        return (SlaSENAlarmImpl) ALARMS.makeSENAlarm ("gold", 7, 2, "ACME Telecom", "Core availability", 2, 2, "Availability", 0.998,
                                                      true, 0, 3600000, "Router", new String[] { "r1", "r2" }, "Site", "", accuracy,
                                                      weight, "KQI value < 99.9", "always", "VoIP", "Core", 5000,
                                                      "ACME Telecom/gold/Core availability", "2", null);
    }
}
