package com.caldazo.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.spi.SEN;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of notifications on its way to its transport. Its bytes are the count of notifications,
 * then each notification's external form as its length and its bytes.
 */
public class SENBatch
{
    private static final CTLogger logger = LoggingManager.getLogger (SENBatch.class);

    private final int       size;
    private final List<SEN> sens = new ArrayList<SEN> ();

    /**
     * @param size the number of notifications that fills the batch.
     */
    public SENBatch (int size)
    {
        this.size = size;
    }

    /**
     * @return true when the batch is full.
     */
    public boolean addSen (SEN sen)
    {
        sens.add (sen);
        return sens.size () >= size;
    }

    public boolean isEmpty ()
    {
        return sens.isEmpty ();
    }

    /**
     * @return the bytes of the batch; a notification that cannot be serialised is logged and left out.
     */
    public byte[] toByteArray () throws IOException
    {
        List<byte[]> forms = new ArrayList<byte[]> ();
        for (SEN sen : sens)
        {
            try
            {
                forms.add (sen.toByteArray ());
            }
            catch (IOException | RuntimeException e)
            {
                logger.error (1, new Object[] { sen }, e);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        out.writeInt (forms.size ());
        for (byte[] form : forms)
        {
            out.writeInt (form.length);
            out.write (form);
        }
        out.flush ();
        return bytes.toByteArray ();
    }

    /**
     * Rebuilds the notifications of a batch's bytes with the factory of their kind.
     */
    public static List<SEN> read (byte[] batch, SENFactory factory) throws IOException, SENException
    {
        DataInputStream in = new DataInputStream (new ByteArrayInputStream (batch));
        int count = in.readInt ();
        List<SEN> result = new ArrayList<SEN> (count);
        for (int i = 0; i < count; i++)
        {
            byte[] form = new byte[in.readInt ()];
            in.readFully (form);
            result.add (factory.makeSEN (form));
        }
        return result;
    }
}
