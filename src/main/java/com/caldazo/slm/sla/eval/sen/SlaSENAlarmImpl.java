/*
 * Holds one SLA clause-level-change alarm and its serialized form. Both public constructors and
 * readExternal pass their values into init, which checks the required values, stores them, and
 * derives the alarm-only data: severity from the clause level, a fixed cause, problem, event type,
 * source and id class, the additional-information map and the additional text. writeExternal
 * writes only the raw inputs, in exactly the order readExternal reads them back. readExternal then
 * reruns init, so derived data is never written but is rebuilt on every read. Adding or reordering
 * a field means changing both methods together, or every later value in the stream shifts.
 */
package com.caldazo.slm.sla.eval.sen;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sen.SENException;
import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.slm.sla.common.assess.SeverityUtil;
import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Externalizable {@link SlaSENAlarm} raised on an SLA clause level change.
 */
public final class SlaSENAlarmImpl extends AbstractExternalizable implements SlaSENAlarm {

	private static final long serialVersionUID = 1L;

	private static final CTLogger logger = LoggingManager.getLogger(SlaSENAlarmImpl.class);

    private String slaName = null;
    private long slaId = -1;
    private int slaState = -1;
	private String customerName = null;
	private String clauseName = null;
	/**
	 * Stays -1 until init runs, like the other -1 defaults.
	 */
	private long clauseElmId = -1;
	private int clauseLevel = -1;
	private String kqiName = null;
	private double kqiValue;
	private boolean kqiUnitIsPercent = false;
	private long startTime = 0;
	private long endTime = 0;
	private String resourceType = null;
	private String[] resourceName = null;
	private String gi = null;
	/**
	 * A null accuracy means the value is absent. getAccuracy and the stream both stand for that
	 * absence with Float.NaN, so null and NaN round-trip into each other.
	 */
	private Float accuracy = null;
	/**
	 * Set only when init receives a finite, non-NaN weight; otherwise it stays null and is written
	 * as the absent marker.
	 */
	private Double weight = null;
	private String ruleExpression;
	private String ruleScheduleQualifier;
	private String serviceName = null;
	private String serviceElementName = null;
	/* SEN data */
	private long eventtime = 0;
	private EventType eventType = null;
	private EventSourceId eventSourceId = null;
	private SystemIdClass systemIdClass = null;
	private String systemId = null;
	private String subsystemId = null;
	/**
	 * Keeps -1 when init receives a null tz; readExternal always passes the stored int back, so -1
	 * survives a round trip.
	 */
	private int timezone = -1;
	
	/**
	 * Replaced with a new map on every init call, so a reread never keeps entries from an earlier
	 * state.
	 */
	private AdditionalInformation additionalInformation = null;
	/**
	 * Built in init from the KQI value and the rule expression; it is never serialized.
	 */
	private String additionalText = null;
	private PerceivedSeverity perceivedSeverity = null;
	private ProbableCause probableCause = null;
	private SpecificProblem specificProblem = null;
	private String rollupLevel = null;
	
    /** 
     * No args constructor required for binary externalization per specification 
     */
	public SlaSENAlarmImpl() {
        // active to satisfy binary serialization requirement
    }

    /**
     * Used by the factory's makeSEN, which turns the two checked exceptions into SENException; the
     * state comes from the base class's fromByteArray.
     */
    SlaSENAlarmImpl(final byte[] bytes) throws IOException,	ClassNotFoundException {

        fromByteArray(bytes);
	}

    /**
     * Creates a new SEN from simple types.
     * @throws SENException
     */
    public SlaSENAlarmImpl(
            final String sla, 
            final long slaId,
            final int slaState,
            final String cust,
            final String cls, 
            final long clsElemId,
            final Integer clsLvl,
            final String kqiName, 
            final double kqiValue, 
            final boolean kqiUnitIsPercent, 
            final long tStart, 
            final long tEnd,
            final String resourceType, 
            final String[] resourceName,
            final String rollupLevel, 
            final String gi, 
            final Float acc, 
            final Double wt,
            final String ruleExpression,
            final String ruleScheduleQualifier,
            final String serviceName,
            final String serviceElementName,
            final long tEvent, 
            final String sysId, 
            final String subsysId, 
            final Integer tz) throws SENException {

    	// The no-arg constructor does nothing, so every field keeps its declared default until
    	// init assigns it.
    	this();
		init(sla, slaId, slaState, cust, cls, clsElemId, clsLvl,
				kqiName, kqiValue, kqiUnitIsPercent, tStart, tEnd,
				resourceType, resourceName, rollupLevel, gi, acc, wt, 
				ruleExpression, ruleScheduleQualifier, 
				serviceName, serviceElementName, 
				tEvent, sysId, subsysId, tz);                    
    }

