package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Defines the message sent to the SEN when an SLA or Clause enter a different state.<br/>
 */
public final class SlaStateSEN extends AbstractExternalizable implements SEN {
    
    /**
     * Java checks this value when deserializing, so changing it makes previously written instances
     * unreadable.
     */
    static final long serialVersionUID = -2294884057979301023L;

    private static final CTLogger logger = LoggingManager.getLogger(SlaStateSEN.class);

    private long slaId;

    private int slaState;

    private long clauseElmId;

    private int clauseElmState;

    private double kqiValue;

    private RuleContext ruleCtx;

    private long timestamp = 0; // of the breach occurence
    private long startTime = 0; // of the KQI evaluation time interval
    private long endTime = 0; // of the KQI evaluation time interval
    private String kqiName = null;
    private String resourceType = null;
    private String[] resourceName = null;
    private String gi = null;
    private float accuracy;
    private String snapshotKey = null;
    private String rollupLevel = null;
    /**
     * NaN and -1 are the "not set" markers, the same ones init stores for a null weight or
     * timezone.
     */
    private double weight = Double.NaN;
    private int timezone = -1;
    private MailRecipients mailRecipients = null;
    private String slaName = null;
    private String customerName = null;
    private String clauseName = null;
    private String serviceName = null;
    private String serviceElementName = null;

    public SlaStateSEN() {
    }

    /**
     * Package-private way to rebuild an instance from bytes. Bad data surfaces as IOException or
     * ClassNotFoundException.
     */
    SlaStateSEN(byte[] bytes) throws IOException, ClassNotFoundException {
        this.fromByteArray(bytes);
    }

    /**
     * Construct a new SEN from the given parameters.
     * 
     * @param td
     *            the breach event
     * 
     * @exception SENException
     *                thrown on failed initialisation
     */
    public SlaStateSEN(TriggerData td) throws SENException {
        // No mail recipients are attached, so toString omits them.
        this(td, null);
    }

    /**
     * All values come from td. The KQI value, the three dates and the SLA must be non-null, or a
     * NullPointerException is thrown before init's checks run. The service element name is looked
     * up from the clause source by clause name.
     */
    public SlaStateSEN(TriggerData td, MailRecipients mailRecipients) throws SENException {
        this();
        this.init(td.getSlaVersion_Id(), td.getNewSlaLvl(), td.getClauseElement_Id(), td.getNewClauseLvl(),
            td.getSla().getCustomer(), td.getSla().getName(), td.getClauseName(), td.getKqiValue().doubleValue(),
            td.getRule(), td.getEvalTime().getTime(), td.getStartInterval().getTime(), td.getEndInterval().getTime(),
            td.getModelName(), td.getResourceType(), td.getResourceName(), td.getRollupLevel(), td.getGI(),
            (td.getAccuracy() == null) ? Float.NaN : td.getAccuracy().floatValue(), td.getSnapshotKey(), td.getWeight(), td.getTimezone(), mailRecipients, td.getSla()
                .getServiceName(),
            SlaSENHelper.findServiceElementName(td.getClauseSource(), td.getClauseName()));
    }

    /**
     * Retrieves the name of the Clause.
     * 
     * @return the name of the Clause.
     */
    public String getClauseName() {
        return this.clauseName;
    }

    /**
     * Retrieves the name of the Customer.
     * 
     * @return the name of the Customer.
     */
    public String getCustomerName() {
        return this.customerName;
    }

    /**
     * Retrieves the SLA event source.
     * 
     * @return SLA source.
     */
    public EventSourceId getEventSourceId() {
        return EventSourceId.SLA;
    }

    /**
     * Retrieves the timestamp at which the SLA or Clause state change occurred.
     * 
     * @return timestamp.
     */
    public long getEventTime() {
        return this.timestamp;
    }

    /**
     * Retrieves the SLA event type.
     * 
     * @return ALARM event type.
     */
    public EventType getEventType() {
        return EventType.QUALITY_OF_SERVICE_ALARM;
    }

    /**
     * Retrieves the name of the SLA.
     * 
     * @return the name of the SLA.
     */
    public String getSlaName() {
        return this.slaName;
    }

    /**
     * Retrieves the subsystem ID of the SLA.
     * 
     * @return The subsystem.
     */
    public String getSubSystemId() {
        // Computed from the current fields on every call. It is neither stored nor serialized.
        return SystemIdFactory.makeSubSystemId(this);
    }

