package com.caldazo.slm.sla.common.spi.util.clause;

import com.caldazo.slm.sla.common.SlaProvisioningException;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.SlaResource;

/**
 * Builds the clause elements of a clause, and their resources at the rollup levels of the clause's
 * resource type.
 */
public class ClauseProvisioningHelper
{
    private final RollupDetails rollupDetails;

    public ClauseProvisioningHelper (RollupDetails rollupDetails)
    {
        this.rollupDetails = rollupDetails;
    }

    public ClauseElementContext getEmptyContext ()
    {
        return new ClauseElementContext (new ClauseElement ());
    }

    /**
     * @param checkRollupLevel when true, a rollup level must be one of the resource type's.
     */
    public SlaResource makeClauseResource (SlaResource.Type type, String name, int index, String rollupName, boolean checkRollupLevel)
    {
        if (checkRollupLevel && rollupName != null && !rollupDetails.getResourceType ().getRollupLevels ().contains (rollupName))
            throw new SlaProvisioningException ("The rollup level '" + rollupName + "' of resource " + (index + 1) + " (" + name
                                                + ") is not one of the resource type " + rollupDetails.getResourceType ().getName () + ".");
        return new SlaResource (type, name, rollupName);
    }

    /**
     * A clause element being built.
     */
    public static class ClauseElementContext
    {
        private final ClauseElement element;

        ClauseElementContext (ClauseElement element)
        {
            this.element = element;
        }

        public ClauseElement getClauseElement ()
        {
            return element;
        }

        public void setResourceAt (int index, SlaResource resource)
        {
            element.setResourceAt (index, resource);
        }

        /**
         * @return the element, once it holds a resource or a clause element.
         */
        public ClauseElement provision ()
        {
            for (SlaResource resource : element.getResources ())
            {
                if (resource != null)
                    return element;
            }
            if (element.getElements ().isEmpty ())
                throw new SlaProvisioningException ("A clause element must hold a resource, a resource group or a clause element.");
            return element;
        }
    }
}
