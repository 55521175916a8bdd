package com.caldazo.service.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A data file shipped with the server: the properties file {@code data/<name>.properties} on the
 * class path. Lists are numbered keys: {@code party.1.name}, {@code party.2.name}, ...
 */
public final class DataFile
{
    private final String     name;
    private final Properties properties = new Properties ();

    public DataFile (String name)
    {
        this.name = name;
        String resource = "data/" + name + ".properties";
        try (InputStream in = DataFile.class.getClassLoader ().getResourceAsStream (resource))
        {
            if (in == null)
                throw new IllegalStateException ("Missing data file " + resource);
            properties.load (in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException ("Cannot read the data file " + resource, e);
        }
    }

    /**
     * @return the prefixes {@code <prefix>.1.}, {@code <prefix>.2.}, ... for which a key
     * {@code <prefix>.<n>.name} exists.
     */
    public List<String> items (String prefix)
    {
        List<String> items = new ArrayList<String> ();
        for (int i = 1; properties.containsKey (prefix + "." + i + ".name"); i++)
            items.add (prefix + "." + i + ".");
        return items;
    }

    public String get (String key)
    {
        return properties.getProperty (key);
    }

    /**
     * @return the value of a key that must be there.
     */
    public String require (String key)
    {
        String value = properties.getProperty (key);
        if (value == null || value.trim ().length () == 0)
            throw new IllegalStateException ("The data file " + name + " has no " + key);
        return value.trim ();
    }

    /**
     * @return the comma-separated values of the key, none when it is missing.
     */
    public List<String> list (String key)
    {
        List<String> values = new ArrayList<String> ();
        String value = properties.getProperty (key);
        if (value != null)
        {
            for (String part : value.split (","))
            {
                if (part.trim ().length () > 0)
                    values.add (part.trim ());
            }
        }
        return values;
    }
}
