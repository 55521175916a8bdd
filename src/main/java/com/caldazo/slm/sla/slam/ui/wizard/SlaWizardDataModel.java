package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.wizard.CTDefaultWizardDataModel;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

/**
 * Holds the values gathered across the wizard panels. Fields start null or false until a panel
 * sets them, except the contract flag and the two lists.
 */
public class SlaWizardDataModel extends CTDefaultWizardDataModel {

    private SLAT       template            = null;

    private Sla        sourceSla           = null;

    private String     customer            = null;

    private String     supplier            = null;

    private String     slaName             = null;

    private String     serviceName         = null;

    private String     description         = null;

    private Period     contractPeriod      = null;

    /**
     * Starts on, but isContractPeriodOn still reports false until a contract period is set.
     */
    private boolean    contractPeriodOn  = true;

    private Period     trialPeriod         = null;

    private boolean    trialPeriodOn     = false;

    /**
     * Starts empty; setScheduleList stores whatever it is given, null included.
     */
    private ScheduleList scheduleList     = new ScheduleList();

    private ActionList actions             = new ActionList();

    private boolean activateImmediately = false;

    private String modifyReason  = null;

    /**
     * @return Returns the sourceSla.
     */
    public Sla getSourceSla() {
        return sourceSla;
    }

    /**
     * @param sourceSla
     *            The sourceSla to set.
     */
    public void setSourceSla(Sla sourceSla) {
        this.sourceSla = sourceSla;
    }

    /**
     * @return Returns the template.
     */
    public SLAT getTemplate() {
        return template;
    }

    /**
     * @param template
     *            The template to set.
     */
    public void setTemplate(SLAT template) {
        this.template = template;
    }

    /**
     * @return Returns the customer.
     */
    public String getCustomer() {
        return customer;
    }

    /**
     * @param customer
     *            The customer to set.
     */
    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * The text shown is that of the user object kept by the base model, not of these fields.
     */
    public String toString() {
        return this.getUserObject().toString();
    }

    /**
     * @return Returns the actions.
     */
    public ActionList getActions() {
        return this.actions;
    }

    /**
     * @return Returns the contractPeriod.
     */
    public Period getContractPeriod() {
        return contractPeriod;
    }
    
    /**
     * True only when the flag is set and a period exists. With the default flag on and no period,
     * this returns false.
     */
    public boolean isContractPeriodOn(){
       return this.contractPeriodOn && contractPeriod != null;
    }
    /**
     * @param contractPeriodOn The contractPeriodOn to set.
     */
    public void setContractPeriodOn(boolean contractPeriodOn) {
        this.contractPeriodOn = contractPeriodOn;
    }
    /**
     * @param contractPeriod
     *            The contractPeriod to set.
     */
    public void setContractPeriod(Period contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Returns the scheduleList.
     */
    public ScheduleList getScheduleList() {
        return scheduleList;
    }

    /**
     * @param scheduleList
     *            The scheduleList to set.
     */
    public void setScheduleList(ScheduleList scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * @return Returns the slaName.
     */
    public String getSlaName() {
        return slaName;
    }

    /**
     * @param slaName
     *            The slaName to set.
     */
    public void setSlaName(String slaName) {
        this.slaName = slaName;
    }

    /**
     * @return Returns the supplier.
     */
    public String getSupplier() {
        return supplier;
    }

    /**
     * @param supplier
     *            The supplier to set.
     */
    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    /**
     * @return Returns the trialPeriod.
     */
    public Period getTrialPeriod() {
        return trialPeriod;
    }
    
    /**
     * Needs both the flag and a period; the flag is off by default.
     */
    public boolean isTrialPeriodOn(){
        return this.trialPeriodOn && this.trialPeriod != null; 
    }
    
    /**
     * @param trialPeriodOn The trialPeriodOn to set.
     */
    public void setTrialPeriodOn(boolean trialPeriodOn) {
        this.trialPeriodOn = trialPeriodOn;
    }
    /**
     * @param trialPeriod
     *            The trialPeriod to set.
     */
    public void setTrialPeriod(Period trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    /**
     * @return Returns the serviceName.
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     *            The serviceName to set.
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @param actions
     *            The actions to set.
     */
    public void setActions(ActionList actions) {
        // Replaces the whole list; later addAction calls work on this same instance.
        this.actions = actions;
    }
    
    /**
     * adds the action, replacing any existing action
     * the list considers equal to it
     * @param action
     */
    public void addAction(SlaAction action){
        // setActions may have stored null, so the list is rebuilt before use.
        if(this.actions == null){
            this.actions = new ActionList();
        }
        // Equality is whatever ActionList.contains uses. An equal entry is removed first, so the
        // list keeps one copy, the newest.
        if(this.actions.contains(action)){
            this.actions.removeAction(action);
        }
        this.actions.addAction(action);
    }
    /**
     * @return Returns the activateImmediately.
     */
    public boolean isActivateImmediately() {
        return activateImmediately;
    }
    /**
     * @param activateImmediately The activateImmediately to set.
     */
    public void setActivateImmediately(boolean activateImmediately) {
        this.activateImmediately = activateImmediately;
    }
    /**
     * @return Returns the modifyReason.
     */
    public String getModifyReason() {
        return modifyReason;
    }
    /**
     * @param modifyReason The modifyReason to set.
     */
    public void setModifyReason(String modifyReason) {
        this.modifyReason = modifyReason;
    }
}