    /**
     * Creates a new SEN from the TriggerData object.  This allows the emitter to emit this directly.
     * @throws SENException
     */
    public SlaSENAlarmImpl(final TriggerData td) throws SENException {

    	this();
        
        // A null unit counts as not percent. Only PERCENT switches on the ×100 scaling used for
        // the rule expression and the additional text.
        KqiUnitTypes unit = td.getKqiUnitType();
		boolean kqiUnitIsPercent = unit != null && KqiUnitTypes.PERCENT.equals(unit);
		
		// With no rule context, both strings stay empty rather than null; init stores them without
		// any check.
		RuleContext ruleCntxt = td.getRule();
		String ruleExp = "";
		String ruleSQ = "";
		if (ruleCntxt != null) {
			ruleSQ = ruleCntxt.getScheduleQualifier();
			// A percent KQI keeps its rule value as a fraction, so the expression is rebuilt from
			// the value scaled by 100; for example, 0.5 becomes 50.0. The stored kqiValue itself
			// is not scaled.
			if (kqiUnitIsPercent) {
				ruleExp = RuleContext.getExpression(
					ruleCntxt.getOperand(),
					ruleCntxt.getOperator(),
					ruleCntxt.getValue() * 100);
			} else {
				ruleExp = ruleCntxt.getExpression();
			}
		}
		
        // The SLA, the clause level, the KQI value, both interval dates and the evaluation time
        // are dereferenced here, so a null in any of them ends in NullPointerException, not
        // SENException.
        init(
                td.getSla().getName(),
                td.getSlaVersion_Id(),
                td.getNewSlaLvl(),
                td.getSla().getCustomer(),
                td.getClauseName(),
                td.getClauseElement_Id(),
                td.getNewClauseLvl().intValue(), 
                td.getModelName(),
                td.getKqiValue().doubleValue(),
                kqiUnitIsPercent,
                td.getStartInterval().getTime(),
                td.getEndInterval().getTime(),
                td.getResourceType(),
                td.getResourceName(), 
                td.getRollupLevel(),
                td.getGI(),
                td.getAccuracy(),
                td.getWeight(),
                ruleExp,
                ruleSQ,
                td.getSla().getServiceName(),
                SlaSENHelper.findServiceElementName(td.getClauseSource(), td.getClauseName()),
                td.getEvalTime().getTime(),
                SystemIdFactory.makeSystemId(td),
                SystemIdFactory.makeSubSystemId(td),
                td.getTimezone());
    }

    public String getSlaName() {
        return slaName;
    }

    public int getSlaState() {
        return slaState;
    }
    
    public String getCustomerName() {
        return customerName;
    }
    
    public String getClauseName() {
        return clauseName;
    }
    
    public String getKqiName() {
        return kqiName;
    }

