/*
 * Reads the aggregation modules once at construction from a data file, one array for the "window"
 * item prefix and one for "function", and serves them through the KQI aggregation session
 * interface. Each getter hands out a copy of its array, so callers cannot reorder or replace the
 * stored entries.
 */
package com.caldazo.slm.sla.common.spi.util.kqiaggregation.server;

import com.caldazo.service.util.DataFile;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.Module;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * The KQI aggregation modules, from the data file "kqiaggregation": temporal windows and
 * aggregation functions.
 */
public class KQIAggregationManager implements KQIAggregationLocal
{
    private static final long serialVersionUID = 1L;

    private final Module[] windows;
    private final Module[] functions;

    public KQIAggregationManager (DataFile data)
    {
        windows = modules (data, "window");
        functions = modules (data, "function");
    }

    public boolean ping ()
    {
        return true;
    }

    public Module[] getWindowTypeModules ()
    {
        return windows.clone ();
    }

    public Module[] getAggregationFunctionModules ()
    {
        return functions.clone ();
    }

    /**
     * For every item the data file lists under the prefix, reads the keys formed from the item and
     * "id" or "name"; the id text must parse as an integer, or Integer.valueOf throws
     * NumberFormatException and construction fails.
     */
    private static Module[] modules (DataFile data, String prefix)
    {
        List<Module> modules = new ArrayList<Module> ();
        for (String module : data.items (prefix))
            modules.add (new Module (Integer.valueOf (data.require (module + "id")), data.require (module + "name")));
        return modules.toArray (new Module[modules.size ()]);
    }
}
