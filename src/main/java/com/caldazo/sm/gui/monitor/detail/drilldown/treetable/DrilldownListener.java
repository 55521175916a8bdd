/*
 * Handles mouse events on the drilldown tree table. A right-click on a selected row builds a popup
 * menu whose items all share one Context filled from the selected DrilldownNode, and moving the
 * mouse sets the table tooltip for the row under the pointer. On right-click, the node's base
 * level labels come either from its resource type's level-0 rollup or through RollupLevelsCache.
 * They are then used to look up a KQI with KQIManager, and the KQI, the node's time window and the
 * contract details go into a context built from the parent context.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.sm.gui.cache.monitor.KQI;
import com.caldazo.sm.gui.cache.monitor.KQIManager;
import com.caldazo.sm.gui.cache.monitor.SlaManager;
import com.caldazo.sm.gui.cache.monitor.SlaVersion;
import com.caldazo.sm.gui.monitor.contract.cache.ContractTableEntity;
import com.caldazo.sm.gui.monitor.contract.cache.MonitorContractCache;
import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownBundle;
import com.caldazo.sm.gui.monitor.detail.drilldown.rollup.RollupLevelsCache;
import com.caldazo.sm.gui.monitor.detail.historical.menu.HistoricalMenu;
import com.caldazo.sm.gui.monitor.detail.kqimodel.KQIModelMenuItem;
import com.caldazo.sm.gui.monitor.detail.resource.ResourceMenuItem;
import com.caldazo.sm.gui.monitor.report.config.ReportGUIMenuItem;
import com.caldazo.sm.gui.monitor.report.context.ReportContext;
import com.caldazo.sm.gui.monitor.report.spi.ReportMenu;
import com.caldazo.sm.gui.monitor.util.Trace;
import com.caldazo.sm.rm.cache.RTCache;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.MessageFormat;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This class build 'menu' for Resources based on nodes in the 'tree of the Drilldown' When occurs a RIGHT-MOUSECLICK
 * over a tree node.
 * 
 *
 */

public final class DrilldownListener extends MouseAdapter implements MouseMotionListener

{
    /**
     * One popup is reused for every click; handleRightClick empties it before refilling, so items
     * from earlier clicks never pile up.
     */
    private JPopupMenu menu = new JPopupMenu();

    private DrilldownTreeTable table = null;

    /**
     * Key used for both the MonitorContractCache and SlaManager lookups when a menu is built.
     */
    private Object contractId = null;
    
    /**
     * Base for the menu context: each right-click builds a new Context from it with
     * Context.buildContext and fills that copy.
     */
    private Context parentContext = null;

    /**
     * Constructor that created DrilldownListener instance.
     * 
     * @param table
     *            :the drilldown
     * @param contractID
     *            :the contract id
     * @param context
     *            :the parent context
     */

    public DrilldownListener(DrilldownTreeTable table, Object contractID, Context context)

    {
        this.table = table;
        contractId = contractID;
        parentContext = context;
    }

    /**
     * When the mouse is pressed, this method is invocated. When RIGHT-CLICK occurs over a selected row, the menu is shown
     */

    @Override
    public void mousePressed(MouseEvent event)
    {
        // Without a table or with row selection disabled there is no selected row to act on, so
        // the event is ignored.
        if ( table == null || !table.getRowSelectionAllowed() )
        {
            return;
        }
        // Obtain row index
        int index = table.getSelectedRow();
        // verify if the event is the Right Mouse button
        if ( index > -1 && SwingUtilities.isRightMouseButton( event ) )
        {
            // menu is the Resource Popup Menu
            handleRightClick( event );
        }
    }
    
    /**
     * Copies the SLA name, customer name, SLA id and version id of the contract into the given
     * context and returns that same context; if the cache has no entity for the id, the context is
     * returned unchanged.
     */
    final private Context initializeContext(Context context, Object contractId)
    {
        ContractTableEntity entity = MonitorContractCache.getInstance().getContractTableEntity( contractId );
        if (entity != null)
        {

            SlaVersion contract = entity.getContract();
            String contractName = contract.getSlaName();
            String customerName = contract.getCustomer().getName();

            context.setContext( "NameOfSLA", contractName );
            context.setContext( "customerName", customerName );
            context.setContext("slaId", contract.getSlaIdentifier());
            // add version id
            context.setContext("slaVersionId", new Long(contract.getVersionIdentifier()));

        }
        
        return context;
        
    }

