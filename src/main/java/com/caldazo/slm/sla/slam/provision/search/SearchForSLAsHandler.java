/*
 * Runs every SLA search except the lifecycle one. The query filter carries customer, name, version
 * and lifecycle for the single-SLA search, and only the customer for the by-customer search. SLAs
 * are fetched at maximum view in pages of 20. Supplier, package and period matches are checked in
 * memory on the fetched SLAs, and the kept list goes to processSearchResults. Which checks apply
 * depends on the SearchService constant the handler was built with, compared by reference.
 */
package com.caldazo.slm.sla.slam.provision.search;

import com.caldazo.provision.core.agent.processor.ServiceResponseGenerator;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.spi.search.ServiceSearchHandler;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.service.transfer.EntityValueListIterator;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.filter.FilterItem;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;
import com.caldazo.slm.sla.slam.provision.service.SLAServices;
import com.caldazo.slm.sla.slam.service.SlaManagerRemote;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.SlaFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The SLA searches but the one by lifecycle, over every lifecycle: all SLAs; one SLA (customer and
 * name, optional lifecycle and versionNumber); those of a customer (customer), of a supplier
 * (supplier), of a package (package); those whose contractual period meets a period (startDate,
 * endDate, either one optional).
 */
public class SearchForSLAsHandler extends ServiceSearchHandler
{
    private final SlaManagerRemote service;
    private final SearchService    search;

    public SearchForSLAsHandler (SlaManagerRemote service, ServiceResponseGenerator generator, SearchService search)
    {
        super (generator, search);
        this.service = service;
        this.search = search;
    }

    public void performSearch () throws Exception
    {
        // Each branch below either adds exactly one lifecycle or makes the scope a wildcard, so
        // the filter never goes out with an empty scope.
        LifecycleScope scope = new LifecycleScope ();
        FilterItem item = new FilterItem ();
        String customer = attributes.get (SLAXMLElements.SLA_CUSTOMER_ATTRIBUTE);
        if (search == SLAServices.SEARCH_FOR_SLA_SERVICE)
        {
            String name = attributes.get (SLAXMLElements.SLA_NAME_ATTRIBUTE);
            if (isBlank (customer) || isBlank (name))
                throw new Exception ("The search for an SLA needs its customer and name.");
            item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
            item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_NAME, name);
            String version = attributes.get (SLAXMLElements.SLA_VERSION_ATTRIBUTE);
            // The version is trimmed before parsing; a blank or non-numeric value throws
            // NumberFormatException out of performSearch.
            if (version != null)
                item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.SLA_VERSION, Integer.valueOf (version.trim ()));
            String lifecycle = attributes.get (SLAXMLElements.SLA_LIFECYCLE_ATTRIBUTE);
            if (lifecycle != null)
            {
                Lifecycle value = SLAAttributeMapper.getInstance ().getLifecycle (lifecycle);
                // An unknown lifecycle name (case is ignored) aborts the search rather than
                // widening it to every lifecycle.
                if (value == null)
                    throw new Exception ("Failed to retrieve SLA lifecycle: " + lifecycle);
                scope.add (value);
            }
            else
                scope.makeWildcard ();
        }
        else
        {
            // Every other search spans all lifecycles. Only the by-customer search adds a query
            // criterion; the all-SLAs search sends an empty filter item and fetches everything.
            scope.makeWildcard ();
            if (search == SLAServices.SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE)
            {
                if (isBlank (customer))
                    throw new Exception ("The search by customer needs the customer.");
                item.addFilteringCriteria (SlaFilter.SlaFilterCriteria.CUSTOMER_NAME, customer);
            }
        }
        List<FilterItem> items = new ArrayList<FilterItem> ();
        items.add (item);

        // Each value stays null unless the search is that attribute's service, and a null value
        // later means no filtering on it; for the matching search a blank value throws.
        String supplier = required (SLAServices.SEARCH_FOR_SLAS_BY_PROVIDER_SERVICE, SLAXMLElements.SLA_SUPPLIER_ATTRIBUTE);
        String packageName = required (SLAServices.SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE, SLAXMLElements.SLA_PACKAGE_ATTRIBUTE);
        Period period = null;
        if (search == SLAServices.SEARCH_FOR_SLAS_BY_PERIOD_SERVICE)
            period = new Period (date (SLAXMLElements.CONTRACTUAL_PERIOD_START_ATTRIBUTE, 0), date (SLAXMLElements.CONTRACTUAL_PERIOD_END_ATTRIBUTE, 0));

        EntityValueIterator iterator = service.getSlas (new SlaFilter (scope, items), SlaView.VIEW_MAXIMUM, null);
        List<EntityValue> found = new ArrayList<EntityValue> ();
        try
        {
            // The iterator is read in pages of 20 until a page comes back empty. The finally block
            // releases it even when a cast or a comparison throws.
            for (EntityValue[] page = iterator.getNext (20); page.length > 0; page = iterator.getNext (20))
            {
                for (EntityValue value : page)
                {
                    // Every matching SLA is held in memory before results are produced.
                    Sla sla = (Sla) value;
                    if ((supplier == null || supplier.equals (sla.getSupplier ()))
                        && (packageName == null || packageName.equals (sla.getPackageName ()))
                        && (period == null || meets (sla.getContractualPeriod (), period)))
                        found.add (sla);
                }
            }
        }
        finally
        {
            iterator.release ();
        }
        processSearchResults (new EntityValueListIterator (found));
    }

    private String required (SearchService ofSearch, String attribute) throws Exception
    {
        // This is a reference comparison, like the others in this class.
        if (search != ofSearch)
            return null;
        String value = attributes.get (attribute);
        if (isBlank (value))
            throw new Exception ("The search " + search.getName () + " needs the attribute " + attribute + ".");
        return value;
    }

    private long date (String attribute, long absent) throws Exception
    {
        String value = attributes.get (attribute);
        // Only the exact, case-sensitive string "Never" counts as no date; anything thrown by
        // parseDate propagates.
        return (value == null || value.equals ("Never")) ? absent : DateFormatter.parseDate (value);
    }

    /**
     * @return true when the contractual period has a moment in the period (an end of 0 is open).
     */
    private static boolean meets (Period contract, Period period)
    {
        // An SLA without a contractual period never matches a period search.
        if (contract == null)
            return false;
        // For example, with period 100 to 200, a contract from 150 with end 0 matches, because 150
        // is at most 200 and its end is open. A contract from 50 to 90 does not, because 90 is
        // before 100.
        boolean startsInTime = period.getEndTime () == 0 || contract.getStartTime () <= period.getEndTime ();
        boolean endsInTime = contract.getEndTime () == 0 || contract.getEndTime () >= period.getStartTime ();
        return startsInTime && endsInTime;
    }

    private static boolean isBlank (String value)
    {
        // A value made only of whitespace counts as blank.
        return value == null || value.trim ().length () == 0;
    }
}
