package com.caldazo.slm.sla.eval.monitor;

import com.caldazo.lang.CTException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.SENTransport;
import com.caldazo.service.OMException;
import com.caldazo.service.event.SessionEventRegistrar;
import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.event.SessionEvent;
import com.caldazo.service.spi.event.SessionEventCallback;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.eval.publisher.PublisherManager;
import com.caldazo.slm.sla.slam.SlaManagementException;
import com.caldazo.slm.sla.slam.service.SlaManager;
import com.caldazo.slm.sla.slam.service.spi.event.SlaEvent;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.sm.kqims.kqifeed.KQIFeed;
import com.caldazo.sm.kqims.kqifeed.spi.CPHandler;
import com.caldazo.sm.kqims.om.kqi.KQIContent;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;
import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SLA evaluator of the SLA server: it monitors the monitored SLAs of the SLA manager (each
 * with an {@link SLAMonitoringProcessor} and one {@link MonitoringProcessor} per clause element),
 * follows their lifecycle events, evaluates the KQI values of the KQI feed, and hands the
 * evaluated levels back to the SLA manager. The triggers of the level changes go to the
 * publishers.
 * <p>
 * An element without a rollup level is evaluated at that of its first resource, else at the base
 * level of its clause's resource type.
 */
public final class MonitoringManager implements CPHandler, SessionEventCallback
{
    private static final CTLogger trace = LoggingManager.getLogger (MonitoringManager.class);
    private static MonitoringManager instance;

    /** the monitored SLAs by version id */
    private final Map<Long, SLAMonitoringProcessor> slas = new LinkedHashMap<Long, SLAMonitoringProcessor> ();

    private MonitoringManager ()
    {
    }

    public static synchronized MonitoringManager getInstance ()
    {
        if (instance == null)
            instance = new MonitoringManager ();
        return instance;
    }

    /**
     * Starts the publishers and their transport, monitors the SLAs monitored now and those that
     * become so, and starts the KQI feed.
     */
    public void start () throws SENException, OMException, SlaManagementException, CTException, IOException
    {
        SENTransport.getInstance ();
        PublisherManager.instance ();
        SessionEventRegistrar.getSessionEventRegistry ().register (SlaManager.SESSION_URN, this, 4);
        LifecycleScope scope = new LifecycleScope ();
        scope.add (Lifecycle.MONITORED);
        scope.add (Lifecycle.TMONITORED);
        EntityValueIterator monitored = SlaManager.getInstance ().getSlas (new SlaFilter (scope), SlaView.VIEW_MAXIMUM);
        for (EntityValue[] page = monitored.getNext (100); page.length > 0; page = monitored.getNext (100))
        {
            for (EntityValue sla : page)
                monitor ((Sla) sla);
        }
        monitored.release ();
        KQIFeed feed = KQIFeed.getInstance ();
        feed.register (this);
        feed.start ();
    }

    /**
     * Evaluates the values of the content for every monitored SLA, then hands the SLAs whose
     * levels changed back to the SLA manager.
     */
    public void process (KQIContent content)
    {
        List<Sla> changed = new ArrayList<Sla> ();
        synchronized (this)
        {
            for (KQIValue value : content.getValues ())
            {
                for (SLAMonitoringProcessor sla : slas.values ())
                {
                    MonitoringProcessor[] monitors = sla.getClauses ();
                    for (int i = 0; i < monitors.length; i++)
                    {
                        if (monitors[i].matches (value) && monitors[i].process (sla, i, value) && !changed.contains (sla.getSla ()))
                            changed.add (sla.getSla ());
                    }
                }
            }
        }
        for (Sla sla : changed)
            SlaManager.getInstance ().mergeState (sla);
    }

    public void onEvent (SessionEvent event)
    {
        if (!(event instanceof SlaEvent) || !((SlaEvent) event).isLifeCycleEvent ())
            return;
        Sla sla = (Sla) event.getEntityValue ();
        synchronized (this)
        {
            if (event.getEventType () != SessionEvent.DELETED && sla.getLifecycle ().isMonitored ())
            {
                if (!slas.containsKey (sla.getVersionId ()))
                    monitor (sla);
            }
            else if (slas.remove (sla.getVersionId ()) != null && trace.isDebug1On ())
                trace.debug1 ("No longer monitored: " + sla);
        }
    }

    public void sessionDown ()
    {
    }

    public void sessionUp ()
    {
    }

    private synchronized void monitor (Sla sla)
    {
        try
        {
            List<MonitoringProcessor> monitors = new ArrayList<MonitoringProcessor> ();
            long since = (sla.getLifecycleModifTime () == null) ? System.currentTimeMillis () : sla.getLifecycleModifTime ().getTime ();
            for (Clause clause : sla.getClauses ())
            {
                KqiUnitTypes unit = clause.getKqiModelUnit ();
                KqiModelValue model = KqiModelCache.getInstance ().getKqiModel (clause.getKqiModelName ());
                if (unit == null && model != null)
                    unit = model.extractUnit ();
                for (ClauseElement element : elements (clause.getElements (), new ArrayList<ClauseElement> ()))
                {
                    if (element.getRollupLevel () == null)
                        element.setRollupLevel (rollupLevel (clause, element));
                    monitors.add (new MonitoringProcessor (clause, sla.getScheduleList (), element, unit, since));
                }
            }
            SLAMonitoringProcessor processor = new SLAMonitoringProcessor (sla);
            processor.setClauses (monitors.toArray (new MonitoringProcessor[monitors.size ()]));
            slas.put (sla.getVersionId (), processor);
            if (trace.isDebug1On ())
                trace.debug1 ("Monitored: " + sla + ", " + monitors.size () + " clause elements");
        }
        catch (OMException | RuntimeException e)
        {
            trace.error (1, new Object[] { sla }, e);
        }
    }

    private static List<ClauseElement> elements (List<ClauseElement> elements, List<ClauseElement> all)
    {
        for (ClauseElement element : elements)
        {
            all.add (element);
            elements (element.getElements (), all);
        }
        return all;
    }

    /**
     * @return the level of the element's first resource with one, else the base level of the
     *         clause's resource type; its id and depth are its place among the type's levels.
     */
    private static RollupLevel rollupLevel (Clause clause, ClauseElement element) throws OMException
    {
        ResourceTypeManagementLocal types = (ResourceTypeManagementLocal) SessionRegistrar.getSessionRegistrar ()
            .lookupSession ("resourcetype", "default");
        ResourceType type = (clause.getResourceType () == null) ? null : types.getResourceType (clause.getResourceType ());
        List<String> levels = (type == null) ? new ArrayList<String> () : type.getRollupLevels ();
        String name = levels.isEmpty () ? null : levels.get (0);
        for (SlaResource resource : element.getResources ())
        {
            if (resource != null && resource.getRollupLevel () != null)
            {
                name = resource.getRollupLevel ();
                break;
            }
        }
        if (name == null)
            throw new IllegalStateException ("No rollup level for the clause " + clause + " of resource type " + clause.getResourceType ());
        int level = Math.max (0, levels.indexOf (name));
        return new RollupLevel (level, level, name);
    }
}
