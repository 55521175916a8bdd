package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of the drilldown tree-table: a KQI value, or a value aggregated over resources or over time
 * by an algorithm, on resources of a type at a rollup level.
 */
public class DrilldownNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;

    public static final int KQI = 0;

    public static final int RESOURCE_AGGREGATION = 1;

    public static final int TEMPORAL_AGGREGATION = 2;

    private final int kind;

    private final String algorithm;

    private final String modelName;

    String resourceTypeName;

    String[] resourceNames;

    String rollupUserLabel;

    private Long startTime = null;

    private Long endTime = null;

    /**
     * @param kind KQI, RESOURCE_AGGREGATION or TEMPORAL_AGGREGATION
     * @param algorithm the aggregation algorithm, null for a KQI node
     */
    public DrilldownNode( String label, int kind, String algorithm, String modelName, String resourceTypeName,
            String[] resourceNames, String rollupUserLabel )
    {
        super( label );
        this.kind = kind;
        this.algorithm = algorithm;
        this.modelName = modelName;
        this.resourceTypeName = resourceTypeName;
        this.resourceNames = resourceNames;
        this.rollupUserLabel = rollupUserLabel;
    }

    /**
     * The period of the node's value (milliseconds).
     */
    public void setPeriod( Long startTime, Long endTime )
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getModelName()
    {
        return modelName;
    }

    public String getRollupUserLabel()
    {
        return rollupUserLabel;
    }

    public Long getStartTime()
    {
        return startTime;
    }

    public Long getEndTime()
    {
        return endTime;
    }

    public boolean isKQINode()
    {
        return kind == KQI;
    }

    public boolean isResourceAggregationNode()
    {
        return kind == RESOURCE_AGGREGATION;
    }

    public boolean isTemporalAggregationNode()
    {
        return kind == TEMPORAL_AGGREGATION;
    }

    public String getResourceAggregationAlgorithm()
    {
        return isResourceAggregationNode() ? algorithm : null;
    }

    public String getTemporalAggregationAlgorithm()
    {
        return isTemporalAggregationNode() ? algorithm : null;
    }
}
