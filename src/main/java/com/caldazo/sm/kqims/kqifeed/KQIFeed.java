package com.caldazo.sm.kqims.kqifeed;

import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.url.URLPropertiesConfiguration;
import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIValue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The KQI feed: KQI data files dropped into its folder (configuration "service"/"eval/kqifeed":
 * folder, period in milliseconds between looks) are read in the order of their names and each is
 * handed as one KQI content to the registered handlers; then it is renamed to end in ".done", or
 * in ".failed" when it cannot be read. A file is taken once its name ends in ".kqi", so a writer
 * writes it under another name first.
 * <p>
 * A line of a file is one KQI value, its fields separated by ';': KQI model; resource type;
 * resource names (separated by ','); rollup id; start; end (ISO-8601 instants, e.g.
 * 2026-12-17T10:00:00Z); value; then, optional, accuracy; granularity indicator; weight; timezone
 * offset. The value of a percent KQI is a share (0.999 is 99.9 percent). Empty lines and lines
 * starting with '#' are skipped.
 */
public final class KQIFeed
{
    public static final String SUFFIX = ".kqi";

    private static final CTLogger logger = LoggingManager.getLogger (KQIFeed.class);
    private static KQIFeed instance;

    private final File            folder;
    private final long            period;
    private final List<CPHandler> handlers = new CopyOnWriteArrayList<CPHandler> ();
    private Thread                poller;

    private KQIFeed (File folder, long period)
    {
        this.folder = folder;
        this.period = period;
    }

    public static synchronized KQIFeed getInstance () throws CTException
    {
        if (instance == null)
        {
            URLPropertiesConfiguration conf = (URLPropertiesConfiguration) ConfigurationManagerFactory.getInstance ()
                .lookup ("service", "eval/kqifeed");
            instance = new KQIFeed (new File (conf.getProperty ("folder", "kqifeed")), Long.parseLong (conf.getProperty ("period", "1000")));
        }
        return instance;
    }

    public File getFolder ()
    {
        return folder;
    }

    public void register (CPHandler handler)
    {
        handlers.add (handler);
    }

    /**
     * Starts looking into the folder, which is made when missing.
     */
    public synchronized void start () throws IOException
    {
        if (poller != null)
            return;
        Files.createDirectories (folder.toPath ());
        poller = new Thread ("KQI feed " + folder)
        {
            public void run ()
            {
                while (true)
                {
                    poll ();
                    try
                    {
                        Thread.sleep (period);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        poller.setDaemon (true);
        poller.start ();
    }

    /**
     * Hands the files waiting in the folder to the handlers.
     */
    public void poll ()
    {
        File[] files = folder.listFiles ((dir, name) -> name.endsWith (SUFFIX));
        if (files == null)
            return;
        Arrays.sort (files);
        for (File file : files)
        {
            KQIContent content;
            try
            {
                content = new KQIContent (file.getName (), read (Files.readAllLines (file.toPath (), StandardCharsets.UTF_8)));
            }
            catch (IOException | ParseException | RuntimeException e)
            {
                logger.error (1, new Object[] { file }, e);
                file.renameTo (new File (folder, file.getName () + ".failed"));
                continue;
            }
            for (CPHandler handler : handlers)
            {
                try
                {
                    handler.process (content);
                }
                catch (RuntimeException e)
                {
                    logger.error (2, new Object[] { content }, e);
                }
            }
            file.renameTo (new File (folder, file.getName () + ".done"));
        }
    }

    /**
     * @return the KQI values of the lines of a KQI data file.
     */
    public static List<KQIValue> read (List<String> lines) throws ParseException
    {
        List<KQIValue> values = new ArrayList<KQIValue> ();
        for (int n = 0; n < lines.size (); n++)
        {
            String line = lines.get (n).trim ();
            if (line.length () == 0 || line.startsWith ("#"))
                continue;
            String[] f = Arrays.copyOf (line.split (";", -1), 11);
            try
            {
                if (f[6] == null || f[0].isEmpty () || f[1].isEmpty () || f[2].isEmpty ())
                    throw new IllegalArgumentException ("missing fields");
                values.add (new KQIValue (f[0].trim (), f[1].trim (), f[2].trim ().split ("\\s*,\\s*"),
                                          f[3].isBlank () ? null : Integer.valueOf (f[3].trim ()),
                                          Date.from (Instant.parse (f[4].trim ())), Date.from (Instant.parse (f[5].trim ())),
                                          Double.valueOf (f[6].trim ()), isBlank (f[7]) ? null : Float.valueOf (f[7].trim ()),
                                          isBlank (f[8]) ? null : f[8].trim (), isBlank (f[9]) ? null : Double.valueOf (f[9].trim ()),
                                          isBlank (f[10]) ? null : Integer.valueOf (f[10].trim ())));
            }
            catch (RuntimeException e)
            {
                throw (ParseException) new ParseException ("Line " + (n + 1) + ": " + e.getMessage () + ": " + line, n + 1).initCause (e);
            }
        }
        return values;
    }

    private static boolean isBlank (String field)
    {
        return field == null || field.isBlank ();
    }
}