    public double getKqiValue() {
        return kqiValue;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public String getResourceType() {
        return resourceType;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen by this alarm and by
     * later writes.
     */
    public String[] getResourceName() {
        return resourceName;
    }

    public String getRollupLevel() {
        return rollupLevel;
    }
    
    public String getGi() {
        return gi;
    }

    /**
     * Maps a missing accuracy to NaN because the interface returns a primitive float.
     */
    public float getAccuracy() {
        return (accuracy == null) ? Float.NaN : accuracy.floatValue();
    }

    public Double getWeight() {
        return weight;
    }

    public String getRuleExpression() {
    	return ruleExpression;
    }
    
    public String getRuleScheduleQualifier() {
    	return ruleScheduleQualifier;
    }
        
	public String getServiceName() {
		return serviceName;
	}
	
	public String getServiceElementName() {
		return serviceElementName;
	}
	
	/**
	 * Holds the tEvent given to init; the TriggerData constructor takes it from the evaluation
	 * time.
	 */
	public long getEventTime() {
		return eventtime;
	}
	
	public EventType getEventType() {
		return eventType;
	}

	public EventSourceId getEventSourceId() {
		return eventSourceId;
	}
	
	public SystemIdClass getSystemIdClass() {
		return systemIdClass;
	}
	
	public String getSystemId() {
		return systemId;
	}
	
	public String getSubSystemId() {
		return subsystemId;
	}
	
	public int getTimezone() {
		return timezone;
	}
	
	public AdditionalInformation getAdditionalInformation() {
		return additionalInformation;
	}
	
	public String getAdditionalText() {
		return additionalText;
	}
	
	public PerceivedSeverity getPerceivedSeverity() {
		return perceivedSeverity;
	}
	
	public ProbableCause getProbableCause() {
		return probableCause;
	}
	
	public SpecificProblem getSpecificProblem() {
		return specificProblem;
	}
	
    /**
     * Restores the object state from the stream and re-initializes the alarm data.
     * @throws IOException 
     */
	public void readExternal(final ObjectInput in) throws IOException {

        // Each read must mirror the matching write in writeExternal, type for type and in the same
        // sequence.
        try {
            String sla = readString(in);
            long slaId = in.readLong();
            int slastate = in.readInt();
            String cust = readString(in);
            String cls = readString(in);
            long clsElemId = in.readLong();
            // Always non-null here, so init's unboxing of the clause level cannot fail on this
            // path.
            Integer clsLvl = new Integer(in.readInt());
            String kqiName = super.readString(in);
            double kqiValue = in.readDouble();
            boolean kqiUnitIsPercent = in.readBoolean();
            long tStart = in.readLong();
            long tEnd = in.readLong();
            String resourceType = super.readString(in);
            // Length-prefixed array. A zero length gives an empty array, which still passes init's
            // null check.
            int length = in.readInt();
            String[] resourceName = new String[length];
            for (int i = 0; i < length; i++) {
                resourceName[i] = super.readString(in);
                
            }
            String rollupLevel = readString(in);
            String gi = super.readString(in);
            float accValue = in.readFloat();
            // NaN is the marker writeExternal uses for a missing accuracy, so it is turned back
            // into null.
            Float acc = Float.isNaN(accValue) ? null : new Float(accValue);
            Double wt = null;
            // writeExternal puts a boolean before the optional weight (true means absent), and the
            // double follows only when it was false.
            if (!isNull(in)) {
                wt = new Double(in.readDouble());
            }
            String ruleExp = super.readString(in);
            String ruleSQ = super.readString(in);
            String serviceName = super.readString(in);
            String serviceElementName = super.readString(in);
            long tEvent = in.readLong();
            String sysId = readString(in); 
            String subsysId = readString(in);
            // Always wrapped, so init always overwrites timezone with the stored value.
            Integer tz = new Integer(in.readInt());

            init(sla, slaId, slastate, 
                    cust,
                    cls, clsElemId, clsLvl,
                    kqiName, kqiValue, kqiUnitIsPercent, tStart, tEnd,
                    resourceType, resourceName, rollupLevel, gi, acc, wt, 
                    ruleExp, ruleSQ, serviceName, serviceElementName, 
                    tEvent, sysId, subsysId, tz);
            
        } catch (Exception e) {
            // Any failure, including a SENException from init, is logged and rethrown as
            // IOException carrying only the original's text.
            logger.error(14, e);
            throw new IOException(e.toString());
        }
    }

    /**
     * Writes the object state
     */
	public void writeExternal(final ObjectOutput out) throws IOException {

        // Order and types here define the wire format that readExternal depends on.
        super.writeString(out, slaName);
        out.writeLong(slaId);
        out.writeInt(slaState);
        super.writeString(out, customerName);
        super.writeString(out, clauseName);
        out.writeLong(clauseElmId);
        out.writeInt(clauseLevel);
        super.writeString(out, kqiName);
        out.writeDouble(kqiValue);
        out.writeBoolean(kqiUnitIsPercent);
        out.writeLong(startTime);
        out.writeLong(endTime);
        super.writeString(out, resourceType);
        // Count first, then one string per element, which lets readExternal size the array before
        // reading.
        out.writeInt(resourceName.length);
        for (int i = 0; i < this.resourceName.length; i++) {
            super.writeString(out,resourceName[i]);
        }
        writeString(out, rollupLevel);
        super.writeString(out, gi);
        // A missing accuracy is written as NaN; readExternal reads NaN back as null.
        out.writeFloat((accuracy == null) ? Float.NaN : accuracy.floatValue());
        // null marker for the optional weight
        if (weight == null) {
            // true marks an absent weight, and no double follows.
            out.writeBoolean(true);
        } else {
            out.writeBoolean(false);
            out.writeDouble(weight.doubleValue());
        }
        super.writeString(out, ruleExpression);
        super.writeString(out, ruleScheduleQualifier);
        super.writeString(out, serviceName);
        super.writeString(out, serviceElementName);
        // Only the event time, ids and timezone are written from the SEN data. Event type, source,
        // id class, severity, cause, problem, additional information and text are rebuilt by init
        // on read.
        out.writeLong(eventtime);
        super.writeString(out, systemId);
        super.writeString(out, subsystemId);
        // Written last, so readExternal must read it last.
        out.writeInt(timezone);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists both the raw inputs and the derived fields. kqiValue appears unscaled, even for
        // percent KQIs, unlike the additional text.
        StringBuilder buffer = new StringBuilder(512);
        buffer.append("SlaSENAlarm [");
        buffer.append(", slaName=").append(this.slaName);
        buffer.append(", slaId=").append(this.slaId);
        buffer.append(", slaState=").append(this.slaState);
        buffer.append(", customerName=").append(this.customerName);
        buffer.append(", clauseName=").append(this.clauseName);
        buffer.append(", clauseElemId=").append(this.clauseElmId);
        buffer.append(", clauseLvl=").append(this.clauseLevel);
        buffer.append(", kqiName=").append(this.kqiName);
        buffer.append(", kqiValue=").append(this.kqiValue);
        buffer.append(", startTime=").append(this.startTime);
        buffer.append(", endTime=").append(this.endTime);
        buffer.append(", resourceType=").append(this.resourceType);
        // Arrays.toString prints a null array as "null" instead of throwing.
        buffer.append(", resourceName=").append(java.util.Arrays.toString(this.resourceName));
        buffer.append(", rollupLevel=").append(this.rollupLevel);
        buffer.append(", GI=").append(this.gi);
        buffer.append(", accuracy=").append(this.accuracy);
        buffer.append(", weight=").append(this.weight);
        buffer.append(", rukeExpression=").append(this.ruleExpression);
        buffer.append(", ruleScheduleQualifier=").append(this.ruleScheduleQualifier);
        buffer.append(", serviceName=").append(this.serviceName);
       	buffer.append(", serviceElementName=").append(this.serviceElementName);
       		
        buffer.append(", eventTime=").append(this.eventtime);
        buffer.append(", eventType=").append(this.eventType);
        buffer.append(", eventSourceId=").append(this.eventSourceId);
        buffer.append(", systemIdClass=").append(this.systemIdClass);
        buffer.append(", systemId=").append(this.systemId);
        buffer.append(", subSystemId=").append(this.subsystemId);
        buffer.append(", additionalInfo=").append(this.additionalInformation);
        buffer.append(", additionalText=").append(this.additionalText);
        buffer.append(", perceivedSeverity=").append(this.perceivedSeverity);
        buffer.append(", probableCause=").append(this.probableCause);
        buffer.append(", specificProblem=").append(this.specificProblem);
        buffer.append(", timezone=").append(this.timezone);
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Initializes all fields and derives the alarm data from them.
     * @throws SENException if a required argument is null
     */
	public final void init(final String sla, final long slaId, final int slaState,
			final String cust, final String cls, final long clsElemId,
			final Integer clsLvl, final String kqiName,
			final double kqiValue, final boolean kqiUnitIsPercent, final long tStart, final long tEnd,
			final String resourceType, final String[] resourceName,
			final String rollupLevel, final String gi,
			final Float acc, final Double wt,
    		final String ruleExpression,
    		final String ruleScheduleQualifier,
    		final String serviceName,
    		final String serviceElementName,
			final long tEvent, final String sysId, final String subsysId, final Integer tz)
			throws SENException {
		
		// Required values are checked one by one as they are assigned, so a later failure leaves
		// the earlier fields already set.
		if (sla == null) {
			throw new SENException(logger.error(35));
		}
		this.slaName = sla;
        this.slaId = slaId;
        this.slaState = slaState;
        if (cust == null) {
			throw new SENException(logger.error(34));
        }
        this.customerName = cust;
        if (cls == null) {
			throw new SENException(logger.error(36));
        }
        this.clauseName = cls;
        this.clauseElmId = clsElemId;
        // The clause level is not null-checked; a null Integer throws NullPointerException when
        // unboxed here.
        this.clauseLevel = clsLvl.intValue();
        if (kqiName == null) {
			throw new SENException(logger.error(19));
        }
		this.kqiName = kqiName;
		this.kqiValue = kqiValue;
		this.kqiUnitIsPercent = kqiUnitIsPercent;
		this.startTime = tStart;
		this.endTime = tEnd;
		if (resourceType == null) {
			throw new SENException(logger.error(20));
		}
		this.resourceType = resourceType;
		if (resourceName == null) {
			throw new SENException(logger.error(21));
		}
		this.resourceName = resourceName;
		if (serviceName == null) {
			throw new SENException(logger.error(43));
		}
		this.serviceName = serviceName;
		if (serviceElementName == null) {
			throw new SENException(logger.error(44));
		}
		this.serviceElementName = serviceElementName;
		
		// Severity comes only from the clause level just stored, so it has to be assigned before
		// this call.
		this.perceivedSeverity = SeverityUtil.getInstance().getSeverity(clauseLevel);
		this.probableCause = ProbableCause.THRESHOLD_CROSSED;
		this.specificProblem = SpecificProblem.SLA_CLAUSE_VIOLATED;
		
		// Add SLA specific information in additional information
		additionalInformation = new AdditionalInformation();
		// A null or empty GI leaves the field null and adds no GI entry; it is logged only at
		// debug4.
		if (gi != null && gi.length() > 0) {
			this.gi = gi;
		    additionalInformation.put(AdditionalInformation.Key.GI, this.gi );
		} else if (logger.isDebug4On()) {
			logger.debug4(23);
		}
		// A missing accuracy is logged as an error but does not stop construction; the field stays
		// null and the map has no accuracy entry.
		if (acc != null) {
			this.accuracy = acc;
		    additionalInformation.put(
		    		AdditionalInformation.Key.ACCURACY, 
		    		accuracy.floatValue());
		} else {
			logger.error(24);
		}
		// Infinite or NaN weights are dropped just like null ones, so only finite weights reach
		// the map and the stream.
		if (wt != null && ! wt.isInfinite() && ! wt.isNaN()) {
			this.weight = wt;
		    additionalInformation.put(AdditionalInformation.Key.WEIGHT, wt);
		} else {
			if (logger.isDebug4On()) logger.debug4("Making SEN alarm: Weight value is null, infinite or NaN.");
		}
		// Rollup level is required, but it is checked only after the GI, accuracy and weight
		// entries were put into the map.
		if (rollupLevel == null) {
			throw new SENException(logger.error(45));
		}
		this.rollupLevel = rollupLevel;
        additionalInformation.put(AdditionalInformation.Key.ROLLUP, rollupLevel );
        
        this.ruleExpression = ruleExpression;
        this.ruleScheduleQualifier = ruleScheduleQualifier;
        
        // Produces text such as "Current Value=50.0; Threshold Crossed condition: " followed by
        // the rule expression. For a percent KQI, a stored 0.5 is shown as 50.0; otherwise the raw
        // value is shown.
        StringBuilder buffer = new StringBuilder();
        buffer.append("Current Value=");
        buffer.append(kqiUnitIsPercent
                ? this.makePercent(Double.valueOf(this.kqiValue)).doubleValue()
                : this.kqiValue);
        buffer.append("; ");
        buffer.append("Threshold Crossed condition: ");
        buffer.append(this.ruleExpression);
        this.additionalText = buffer.toString();
        
		this.eventtime = tEvent;
        
	    this.eventType = EventType.QUALITY_OF_SERVICE_ALARM;
		this.eventSourceId = EventSourceId.SLA;
		this.systemIdClass = SystemIdClass.SLA_CLAUSE;

		// The system id is required, but the subsystem id may be null.
		if (sysId == null) {
			throw new SENException(logger.error(18));
		}
		this.systemId = sysId;
		this.subsystemId = subsysId;

		// A null tz leaves timezone at its current value, which is -1 on a freshly constructed
		// object.
		if (tz != null) this.timezone = tz.intValue();
		
	}
    
    /**
     * Returns the value times 100 as a new Double, for example 0.5 becomes 50.0; any Number that
     * is not a Double is rejected with IllegalStateException.
     */
    private Double makePercent(Number value) {
        if (value instanceof Double == false) {
            throw new IllegalStateException("KqiValue.value is not Double");
        }
        return new Double(value.doubleValue() * 100.0);
    }

}
