/*
 * Creates SlaStateSEN notifications in three ways: from a trigger alone, from a trigger with mail
 * recipients, or back from bytes. Every caller shares the one instance returned by
 * getSENSlaStateFactory.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENFactory;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.eval.publisher.TriggerData;

import java.io.IOException;

/**
 * A {@link SENFactory} that creates {@link SlaStateSEN} objects: the SLA state notifications of the
 * e-mail (with their recipients) and SNMP publishers.
 */
public final class SlaStateSENFactory implements SENFactory
{
    private static final SlaStateSENFactory instance = new SlaStateSENFactory ();

    private SlaStateSENFactory ()
    {
    }

    public static SlaStateSENFactory getSENSlaStateFactory ()
    {
        return instance;
    }

    public SEN makeSEN (TriggerData td) throws SENException
    {
        return new SlaStateSEN (td);
    }

    public SEN makeSEN (TriggerData td, MailRecipients recipients) throws SENException
    {
        return new SlaStateSEN (td, recipients);
    }

    public SEN makeSEN (byte[] bytes) throws SENException
    {
        try
        {
            // Rebuilding from bytes can fail with IOException or ClassNotFoundException; both are
            // wrapped in SENException, so callers of the SENFactory method only see that checked
            // type.
            return new SlaStateSEN (bytes);
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new SENException (e);
        }
    }
}
