package com.caldazo.slm.sla.eval.publisher;

import com.caldazo.slm.sla.common.spi.transfer.RuleContext;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.schedule.builder.TimeInterval;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.sm.kqims.om.kqi.KQIValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;

import java.util.Date;

/**
 * Base trigger data
 */
public class TriggerData {
	
    /** Clause id */
    private final Long clauseId;

    /** Clause element id */
    private final Long clauseElementId;

    /** Sla version id */
    private final Long slaVersionId;

    /** Eval time */
    private final Date evaluationTime;

    /** Old SLA level */
    private final Integer oldSlaLevel;
    
    /** New SLA level */
    private final Integer newSlaLevel;

    /** Old clause level */
    private final Integer oldClauseLevel;

    /** New clause level */
    private final Integer newClauseLevel;

    /** The state message */
    private final State stateMessage;



    /** Start of KQI evaluation interval */
    private final Date startInterval;

    /** End of KQI evaluation interval */
    private final Date endInterval;

    /** New value which triggered the processing. */
    private final KQIValue newValue;

    /** Flag to indicate whether this is an 'out of date' snapshot */
    private final boolean outOfDate;

    /** The Sla to which snapshot is associated */
    private final Sla sla;

    /** Next Clause Element State since */
    private final long clauseSince;

    /** Clause Name */
    private final String clauseName;

    /** Violation threshold specifed for the account filter used for the evaluation */
    private final Double violationThreshold;

    /** Warning threshold specifed for the account filter used for the evaluation */
    private final Double warningThreshold;
    
    private final String rollupLevel;

	/** Clause Source */
	private String clauseSource;

	/** Kqi Unit type */
	private KqiUnitTypes kqiUnitType;

	/**
	 * Default constructor to load data.
	 */
	public TriggerData() {
		// Every field stays null, false or 0. The getters that delegate to newValue throw
		// NullPointerException on such an instance, and so do isSlaStateChanged and getDuration.
		clauseId = null;
		clauseElementId = null;
		slaVersionId = null;
		evaluationTime = null;
		newValue = null;
		clauseSince = 0;
		startInterval = null;
		endInterval = null;
		oldSlaLevel = null;
		newSlaLevel = null;
		oldClauseLevel = null;
		newClauseLevel = null;
		outOfDate = false;
		stateMessage = null;
		sla = null;
		clauseName = null;
		violationThreshold = null;
		warningThreshold = null;
		clauseSource = null;
		kqiUnitType = null;
		rollupLevel = null;
	}

	/**
	 * Builds the snapshot from a state message, which must not be null. The oldValue argument is
	 * not read; the new value and the new clause level are both taken from stateMessage.
	 */
	public TriggerData(String clauseName, Long clauseId, Long clauseElementId, Long slaVersionId, String rollupLevel,
			KQIValue oldValue, State stateMessage, Date evaluationTime, TimeInterval interval, int oldSlaLevel,
			int newSlaLevel, int oldClauseLevel, boolean outOfDate, Sla sla, long clauseSince, String clauseSource,
			KqiUnitTypes kqiUnitType) {
		this.clauseName = clauseName;
		this.clauseId = clauseId;
		this.clauseElementId = clauseElementId;
		this.slaVersionId = slaVersionId;
		this.evaluationTime = evaluationTime;
		// Every KQI getter below reads from this value, so the state message must carry a KQI.
		newValue = stateMessage.getKqi();
		this.clauseSince = clauseSince;
		// Without an explicit interval, the KQI value's own start and end times are used, so
		// newValue must be non-null here.
		if (interval == null) {
			startInterval = newValue.getStartTime();
			endInterval = newValue.getEndTime();
		} else {
			startInterval = new Date(interval.start);
			endInterval = new Date(interval.end);
		}
		// The int levels are boxed here. Instances from the default constructor leave them null,
		// and unboxing a null in isSlaStateChanged fails.
		this.oldSlaLevel = new Integer(oldSlaLevel);
		this.newSlaLevel = new Integer(newSlaLevel);
		this.oldClauseLevel = new Integer(oldClauseLevel);
		this.newClauseLevel = new Integer(stateMessage.getState());
		this.outOfDate = outOfDate;
		this.stateMessage = stateMessage;
		this.sla = sla;
		// Thresholds come from the rule when there is one, and are null otherwise.
		if (stateMessage.getRule() != null) {
			violationThreshold = stateMessage.getRule().getViolationThreshold();
			warningThreshold = stateMessage.getRule().getWarningThreshold();
		} else {
			violationThreshold = null;
			warningThreshold = null;
		}
		this.rollupLevel = rollupLevel;
		this.clauseSource = clauseSource;
		this.kqiUnitType = kqiUnitType;
	}

