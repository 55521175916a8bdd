/*
 * Resolves the resource type named by a KQI model against a resource type manager built once from
 * a data file and shared by all instances. Construction fails if the name is unknown, so
 * getResourceType never returns null.
 */
package com.caldazo.slm.sla.common.spi.util.clause.server;

import com.caldazo.service.util.DataFile;
import com.caldazo.slm.sla.common.SlaProvisioningException;
import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.rm.service.server.ResourceTypeManager;
import com.caldazo.sm.rm.service.spi.transfer.ResourceType;

/**
 * The rollup details of a KQI model on the server: its resource type, from the resource types of
 * the data file "resourcetypes".
 */
public class BackEndRollupDetails implements RollupDetails
{
    /**
     * Shared by all instances and created on the first construction.
     */
    private static ResourceTypeManager resourceTypes;

    private final ResourceType resourceType;

    public BackEndRollupDetails (KqiModelValue kqiModel)
    {
        // Locking on the class means only one manager is built even when constructors run at once.
        synchronized (BackEndRollupDetails.class)
        {
            if (resourceTypes == null)
                resourceTypes = new ResourceTypeManager (new DataFile ("resourcetypes"));
        }
        resourceType = resourceTypes.getResourceType (kqiModel.getResourceType ());
        if (resourceType == null)
            throw new SlaProvisioningException ("The resource type '" + kqiModel.getResourceType () + "' of the KQI model '"
                                                + kqiModel.getName () + "' does not exist.");
    }

    public ResourceType getResourceType ()
    {
        return resourceType;
    }
}