    private void handleRightClick( MouseEvent event )

    {
        // The node acted on is the tree's current selection, not the row under the pointer;
        // mousePressed has already checked that a row is selected.
        TreePath path = table.getTree().getSelectionPath();
        Object res = path.getLastPathComponent();

        //
        // Cria o menu e adiciona as actions
        menu.removeAll();

        if ( Trace.isDebug1On() )
            Trace.debug1( "Drilldown parent context:" + parentContext.toStringDebug() );
        
        Context context = Context.buildContext(parentContext);


        // Only DrilldownNode components get a menu; for any other node the menu stays empty and is
        // not shown.
        if ( res instanceof DrilldownNode )
        {
            DrilldownNode node = ( (DrilldownNode) res );

            String modelName = node.getModelName();

            // determinar o rollupId
            RollupLevel rollupLevel = null;

            String[] levels = null;
            int iLevels = 0;

            CachedResourceType cachedRt;

            String rollupUserLabel = node.getRollupUserLabel();

            // With no rollup label, the levels come from the resource type: the first level-0
            // rollup that has base levels supplies their labels. For example, a type with 2 base
            // types whose level-0 rollup has base levels A and B gives levels = [A, B].
            if ( rollupUserLabel == null || rollupUserLabel.length() == 0 )
            {
                cachedRt = RTCache.getInstance().getResourceType( node.resourceTypeName );

                RollupLevel[] rtLevels = cachedRt.getLevels();

                if ( rtLevels != null )
                {
                    // The array is sized by the number of base types, and only that many base
                    // labels are copied. If no level-0 rollup has base levels, it stays filled
                    // with nulls and rollupLevel ends as the last level visited.
                    iLevels = cachedRt.getBaseTypes().length;
                    levels = new String[iLevels];
                    for ( int i = 0; i < rtLevels.length; i++ )
                    {
                        rollupLevel = rtLevels[i];

                        if ( rollupLevel.getLevel() == 0 && rollupLevel.getBaseLevels() != null )
                        {
                            for ( int x = 0; x < iLevels; x++ )
                            {
                                // Assume-se que a ordem da árvore é correcta.
                                levels[x] = rollupLevel.getBaseLevels()[x].getDisplayLabel();
                            }
                            // Stopping here keeps rollupLevel on the matched level, which is later
                            // passed to getKQI.
                            break;
                        }
                    }
                }
            }
            else
            {
                try
                {
                    Integer rollupLevelId = null;
                    // With a resource type name, the lookup returns an id whose label and resource
                    // type both match. Otherwise it returns the first id with that label in the
                    // cache's iteration order. Either id is also stored as "rollupId".
                    if ( node.resourceTypeName != null && node.resourceTypeName.length() != 0 )
                    {
                        rollupLevelId = RollupLevelsCache.getInstance().getRollupLevel( rollupUserLabel,
                                node.resourceTypeName );
                        context.setContext( "rollupId", rollupLevelId );
                    }
                    else if ( rollupLevelId == null )// Get the Id of the node
                    {
                        rollupLevelId = RollupLevelsCache.getInstance().getRollupLevel( rollupUserLabel );
                        context.setContext( "rollupId", rollupLevelId );
                    }

                    // The cache ignores the second argument. If no id was found, this call throws
                    // IllegalArgumentException, which the catch below logs, and levels stays null.
                    rollupLevel = RollupLevelsCache.getInstance().getRollupLevel( rollupLevelId, null );

                    RollupLevel[] rollupLevels = rollupLevel.getBaseLevels();

                    if ( rollupLevels != null )
                    {
                        // The labels of the rollup's base levels, in the order the rollup gives
                        // them.
                        levels = new String[rollupLevels.length];

                        for ( int i = 0; i < rollupLevels.length; i++ )
                        {
                            levels[i] = rollupLevels[i].getDisplayLabel();
                        }
                    }
                }
                catch ( Exception e )
                {
                    // Any failure here is only traced; levels then stays null, so no KQI lookup
                    // follows.
                    Trace.error( e );
                }
            }

            KQI kqi = null;

            // The KQI lookup needs resolved levels; without them kqi stays null.
            if ( levels != null )
            {
                kqi = KQIManager.getInstance().getKQI( modelName, node.resourceNames, node.resourceTypeName, levels,
                        rollupLevel );
            }

            if ( kqi != null )
            {
                Context.initialize( kqi, context );

                // The time window is set only when both ends are present; otherwise both keys are
                // removed so the context carries no partial window.
                if ( node.getEndTime() != null && node.getStartTime() != null )
                {
                    context.setContext( "kqiEndTime", node.getEndTime() );
                    context.setContext( "kqiStartTime", node.getStartTime() );
                }
                else
                {
                    context.removeContext( "kqiEndTime" );
                    context.removeContext( "kqiStartTime" );
                }

            }
            else
            {
                // With no KQI, the raw node data is stored instead so the menu items still see the
                // model, rollup label and resource names.
                context.setContext( "model", modelName );
                context.setContext( "rollupUserLabel", node.rollupUserLabel );
                context.setContext( "resourceNames", node.resourceNames );
            }
            SlaVersion contract = SlaManager.getInstance().getSlaById( contractId );

            // Contract details are added only when both the SLA and a KQI were found; the returned
            // context is the same object, so the result is not needed.
            if ( contract != null && kqi != null )
            {
                initializeContext(context, contractId);
            }

            if ( Trace.isDebug1On() )
                Trace.debug1( "Drilldown context:" + context.toStringDebug() );
            // add Resource Menu Item

            menu.add( new KQIModelMenuItem( context ) );
            menu.add( new ResourceMenuItem( context ) );
            menu.addSeparator();

            // Runs before the report items below are built from the context.
            ReportContext.validate(context);

            menu.add(new ReportGUIMenuItem(modelName));
            menu.add(new ReportMenu(context));

            menu.addSeparator();
            
            menu.add(new HistoricalMenu(context, false));
           
            // Coordinates are relative to the table, which is the popup's invoker.
            menu.show( table, event.getX(), event.getY() );
        }

    }