    public Long getClause_Id() { return clauseId; }
    public Long getClauseElement_Id() { return clauseElementId; }
    public String getClauseName() { return clauseName; }

    public Long getSlaVersion_Id() { return slaVersionId; }

    public Long getRule_Id() {
		RuleContext ctx = stateMessage.getRule();
		// A state message with no rule reports rule id 0 rather than null.
		long value = (ctx == null) ? 0 : ctx.getId();
		return new Long(value);
	}

    public Date getEvalTime() { return evaluationTime; }

    public String getModelName() { return newValue.getModelName(); }
    
    public String[]	getResourceName() { return newValue.getResourceName(); }
    
    public String	getResourceType() { return newValue.getResourceType(); }
    
    public String	getRollupLevel() { return rollupLevel; }
    
    public Integer getRollup_Id() { return newValue.getRollupId(); }
    
    public Date getStartTime() { return newValue.getStartTime(); }

    public Date getEndTime() { return newValue.getEndTime(); }
    
    public Date getStartInterval() { return startInterval; }

    public Date getEndInterval() { return endInterval; }

    public Number getKqiValue() { return newValue.getValue(); }

    public Integer getOldSlaLvl() { return oldSlaLevel; }
    
    public Integer getNewSlaLvl() { return newSlaLevel; }
    
    public Integer getOldClauseLvl() { return oldClauseLevel; }
    
    public Integer getNewClauseLvl() { return newClauseLevel; }

    public String getSnapshotKey() { return newValue.getSnapshotKey(); }
    
    public Float getAccuracy() { return newValue.getAccuracy(); }
    
    public String getGI() { return newValue.getGI(); }

    /**
     * Returns the model name, the same as getModelName.
     */
    public String getKqiName() { return newValue.getModelName(); }

    public boolean isOutOfDate() { return outOfDate; }

    /**
	 * @return true if SLA Status changed, false otherwise
	 */
	public boolean isSlaStateChanged() {
		// -1 for the new level means "not evaluated", which counts as no change whatever the old
		// level is.
		int newLvl = getNewSlaLvl();
		if (newLvl == -1) { // sla level not evaluated
			return false;
		}
		int oldLvl = getOldSlaLvl();
		return (newLvl != oldLvl);		
	}

    public Sla getSla() { return sla; }

    public RuleContext getRule() { return stateMessage.getRule(); }

    /** @return duration in seconds for which the clause element resided in it's previous state */
    public Long getDuration() { return new Long((endInterval.getTime() - clauseSince)/1000); }

    /** @return clause_since in seconds when the element went to it's state */
    public Long getClauseSince() { return new Long(clauseSince/1000); }

	/**
	 * @return weight of clause element value
	 */
	public Double getWeight() { return newValue.getWeight();}

	/**
	 * @return timezone
	 */
	public Integer getTimezone() { 	return newValue.getTimezone(); }

	/** @return Specified Violation threshold for the filter */
	public Double getViolationThreshold() {	return violationThreshold; }

	/** @return Specified Warning threshold for the filter */
	public Double getWarningThreshold() {	return warningThreshold; }

	/**
	 * @return Clause Source
	 */
	public String getClauseSource() {
		return clauseSource;
	}

	public KqiUnitTypes getKqiUnitType() {
		return kqiUnitType;
	}
	
}
