package com.caldazo.slm.sla.slam.provision;

import com.caldazo.provision.core.agent.spi.service.ProvisioningService;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * Mutable holder for the inputs of one provisioning service call. Which fields are needed depends
 * on the service: create uses construct and updateImmediately, the others use customer,
 * versionNumber and entityKey. No setter validates its argument, and null is accepted everywhere.
 */
public class SLAServiceTask {


    /** This is only required for the create service. */
    private Sla construct = null;
    
    /** This is required for all but the create service. */
    private String customer = null;

    /** This is required for all services. */
    private String name = null;

    /** This is required for all services. */
    private Lifecycle lifecycle = null;

    /** This is required for all but the create service. */
    private Integer versionNumber = null;

    /** This is required for all but the create service. */
    private EntityKey entityKey = null;

    /** The service being executed. */
    private ProvisioningService service = null;

    /** This is required for the create service. */
    private boolean updateImmediately = false;     
	
	/**
     * Construct a new instance for hosting the details of a single service being executed.
     * @param service the service being executed.
     */
    public SLAServiceTask(ProvisioningService service) {
        // The service is not checked here, so a null service makes getServiceType throw
        // NullPointerException.
        this.service = service;
    }
    
    /**
     * Retrieve the service being executed.
     * @return the service being executed.
     */
    public ProvisioningService getService() {
        return this.service;
    }
    
    /**
     * Retrieve the service being executed.
     * @return the ordinal of the service.
     * @see ProvisioningService#getOrdinal()
     */
    public int getServiceType() {
        // Returns the service's ordinal, so callers can switch on the service type as an int.
        return this.service.getOrdinal();
    }
    
	/**
	 * @return the name of the contract present on this task.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name of the contract related to this task.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the label of the customer present on this task.
	 */
	public String getCustomer() {
		return customer;
	}

	/**
	 * @param customer the label of the customer related to this task.
	 */
	public void setCustomer(String customer) {
		this.customer = customer;
	}
    
    /**
     * @return the lifecycle of the contract present on this task.
     */
    public Lifecycle getLifecycle() {
        return this.lifecycle;
    }

    /**
     * @param lifecycle the lifecycle of the contract related to this task.
     */
    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * @return the version number of this task.
     */
    public Integer getVersionNumber() {
        return this.versionNumber;
    }

    /**
     * @param versionNumber the version number related to this task.
     */
    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

	/**
	 * @return the entity key associated with the contract in this task.
	 */
	public EntityKey getEntityKey() {
		return this.entityKey;
	}

	/**
	 * @param entityKey the entity key of the contract as found in the SLA Manager.
	 */
	public void setEntityKey(EntityKey entityKey) {
		this.entityKey = entityKey;
	}
	
	/**
	 * @return the contract in this task.
	 */
	public Sla getConstruct() {
	    return this.construct;
	}
	
	/**
	 * @param construct the contract to be created.
	 */
	public void setConstruct(Sla construct) {
        // Stored as given, so later changes to the Sla object are seen through this task.
        this.construct = construct;
    }
	
    /**
     * @return is activation immediate for create activations.
     * This is not used for other types of operations.
     */
    public boolean isUpdateImmediately() {
        // Defaults to false until set, and only create activations read it.
        return this.updateImmediately;
    }

    /**
     * @param updateImmediately is activation immediate for create activations.
     * This is not used for other types of operations.
     */
    public void setUpdateImmediately(boolean updateImmediately) {
        this.updateImmediately = updateImmediately;
    }
}
