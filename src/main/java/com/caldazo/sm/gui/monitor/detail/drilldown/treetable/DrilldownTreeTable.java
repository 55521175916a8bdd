/*
 * One JTree serves both as the source of the rows and as the renderer of column 0. The table model
 * asks the tree for its row count and for the node on each row. Expansion events refresh the
 * table, and the table's selection is copied to the tree. When painting, the tree is shifted so
 * that only the current row's part lands in each cell.
 */
package com.caldazo.sm.gui.monitor.detail.drilldown.treetable;

import com.caldazo.sm.gui.monitor.detail.context.Context;
import com.caldazo.sm.gui.monitor.detail.drilldown.DrilldownBundle;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The drilldown of a contract's KQIs as a tree-table: the tree of DrilldownNodes draws column 0,
 * column 1 is the rollup of each row; one row per visible tree row, the row selection is the tree's.
 * The DrilldownListener gives the right-click menu and the tooltips.
 */
public class DrilldownTreeTable extends JTable
{
    private static final long serialVersionUID = 1L;

    private final TreeRenderer tree;

    public DrilldownTreeTable( DrilldownNode root, Object contractId, Context context )
    {
        tree = new TreeRenderer( new DefaultTreeModel( root ) );
        // getRowCount() grows as rows expand, and the condition is re-read on each pass, so the
        // loop also expands newly shown rows and opens the whole tree.
        for ( int i = 0; i < tree.getRowCount(); i++ )
        {
            tree.expandRow( i );
        }
        final AbstractTableModel model = new AbstractTableModel()
        {
            private static final long serialVersionUID = 1L;

            public int getRowCount()
            {
                return tree.getRowCount();
            }

            public int getColumnCount()
            {
                return 2;
            }

            public String getColumnName( int column )
            {
                return column == 1 ? DrilldownBundle.getString( "table.column.rollup" ) : "";
            }

            public Object getValueAt( int row, int column )
            {
                // Table rows are tree rows, so row n's value is the last node on the tree path
                // shown at row n.
                DrilldownNode node = (DrilldownNode) tree.getPathForRow( row ).getLastPathComponent();
                return column == 1 ? node.getRollupUserLabel() : node;
            }
        };
        setModel( model );
        tree.addTreeExpansionListener( new TreeExpansionListener()
        {
            public void treeExpanded( TreeExpansionEvent event )
            {
                // Expanding or collapsing changes the row count, so the whole table is told its
                // data changed.
                model.fireTableDataChanged();
            }

            public void treeCollapsed( TreeExpansionEvent event )
            {
                model.fireTableDataChanged();
            }
        } );
        getColumnModel().getColumn( 0 ).setCellRenderer( tree );
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // With single selection, a row of -1 means nothing is selected, and the tree selection is
        // then cleared.
        getSelectionModel().addListSelectionListener( e -> {
            int row = getSelectedRow();
            if ( row < 0 )
            {
                tree.clearSelection();
            }
            else
            {
                tree.setSelectionRow( row );
            }
        } );
        // Equal row heights keep the row offset in TreeRenderer.paint in step with the table's
        // rows.
        tree.setRowHeight( getRowHeight() );

        DrilldownListener listener = new DrilldownListener( this, contractId, context );
        addMouseListener( listener );
        addMouseMotionListener( listener );
    }

    public JTree getTree()
    {
        return tree;
    }

    /**
     * The tree, painted in column 0 of each row at that row's height.
     */
    private final class TreeRenderer extends JTree implements TableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        private int visibleRow;

        TreeRenderer( DefaultTreeModel model )
        {
            super( model );
        }

        public void setBounds( int x, int y, int w, int h )
        {
            // The tree always gets y 0 and the full table height, so it lays out every row; paint
            // then moves the wanted row into place.
            super.setBounds( x, 0, w, DrilldownTreeTable.this.getHeight() );
        }

        public void paint( Graphics g )
        {
            // For row 3 at a row height of 16, the drawing moves up 48 pixels, so tree row 3 sits
            // at the top of the cell.
            g.translate( 0, -visibleRow * getRowHeight() );
            super.paint( g );
        }

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column )
        {
            setBackground( isSelected ? table.getSelectionBackground() : table.getBackground() );
            // Remembered for paint, which follows this call for the same cell.
            visibleRow = row;
            return this;
        }
    }
}
