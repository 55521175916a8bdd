/*
 * Creates and activates an SLA on a running server through session beans looked up by name, feeds
 * it KQI data, and then reads back what the server keeps. The SLA is built from the last template
 * named Gold VoIP among the first 100 returned, then given parties, a period and actions. The
 * server's returned copy replaces the local one, so its id, version and entity key are used
 * afterwards. The feed file is named after that version id and placed in the folder KQIFeed
 * reports. Fixed sleeps separate activation, feeding and the final query.
 */
package com.caldazo.example;

import com.caldazo.service.registrar.SessionRegistrar;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.service.spi.session.SlaManagementLocal;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.slat.spec.service.spi.session.SLATManagementLocal;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;
import com.caldazo.sm.kqims.kqifeed.KQIFeed;
import com.valvalia.sqm.svc.service.ServiceManagerLocal;
import com.valvalia.sqm.svc.service.util.ServiceHelperImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * On a running SLA server: creates a monitored SLA from the template "Gold VoIP" for ACME
 * Telecom, with alarm actions at every level, an e-mail action to the network operations contact
 * and an SNMP action when violated; then drops a KQI data file into the server's KQI feed folder
 * (configuration "service"/"eval/kqifeed") whose values take the SLA from ok to warning, violated and
 * warning again; then prints the levels the server keeps for the SLA and the status of its service. Argument: the SLA name (default
 * "Evaluation example" and the time).
 */
public class EvaluationExample {

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Evaluation example " + System.currentTimeMillis();
        SessionRegistrar registrar = SessionRegistrar.getSessionRegistrar();
        SlaManagementLocal slas = (SlaManagementLocal) registrar.lookupSession("sla.management", "default");
        SLATManagementLocal templates = (SLATManagementLocal) registrar.lookupSession("slat", "default");

        Sla sla = null;
        // If none of the first 100 templates is named Gold VoIP, sla stays null and setName throws
        // NullPointerException; if several are, the last one wins.
        for (EntityValue value : templates.getSLATs(null, SlaView.VIEW_MAXIMUM).getNext(100)) {
            if (((SLAT) value).getName().equals("Gold VoIP"))
                sla = new Sla((SLAT) value);
        }
        sla.setName(name);
        sla.setCustomer("ACME Telecom");
        sla.setSupplier("Northwind Networks");
        // The contractual period starts one minute (60000 ms) before now.
        sla.setContractualPeriod(new Period(System.currentTimeMillis() - 60000, 0));
        // Adds one alarm action for each of the levels 0, 1 and 2; the e-mail and SNMP actions
        // below are tied to level 2 only.
        for (int level = 0; level <= 2; level++)
            sla.addAction(new AlarmAction(level));
        EmailAction email = new EmailAction(2);
        email.add("ACME Telecom", "Network operations");
        sla.addAction(email);
        sla.addAction(new SnmpAction(2));
        sla = (Sla) slas.createSla(sla);
        slas.activateSla(sla.getEntityKey());
        System.out.println("monitored: " + name + " (SLA " + sla.getId() + ", version " + sla.getVersionId() + ")");
        Thread.sleep(1000);

        // Start of the current hour minus four hours: at 10:37 UTC this gives 06:00, and the rows
        // cover 06:00-07:00, 07:00-08:00 and 08:00-09:00.
        Instant t = Instant.now().truncatedTo(ChronoUnit.HOURS).minus(4, ChronoUnit.HOURS);
        // Semicolon-separated fields in the order of the '#' header line; the Call Setup Time rows
        // carry a weight of 2.0 where the Availability rows leave it empty.
        String[] lines = {
            "# model;resource type;resources;rollup id;start;end;value;accuracy;GI;weight;timezone",
            "Availability;Router;Core routers;0;" + t + ";" + t.plus(1, ChronoUnit.HOURS) + ";0.9999;1.0;hour;;0",
            "Availability;Router;Core routers;0;" + t.plus(1, ChronoUnit.HOURS) + ";" + t.plus(2, ChronoUnit.HOURS) + ";0.9992;0.98;hour;;0",
            "Call Setup Time;Gateway;Media gateways;0;" + t.plus(1, ChronoUnit.HOURS) + ";" + t.plus(2, ChronoUnit.HOURS) + ";1800;1.0;hour;2.0;0",
            "Call Setup Time;Gateway;Media gateways;0;" + t.plus(2, ChronoUnit.HOURS) + ";" + t.plus(3, ChronoUnit.HOURS) + ";900;1.0;hour;2.0;0" };
        File folder = KQIFeed.getInstance().getFolder();
        File file = new File(folder, "example-" + sla.getVersionId() + KQIFeed.SUFFIX);
        // Writing under a name ending in .part and renaming afterwards means the file gets its
        // final name, with KQIFeed.SUFFIX at the end, only once every line is written.
        File part = new File(folder, file.getName() + ".part");
        Files.write(part.toPath(), List.of(lines));
        part.renameTo(file);
        System.out.println("fed " + file + ":");
        for (String line : lines)
            System.out.println("  " + line);

        Thread.sleep(3000);
        // Restricts the query to monitored SLAs whose name equals the one created above, at most
        // 10 of them.
        LifecycleScope scope = new LifecycleScope();
        scope.add(Lifecycle.MONITORED);
        List<FilterItem> items = new ArrayList<FilterItem>();
        FilterItem item = new FilterItem();
        item.addFilteringCriteria(SlaFilter.SlaFilterCriteria.SLA_NAME, name);
        items.add(item);
        for (EntityValue value : slas.getSlas(new SlaFilter(scope, items), SlaView.VIEW_MAXIMUM).getNext(10)) {
            Sla kept = (Sla) value;
            System.out.println("the server keeps: " + kept.getName() + " " + kept.getState());
            for (Clause clause : kept.getClauses())
                for (ClauseElement element : clause.getElements())
                    System.out.println("  clause " + clause.getName() + " element " + element.getId() + ": level " + element.getState()
                                       + " at " + element.getRollupLevel());
        }
        ServiceManagerLocal services = (ServiceManagerLocal) registrar.lookupSession("sla.service", "default");
        // The service entity name is derived from the customer and the SLA name, the same values
        // set on the SLA earlier.
        String service = ServiceHelperImpl.makeServiceEntityName("ACME Telecom", name);
        // Called only for its effect; the returned services are discarded before the status lookup
        // by name.
        services.getServices();
        System.out.println("service " + service + ": " + services.getServiceStatusByName(service));
    }

}
