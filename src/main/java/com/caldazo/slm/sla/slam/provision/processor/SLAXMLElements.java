/*
 * String constants that name the XML elements and attributes of SLA documents and of the SLA
 * agent's service requests. SLAServices passes the service element names to its service objects,
 * and handlers use the attribute names as keys into request attributes.
 * SearchForSLAByLifecycleHandler, for example, reads "lifecycle" this way. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it. A changed value
 * only reaches those classes once they are recompiled.
 */
package com.caldazo.slm.sla.slam.provision.processor;

public class SLAXMLElements {
    //
    // SLA specific names
    public static final String SLA_ELEMENT = "sla";

    public static final String SLA_CATEGORY_ATTRIBUTE = "category";
    public static final String SLA_DESCRIPTION_ATTRIBUTE = "description";
    public static final String SLA_SERVICE_NAME_ATTRIBUTE = "serviceName";
    public static final String SLA_SUPPLIER_ATTRIBUTE = "supplier";
    public static final String SLA_CREATOR_ATTRIBUTE = "creator";
    public static final String SLA_CREATION_DATE_ATTRIBUTE = "creationDate";
    public static final String SLA_PACKAGE_ATTRIBUTE = "package";
    public static final String SLA_MODIFIER_ATTRIBUTE = "modifier";
    public static final String SLA_MODIFY_DATE_ATTRIBUTE = "modifyDate";
    public static final String SLA_MODIFY_REASON_ATTRIBUTE = "modifyReason";
    /**
     * The constant's name says update date, but the value is "lifecycleUpdateTime"; callers must
     * match that string as written.
     */
    public static final String SLA_LIFECYCLE_UPDATEDATE_ATTRIBUTE = "lifecycleUpdateTime";

    public static final String KEY_ELEMENT = "key";
    public static final String SLA_CUSTOMER_ATTRIBUTE = "customer";
    public static final String SLA_NAME_ATTRIBUTE = "name";
    /**
     * SearchForSLAByLifecycleHandler uses this as the request attribute key; a missing or blank
     * value there widens its search to every lifecycle.
     */
    public static final String SLA_LIFECYCLE_ATTRIBUTE = "lifecycle";
    public static final String SLA_VERSION_ATTRIBUTE = "versionNumber";

    public static final String CONTRACTUAL_PERIOD_ELEMENT = "contractualPeriod";
    /**
     * The contractual and trial periods share the strings "startDate" and "endDate", so only the
     * enclosing element tells which period a date belongs to.
     */
    public static final String CONTRACTUAL_PERIOD_START_ATTRIBUTE = "startDate";
    public static final String CONTRACTUAL_PERIOD_END_ATTRIBUTE = "endDate";

    public static final String TRIAL_PERIOD_ELEMENT = "trialPeriod";
    public static final String TRIAL_PERIOD_START_ATTRIBUTE = "startDate";
    public static final String TRIAL_PERIOD_END_ATTRIBUTE = "endDate";

    public static final String ACTIONS_ELEMENT = "actions";
    public static final String ACTION_ELEMENT = "action";
    public static final String ACTION_NOTIFTYPE_ATTRIBUTE = "notificationType";
    public static final String ACTION_STATE_ATTRIBUTE = "state";

    public static final String CONTACTS_ELEMENT = "contacts";
    public static final String CONTACT_ELEMENT = "contact";
    /**
     * The double underscore in the name is part of the identifier, and references must keep it.
     */
    public static final String CONTACT_PARTYNAME__ATTRIBUTE = "partyName";
    public static final String CONTACT_CONTACTNAME_ATTRIBUTE = "contactName";

    public static final String RESOURCES_ELEMENT = "resources";

    //
    // SLA agent service names
    public static final String CREATE_SLA_ELEMENT = "createSLA";
    public static final String DELETE_SLA_ELEMENT = "deleteSLA";
    public static final String UPDATE_SLA_ELEMENT = "updateSLA";
    public static final String UPDATE_ACTIVATION_ATTRIBUTE = "activate";
    public static final String CURRENT_SCHEDULE_ATTRIBUTE = "currentSchedule";
    public static final String CURRENT_STATE_ATTRIBUTE = "currentState";
    public static final String NEW_SCHEDULE_ATTRIBUTE = "newSchedule";
    public static final String NEW_STATE_ATTRIBUTE = "newState";
    public static final String ACTIVATE_SLA_ELEMENT = "activateSLA";
    public static final String RECYCLE_SLA_ELEMENT = "recycleSLA";
    public static final String VALIDATE_SLA_ELEMENT = "validateSLA";
    public static final String TERMINATE_SLA_ELEMENT = "terminateSLA";
    
    public static final String TERMINATE_ALL_SLAS_ELEMENT = "terminateAllSLAs";
    
    public static final String SEARCH_FOR_ALL_SLAS_ELEMENT = "searchForAllSLAs";
    public static final String SEARCH_FOR_SLA_ELEMENT = "searchForSLA";
    public static final String SEARCH_FOR_SLAS_BY_LIFECYCLE_ELEMENT = "searchForSLAsByLifecycle";
    public static final String SEARCH_FOR_SLAS_BY_CUSTOMER_ELEMENT = "searchForSLAsByCustomer";
    public static final String SEARCH_FOR_SLAS_BY_PROVIDER_ELEMENT = "searchForSLAsByProvider";
    public static final String SEARCH_FOR_SLAS_BY_PERIOD_ELEMENT = "searchForSLAsByPeriod";
    public static final String SEARCH_FOR_SLAS_BY_PACKAGE_ELEMENT = "searchForSLAsByPackage";
    
    public static final String SEARCH_DELETE_SLAS_ELEMENT = "searchDeleteSLAs";
    public static final String SEARCH_UPDATE_SLAS_ELEMENT = "searchUpdateSLAs";
}