    /**
     * Left empty; it exists only because MouseMotionListener requires it.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * Tooltip precedence: a non-KQI aggregation node with an algorithm shows that algorithm;
     * otherwise the tooltip is cleared and, in column 1, replaced by the rollup label.
     */
    @Override
    public void mouseMoved(MouseEvent event)
    {
        int row = table.rowAtPoint( event.getPoint() );

        TreePath path = table.getTree().getPathForRow( row );

        // Points below the last row map to no path, so the tooltip is cleared.
        if ( null == path )
        {
            table.setToolTipText( null );
            return;
        }
        Object lastPathComponent = path.getLastPathComponent();

        // Returns without changing the tooltip, so the previous one stays.
        if ( null == lastPathComponent )
        {
            return;
        }

        // for DrilldownNode type
        if ( lastPathComponent instanceof DrilldownNode )
        {
            DrilldownNode node = (DrilldownNode) lastPathComponent;

            if ( !node.isKQINode() )
            {
                if ( node.isResourceAggregationNode() )
                {
                    if ( node.getResourceAggregationAlgorithm() != null )
                    {
                        table.setToolTipText( MessageFormat.format(
                                DrilldownBundle.getString( "table.resource_aggregation_algorithm.tooltip.text" ),
                                node.getResourceAggregationAlgorithm() ) );
                        return;
                    }
                }
                else if ( node.isTemporalAggregationNode() )
                {
                    if ( node.getTemporalAggregationAlgorithm() != null )
                    {
                        table.setToolTipText( MessageFormat.format(
                                DrilldownBundle.getString( "table.temporal_aggregation_algorithm.tooltip.text" ),
                                node.getTemporalAggregationAlgorithm() ) );
                        return;
                    }
                }
            }

            // Cleared first so a tooltip from another row or column doesn't persist.
            table.setToolTipText( null );

            int column = table.columnAtPoint( event.getPoint() );

            // rollup column
            if ( column == 1 )
            {
                // Column 1 is the rollup column: bundle text, a space, then the node's rollup
                // label.
                table.setToolTipText( DrilldownBundle.getString( "table.column.rollup" ) + " "
                        + node.getRollupUserLabel() );
            }

        }
    }

}
