/*
 * Builds the SLA agent's service descriptors once, as static singletons, together with the integer
 * codes that go with them. Create, delete, update, search-delete and search-update services take
 * only an element name from SLAXMLElements. The seven search services take an element name plus an
 * integer code. The activate, recycle, validate, terminate and terminate-all services come from
 * no-argument constructors of their own classes. Handlers pass one of these shared instances to
 * their superclass, as SearchForSLAByLifecycleHandler does with
 * SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE.
 */
package com.caldazo.slm.sla.slam.provision.service;

import com.caldazo.provision.core.agent.service.CreateService;
import com.caldazo.provision.core.agent.service.DeleteService;
import com.caldazo.provision.core.agent.service.SearchDeleteService;
import com.caldazo.provision.core.agent.service.SearchService;
import com.caldazo.provision.core.agent.service.SearchUpdateService;
import com.caldazo.provision.core.agent.service.UpdateService;
import com.caldazo.slm.sla.slam.provision.processor.SLAXMLElements;

public class SLAServices {

    /**
     * The codes do not follow declaration order: the package search has 1436, while 1433 to 1435
     * go to search-delete, search-update and terminate-all.
     */
    public static final int CREATE_SLA_SERVICE_INT = 1400;
    public static final int DELETE_SLA_SERVICE_INT = 1401;
    public static final int UPDATE_SLA_SERVICE_INT = 1402;
    
    public static final int ACTIVATE_SLA_SERVICE_INT = 1422;
    public static final int RECYCLE_SLA_SERVICE_INT = 1423;
    public static final int VALIDATE_SLA_SERVICE_INT = 1425;
    public static final int TERMINATE_SLA_SERVICE_INT = 1426;
    
    public static final int SEARCH_FOR_ALL_SLAS_SERVICE_INT = 1427;
    public static final int SEARCH_FOR_SLA_SERVICE_INT = 1428;
    public static final int SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE_INT = 1429;
    /**
     * The customer, provider and period codes are named SEARCH_FOR_SLA_BY_..., whereas their
     * service fields are named SEARCH_FOR_SLAS_BY_..., so match them by the pairings below.
     */
    public static final int SEARCH_FOR_SLA_BY_CUSTOMER_SERVICE_INT = 1430;
    public static final int SEARCH_FOR_SLA_BY_PROVIDER_SERVICE_INT = 1431;
    public static final int SEARCH_FOR_SLA_BY_PERIOD_SERVICE_INT = 1432;
    public static final int SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE_INT = 1436;
    
    public static final int SEARCH_DELETE_SLA_SERVICE_INT = 1433;
    public static final int SEARCH_UPDATE_SLA_SERVICE_INT = 1434;
    public static final int TERMINATE_ALL_SLAS_SERVICE_INT = 1435;

    //
    // SLA agent services
    public static final CreateService CREATE_SLA_SERVICE = new CreateService(SLAXMLElements.CREATE_SLA_ELEMENT);
    public static final DeleteService DELETE_SLA_SERVICE = new DeleteService(SLAXMLElements.DELETE_SLA_ELEMENT);
    public static final UpdateService UPDATE_SLA_SERVICE = new UpdateService(SLAXMLElements.UPDATE_SLA_ELEMENT);
    //
    // other SLA agent services
    public static final ActivateSLAService ACTIVATE_SLA_SERVICE = new ActivateSLAService();
    public static final RecycleSLAService RECYCLE_SLA_SERVICE = new RecycleSLAService();
    public static final ValidateSLAService VALIDATE_SLA_SERVICE = new ValidateSLAService();
    public static final TerminateSLAService TERMINATE_SLA_SERVICE = new TerminateSLAService();
    public static final TerminateAllSLAsService TERMINATE_ALL_SLAS_SERVICE = new TerminateAllSLAsService();
    
    /**
     * The int codes are constant variables, so these initializers read fixed values whatever the
     * order of static initialization.
     */
    public static final SearchService SEARCH_FOR_ALL_SLAS_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_ALL_SLAS_ELEMENT, SLAServices.SEARCH_FOR_ALL_SLAS_SERVICE_INT);
    public static final SearchService SEARCH_FOR_SLA_SERVICE = new SearchService(SLAXMLElements.SEARCH_FOR_SLA_ELEMENT,
            SLAServices.SEARCH_FOR_SLA_SERVICE_INT);
    public static final SearchService SEARCH_FOR_SLAS_BY_CUSTOMER_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_SLAS_BY_CUSTOMER_ELEMENT, SLAServices.SEARCH_FOR_SLA_BY_CUSTOMER_SERVICE_INT);
    /**
     * This pairs "searchForSLAsByLifecycle" with 1429, and it is the instance the lifecycle search
     * handler registers under.
     */
    public static final SearchService SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_SLAS_BY_LIFECYCLE_ELEMENT, SLAServices.SEARCH_FOR_SLAS_BY_LIFECYCLE_SERVICE_INT);
    public static final SearchService SEARCH_FOR_SLAS_BY_PERIOD_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_SLAS_BY_PERIOD_ELEMENT, SLAServices.SEARCH_FOR_SLA_BY_PERIOD_SERVICE_INT);
    public static final SearchService SEARCH_FOR_SLAS_BY_PROVIDER_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_SLAS_BY_PROVIDER_ELEMENT, SLAServices.SEARCH_FOR_SLA_BY_PROVIDER_SERVICE_INT);
    public static final SearchService SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE = new SearchService(
            SLAXMLElements.SEARCH_FOR_SLAS_BY_PACKAGE_ELEMENT, SLAServices.SEARCH_FOR_SLAS_BY_PACKAGE_SERVICE_INT);
    
    /**
     * No integer code is passed here, so SEARCH_DELETE_SLA_SERVICE_INT and
     * SEARCH_UPDATE_SLA_SERVICE_INT are not read in this class.
     */
    public static final SearchDeleteService SEARCH_DELETE_SLA_SERVICE = new SearchDeleteService(SLAXMLElements.SEARCH_DELETE_SLAS_ELEMENT);
    public static final SearchUpdateService SEARCH_UPDATE_SLA_SERVICE = new SearchUpdateService(SLAXMLElements.SEARCH_UPDATE_SLAS_ELEMENT);
    
}
