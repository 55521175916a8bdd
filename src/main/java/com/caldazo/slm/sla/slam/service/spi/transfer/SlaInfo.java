/*
 * Holds the per-agreement details that Sla reads and writes through getSlaInfo: contractual and
 * trial periods, customer, supplier, the key of the entity it came from, and a version counter.
 * Customer and source entity each accept one assignment, while the other fields can be replaced
 * freely. The copy constructor carries over only the supplier and fresh copies of the two periods,
 * equality adds only the customer to the base comparison, and writeExternal and readExternal share
 * one field order.
 */
package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.common.spi.transfer.Info;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SlaInfo extends Info
{
    private static final long   serialVersionUID    = 8431437075860303585L;
    private Period              contractualPeriod   = null;
    private String              customer            = null;
    private EntityKey           sourceEntity        = null;
    private String              supplier        	= null;
    private Period              trialPeriod         = null;
    private int                 versionCounter      = 0;
    
    public SlaInfo ()
    {
        super ();
    }
    
    /**
     * Customer, source entity and version counter keep their defaults, so the one-time setters can
     * still be used afterwards, as Sla's copy constructor and createVersion do. A copy that is not
     * an SlaInfo contributes only its base fields.
     */
    public SlaInfo (Info copy)
    {
        super (copy);
        if (copy instanceof SlaInfo)
        {
            SlaInfo copySlaInfo = (SlaInfo) copy;
            supplier=copySlaInfo.getSupplier();
            if (copySlaInfo.getContractualPeriod () != null)
                setContractualPeriod (new Period (copySlaInfo.getContractualPeriod ()));
            if (copySlaInfo.getTrialPeriod () != null)
                setTrialPeriod (new Period (copySlaInfo.getTrialPeriod ()));
        }
    }

    // java.lang.Object Contract: --------------------------------------------------
    public boolean equals (Object o)
    {
        // Compares the customer null-safely, where two nulls match, and then the base fields;
        // periods, supplier, source entity and version counter are not compared.
        if (this == o)
            return true;
        if (!(o instanceof SlaInfo))
            return false;
        
        SlaInfo that = (SlaInfo) o;
        if (customer != null)
        {
            if (!customer.equals (that.customer))
                return false;
        }
        else if (that.customer != null)
            return false;
        return super.equals (that);
    }
    
    // ------------------------------------------------------------------------------
    public Period getContractualPeriod ()
    {
        return contractualPeriod;
    }
    
    public String getCustomer ()
    {
        return customer;
    }
    
    public EntityKey getSourceEntity ()
    {
        return sourceEntity;
    }

    public String getSupplier()
    {
        return supplier;
    }
    
    public Period getTrialPeriod ()
    {
        return trialPeriod;
    }

    public int getVersionCounter ()
    {
        return versionCounter;
    }

    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal (in);
        // Must mirror writeExternal's order: base, contractual period, customer, source entity,
        // supplier, trial period, counter.
        contractualPeriod = (Period) readObject (in);
        customer = readString (in);
        sourceEntity = (EntityKey) readObject (in);
        supplier = readString(in);
        trialPeriod = (Period) readObject (in);
        versionCounter = in.readInt ();
    }
    
    public void writeExternal (ObjectOutput out) throws IOException
    {
        super.writeExternal (out);
        writeObject (out, contractualPeriod);
        writeString (out, customer);
        writeObject (out, sourceEntity);
        writeString (out, supplier);
        writeObject (out, trialPeriod);
        out.writeInt (versionCounter);
    }

    // ------------------------------------------------------------
    public void setContractualPeriod (Period period)
    {
        contractualPeriod = period;
    }

    public void setCustomer (String custName)
    {
        // Throws IllegalStateException once a customer is set; assigning null leaves it unset, so
        // another call is still accepted.
        if (this.customer != null)
            throw new IllegalStateException ();
        this.customer = custName;
    }
    
    public void setSourceEntity (EntityKey source)
    {
        // Same one-assignment rule as setCustomer: a second non-null assignment throws, and null
        // leaves it open.
        if (this.sourceEntity != null)
            throw new IllegalStateException ();
        this.sourceEntity = source;
    }

    public void setSupplier(String supplierName)
    {
        supplier=supplierName;
    }
    
    public void setTrialPeriod (Period period)
    {
        trialPeriod = period;
    }
    
    public void setVersionCounter (int versionCounter)
    {
        this.versionCounter = versionCounter;
    }

    public String toString ()
    {
        // Shows customer, name and version counter only, so two infos that differ in periods can
        // print the same.
        StringBuffer buffer = new StringBuffer ();
        buffer.append ("customer=").append (customer);
        buffer.append (", name=").append (getName ());
        buffer.append (", version=").append (versionCounter);
        
        return buffer.toString ();
    }    
}
