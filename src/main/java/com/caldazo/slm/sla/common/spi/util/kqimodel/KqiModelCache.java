/*
 * Loads the KQI models from a data file into a single shared instance on first request, keyed by
 * model name in file order, and answers the KQI model session's queries from that map. Every
 * model's unit text must name a known unit, or loading stops with an IllegalStateException.
 */
package com.caldazo.slm.sla.common.spi.util.kqimodel;

import com.caldazo.service.util.DataFile;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.service.kqimodel.spi.session.KqiModelManagementLocal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The KQI models of the server, from the data file "kqimodels"; also served as the KQI model
 * session.
 */
public final class KqiModelCache implements KqiModelManagementLocal
{
    private static final long serialVersionUID = 1L;

    private static KqiModelCache instance;

    private final Map<String, KqiModelValue> models = new LinkedHashMap<String, KqiModelValue> ();

    private KqiModelCache (DataFile data)
    {
        for (String model : data.items ("model"))
        {
            String unit = data.require (model + "unit");
            if (KqiUnitTypes.getUnit (unit) == null)
                throw new IllegalStateException ("Unknown KQI unit " + unit + " of " + model);
            KqiModelValue value = new KqiModelValue (data.require (model + "name"), data.get (model + "description"),
                                                     data.require (model + "resourceType"), KqiUnitTypes.getUnit (unit));
            // A later model with the same name replaces the earlier one's value but keeps the
            // first one's place in the map's order.
            models.put (value.getName (), value);
        }
    }

    /**
     * Synchronized so that callers arriving at once share a single load of the data file.
     */
    public static synchronized KqiModelCache getInstance ()
    {
        if (instance == null)
            instance = new KqiModelCache (new DataFile ("kqimodels"));
        return instance;
    }

    public boolean ping ()
    {
        return true;
    }

    public List<KqiModelValue> getKqiModels ()
    {
        // Returns a new list each time, so callers may change it without touching the cache.
        return new ArrayList<KqiModelValue> (models.values ());
    }

    public KqiModelValue getKqiModel (String name)
    {
        return models.get (name);
    }
}
