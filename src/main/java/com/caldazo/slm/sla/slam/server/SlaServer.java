/*
 * Starts the SLA server at most once per JVM. start points RMI's advertised host at the
 * registrar's host unless one was already set, creates an RMI registry on the registrar's port,
 * and then hands the shared registrar one session after another. Most sessions are a local manager
 * wrapped in a ReflectiveSessionRemote with a URN and the name "default", and several of those
 * managers read named data files. The service manager is initialised and started before its remote
 * session is registered. The SLA provisioning agent and the monitoring manager are started last,
 * and main only calls start and prints where the server listens.
 */
package com.caldazo.slm.sla.slam.server;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.session.ReflectiveSessionRemote;
import com.caldazo.service.util.DataFile;
import com.caldazo.slm.party.service.spi.session.PartyManagementLocal;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.server.KQIAggregationManager;
import com.caldazo.slm.sla.common.spi.util.kqiaggregation.service.spi.session.KQIAggregationLocal;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.slm.sla.eval.monitor.MonitoringManager;
import com.caldazo.slm.sla.slam.provision.SlaAgent;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.slat.spec.service.server.SLATManager;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.sm.kqims.service.kqimodel.spi.session.KqiModelManagementLocal;
import com.caldazo.sm.rm.service.server.ResourceTypeManager;
import com.caldazo.sm.rm.service.spi.session.ResourceTypeManagementLocal;
import com.valvalia.sqm.svc.model.server.ServiceModelManager;
import com.valvalia.sqm.svc.model.service.spi.session.ServiceModelManagementLocal;
import com.valvalia.sqm.svc.service.ServiceManagerRemote;
import com.valvalia.sqm.svc.service.server.ServiceManagerImpl;

import java.rmi.registry.LocateRegistry;

/**
 * The SLA server: an RMI registry on the port of the setting com.caldazo.service.registry.port
 * (default 1099), and the sessions bound in it as {@code <urn>/default}: sla.management,
 * servicemodel, KQIAGG, party, slat, kqimodel, resourcetype, sla.service; the SLA provisioning agent and
 * the SLA evaluator.
 */
public final class SlaServer
{
    /**
     * Read and set only inside the synchronized start, so two threads cannot both run the
     * start-up; it is set after the last step, so a start that throws leaves it false.
     */
    private static boolean started = false;

    /**
     * Private: the class is used only through its static methods.
     */
    private SlaServer ()
    {
    }

    public static void main (String[] args) throws Exception
    {
        start ();
        System.out.println ("SLA server ready on " + SessionRegistrar.getHost () + ":" + SessionRegistrar.getPort ());
    }

    public static synchronized void start () throws Exception
    {
        // A second call returns at once and leaves the running registry and sessions as they are.
        if (started)
            return;
        // RMI writes this property's host into the references of the objects it exports, so it is
        // set before any session is registered; a value given on the command line is left as it
        // is.
        if (System.getProperty ("java.rmi.server.hostname") == null)
            System.setProperty ("java.rmi.server.hostname", SessionRegistrar.getHost ());
        LocateRegistry.createRegistry (SessionRegistrar.getPort ());

        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar ();
        registrar.register (new SlaManagerRemote ());
        registrar.register (new ReflectiveSessionRemote ("servicemodel", "default", ServiceModelManagementLocal.class,
                                                         new ServiceModelManager (new DataFile ("servicemodels"))));
        registrar.register (new ReflectiveSessionRemote ("KQIAGG", "default", KQIAggregationLocal.class,
                                                         new KQIAggregationManager (new DataFile ("kqiaggregation"))));
        registrar.register (new ReflectiveSessionRemote ("party", "default", PartyManagementLocal.class, PartyManager.getPartyManager ()));
        registrar.register (new ReflectiveSessionRemote ("slat", "default", SLATManagementLocal.class, new SLATManager (new DataFile ("slats"))));
        registrar.register (new ReflectiveSessionRemote ("kqimodel", "default", KqiModelManagementLocal.class, KqiModelCache.getInstance ()));
        registrar.register (new ReflectiveSessionRemote ("resourcetype", "default", ResourceTypeManagementLocal.class,
                                                         new ResourceTypeManager (new DataFile ("resourcetypes"))));

        // init comes before start, and both come before the remote session of the service manager
        // is registered.
        ServiceManagerImpl serviceManager = ServiceManagerImpl.getInstance ();
        serviceManager.init ();
        serviceManager.start ();
        registrar.register (new ServiceManagerRemote ());
        // The agent gets its own SlaManagerRemote instance, separate from the one registered
        // first.
        new SlaAgent (new SlaManagerRemote ()).start ();
        MonitoringManager.getInstance ().start ();
        started = true;
    }
}