    /**
     * Retrieves the system ID of the SLA.
     * 
     * @return The system.
     */
    public String getSystemId() {
        return SystemIdFactory.makeSystemId(this);
    }

    /**
     * Retrieve the SLA system ID class.
     * 
     * @return SystemIdClass.SLA
     */
    public SystemIdClass getSystemIdClass() {
        return SystemIdClass.SLA;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Externalizable implementation /
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Fields are read in exactly the order writeExternal writes them. A change to one method
        // must be mirrored in the other, or existing streams will be misread. Values reach the
        // fields only through init, so its null checks also apply to deserialized data.
        try {
            long slaId = in.readLong();
            int slaState = in.readInt();
            long clauseElmId = in.readLong();
            int clauseElmState = in.readInt();
            String cust = readString(in);
            String sla = readString(in);
            String cls = readString(in);
            double kqiValue = in.readDouble();
            RuleContext ruleCtx = (RuleContext) super.readObject(in);
            long timestamp = in.readLong();
            long startTime = in.readLong();
            long endTime = in.readLong();
            String kqiName = super.readString(in);
            String resourceType = super.readString(in);
            // This is the element count that writeExternal writes first. Zero gives an empty
            // array. A negative count throws NegativeArraySizeException, which the catch below
            // turns into an IOException.
            int length = in.readInt();
            String[] resourceName = new String[length];
            for(int i =0; i < length;i++) {
                resourceName[i] = super.readString(in);                
            }
            
            String rollupLevel = super.readString(in);
            String gi = super.readString(in);
            float accuracy = in.readFloat();
            String snapshotKey = super.readString(in);
            // A stored NaN weight and -1 timezone are boxed rather than treated as null, so init
            // keeps them unchanged and "not set" survives a round trip.
            Double weight = new Double(in.readDouble());
            Integer tz = new Integer(in.readInt());
            MailRecipients mailRecps = (MailRecipients) super.readObject(in);
            String serviceName = super.readString(in);
            String serviceElementName = super.readString(in);

            this.init(slaId, slaState, clauseElmId, clauseElmState, cust, sla, cls, kqiValue, ruleCtx, timestamp,
                startTime, endTime, kqiName, resourceType, resourceName, rollupLevel, gi, accuracy, snapshotKey,
                weight, tz, mailRecps, serviceName, serviceElementName);
        } catch(Exception e) {
            logger.error(14, e);
            // Any failure, including a SENException from init, becomes an IOException that carries
            // only the cause's text. The stack trace is only in the log entry above.
            throw new IOException(e.toString());
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order must match readExternal field for field.
        out.writeLong(this.slaId);
        out.writeInt(this.slaState);
        out.writeLong(this.clauseElmId);
        out.writeInt(this.clauseElmState);
        super.writeString(out, this.customerName);
        super.writeString(out, this.slaName);
        this.writeString(out, this.clauseName);
        out.writeDouble(this.kqiValue);
        super.writeObject(out, this.ruleCtx);
        out.writeLong(this.timestamp);
        out.writeLong(this.startTime);
        out.writeLong(this.endTime);
        super.writeString(out, this.kqiName);
        super.writeString(out, this.resourceType);
        // Requires resourceName to have been set by init. An instance from the no-arg constructor
        // still holds null here and throws NullPointerException.
        out.writeInt(this.resourceName.length);
        for(int i  = 0; i< this.resourceName.length;i++){
        super.writeString(out, this.resourceName[i]);               
        }
        super.writeString(out, this.rollupLevel);
        super.writeString(out, this.gi);
        out.writeFloat(this.accuracy);
        super.writeString(out, this.snapshotKey);
        out.writeDouble(this.weight);
        out.writeInt(this.timezone);
        super.writeObject(out, this.mailRecipients);
        super.writeString(out, this.serviceName);
        super.writeString(out, this.serviceElementName);
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder(512);
        buffer.append("SEN [");
        buffer.append("slaId=").append(this.slaId);
        buffer.append(", slaState=").append(this.slaState);
        buffer.append(", serviceName=").append(this.serviceName);
        buffer.append(", serviceElementName=").append(this.serviceElementName);
        buffer.append(", clauseElementId=").append(this.clauseElmId);
        buffer.append(", clauseElementState=").append(this.clauseElmState);
        // System and subsystem IDs are recomputed here, so toString calls into SystemIdFactory
        // each time.
        buffer.append(", systemId=").append(this.getSystemId());
        buffer.append(", subSystemId=").append(this.getSubSystemId());
        buffer.append(", kqiValue=").append(this.kqiValue);
        if(this.ruleCtx != null) {
            buffer.append(", ruleCtx=").append(this.ruleCtx.getExpression());
        }
        buffer.append(", timestamp=").append(this.timestamp);
        buffer.append(", startTime=").append(this.startTime);
        buffer.append(", endTime=").append(this.endTime);
        buffer.append(", kqiName=").append(this.kqiName);
        buffer.append(", resourceType=").append(this.resourceType);
        buffer.append(", resourceName=").append(java.util.Arrays.toString(this.resourceName));
        buffer.append(", rollupLevel=").append(this.rollupLevel);
        if(this.gi != null) {
            buffer.append(", GI=").append(this.gi);
        }
        // -1 means no timezone was given, so it is left out.
        if(this.timezone != -1) {
            buffer.append(", timezone=").append(this.timezone);
        }
        buffer.append(", accuracy=").append(this.accuracy);
        buffer.append(", snapshotKey=").append(this.snapshotKey);
        if(this.mailRecipients != null) {
            buffer.append(", mailRecipients=").append(this.mailRecipients);
        }
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Retrieves the SLA id of the SLA in break.
     * 
     * @return SLA Id.
     */
    public long getSlaId() {
        return this.slaId;
    }
    
    /**
     * Retrieves the SLA current state.
     * 
     * @return SLA State.
     */
    public int getSlaState() {
        return this.slaState;
    }
    
    /**
     * Retrieves the Clause element id of the Clause in Break.
     * 
     * @return Clause Element id.
     */
    public long getClauseElmId() {
        return this.clauseElmId;
    }
    
    /**
     * Retrieves the current Clause element state.
     * 
     * @return Clause Element state.
     */
    public int getClauseElmState() {
        return this.clauseElmState;
    }
    
    /**
     * Retrieves the KQI value responsible for the breach.
     * 
     * @return KQI value.
     */
    public double getKqiValue() {
        return this.kqiValue;
    }

    /**
     * Retrieves the ID of the rule responsible for the breach.
     * 
     * @return rule ID.
     */
    public long getRuleId() {
        // Returns 0 when no rule is attached.
        return ((this.ruleCtx == null) ? 0 : this.ruleCtx.getId());
    }

    /**
     * Retrieves the timestamp at which the breach occurred.
     * 
     * @return timestamp.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Retrieves the start time of the evaluation interval.
     * 
     * @return the start time.
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Retrieves the end time of the evaluation interval.
     * 
     * @return the end time.
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Retrieves the model name of the KQI inducing the breach.
     * 
     * @return model name.
     */
    public String getKqiName() {
        return this.kqiName;
    }
    
    /**
     * Retrieves the type of resource affected by the breach.
     * 
     * @return resource type.
     */
    public String getResourceType() {
        return this.resourceType;
    }
    

    /**
     * Retrieves the name of the resource affected by the breach.
     * 
     * @return resource name.
     */    
    public String[] getResourceName() {
        // Returns the internal array, so changes made by the caller alter this event.
        return this.resourceName;
    }

    /**
     * Retrieves the granularity indicator.
     * 
     * @return GI.
     */
    public String getGi() {
        return this.gi;
    }

    /**
     * Retrieves the accuracy of the underlying data leading to the breach.
     * 
     * @return the accuracy on the breach decision.
     */
    public float getAccuracy() {
        return this.accuracy;
    }

    /**
     * Retrieves the snapshot key of the underlying data leading to the breach.
     * 
     * @return the SnapshotKey XML.
     */
    public String getSnapshotKey() {
        return this.snapshotKey;
    }
    
    /**
     * Retrieves the weight of the underlying rule leading to the breach.
     * 
     * @return the weight, NaN if not set.
     */
    public double getWeight() {
        return this.weight;
    }
    
    /**
     * Retrieves the timezone when the breach occurred.
     * 
     * @return the timezone of the breach, -1 if not set.
     */
    public int getTimezone() {
        return this.timezone;
    }

    /**
     * Retrieves the fired rule.
     * 
     * @return the rule.
     */
    public RuleContext getRule() {
        return this.ruleCtx;
    }

    /**
     * Retrieves the mail recipients for the SLA state notification.
     * 
     * @return the mails.
     */
    public MailRecipients getMailRecipients() {
        return this.mailRecipients;
    }

    /**
     * Retrieves the rollup level.
     * 
     * @return machine, site or network.
     */
    public String getRollupLevel() {
        return this.rollupLevel;
    }

    // /////////////////////////////////////////// //
    // Initialization /
    // /////////////////////////////////////////// //

    /**
     * Sets this object's parameters to the values supplied, performing sanity checking.
     * 
     * @param slaState
     *            The SLAs internal state.
     * @param timestamp
     *            The time the breach occurred.
     * @param cls
     *            The clause name.
     * @param cust
     *            The customer name.
     * @param kqiValue
     *            The KQI value responsible for the breach
     * @param ruleCtx
     *            The actual rule responsible for the breach.
     * @param startTime
     *            The start time for evaluating the cause of the breach.
     * @param endTime
     *            The end time for evaluating the cause of the breach.
     * @param kqiName
     *            The KQI model name of the KQI responsible for the breach.
     * @param resName
     *            The resource involved in the SLA breach.
     * @param gi
     *            The granularity indicator related to the underlying data.
     * @param acc
     *            The accuracy on the breach decision.
     * @param snapshot
     *            The SnapshotKey XML.
     * @param tz
     *            The timezone of the breach or null.
     * @throws SENException
     *             if any mandatory parameter is null.
     */
    public final void init(long slaId, int slaState, long clauseElmId, int clauseElmState, String cust, String sla,
        String cls, double kqiValue, RuleContext ruleCtx, long timestamp, long startTime, long endTime, String kqiName,
        String resType, String[] resName, String rollupLevel, String gi, float acc, String snapshot, Double weight,
        Integer tz, MailRecipients mailRecps, String serviceName, String serviceElementName) throws SENException {
        
        /* Set non constrained parameters. */
        this.slaId = slaId;
        this.slaState = slaState;
        this.clauseElmId = clauseElmId;
        this.clauseElmState = clauseElmState;
        // Mandatory: cust, sla, cls, kqiName, resType, resName, rollupLevel, snapshot, serviceName
        // and serviceElementName. Nullable: ruleCtx, gi, weight, tz and mailRecps. Fields are
        // assigned as the checks pass, so a throw leaves the earlier fields already updated.
        if(cust == null) {
            throw new SENException(logger.error(34));
        }
        this.customerName = cust;
        if(sla == null) {
            throw new SENException(logger.error(35));
        }
        this.slaName = sla;
        if(cls == null) {
            throw new SENException(logger.error(36));
        }
        this.clauseName = cls;
        this.kqiValue = kqiValue;
        this.ruleCtx = ruleCtx;
        this.timestamp = timestamp;
        this.startTime = startTime;
        this.endTime = endTime;

        if(kqiName == null) {
            throw new SENException(logger.error(19));
        }
        this.kqiName = kqiName;
        if(resType == null) {
            throw new SENException(logger.error(20));
        }
        this.resourceType = resType;
        if(resName == null) {
            throw new SENException(logger.error(21));
        }
        this.resourceName = resName;
        if(rollupLevel == null) {
            throw new SENException(logger.error(45));
        }
        this.rollupLevel = rollupLevel;
        this.gi = gi;
        this.accuracy = acc;
        if(snapshot == null) {
            throw new SENException(logger.error(22));
        }
        this.snapshotKey = snapshot;
        // Null weight is stored as NaN and null tz as -1, the values getWeight and getTimezone
        // report as not set. An explicit -1 timezone cannot be told apart from none.
        this.weight = (weight == null) ? Double.NaN : weight.doubleValue();
        this.timezone = (tz == null) ? -1 : tz.intValue();
        this.mailRecipients = mailRecps;
        if(serviceName == null) {
            throw new SENException(logger.error(43));
        }
        this.serviceName = serviceName;
        if(serviceElementName == null) {
            throw new SENException(logger.error(44));
        }
        this.serviceElementName = serviceElementName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getServiceElementName() {
        return this.serviceElementName;
    }
}
