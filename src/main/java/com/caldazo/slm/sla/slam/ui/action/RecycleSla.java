/*
 * Enables recycling only when exactly one node is selected, that node is an SlaTerminatedNode or
 * SlaContainerNode, and its Sla is TERMINATED. The trigger then passes that node's data to
 * RecycleSlaCommand. Here the node's class, rather than its data type, decides whether the node is
 * eligible.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.RecycleSlaCommand;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedNode;

import java.awt.event.ActionEvent;

public class RecycleSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public RecycleSla() {
        super("slm/sla/ui/desktop/SlaActions", "recyclesla");
    }

    public void contextChange(UIContextChangeEvent event) {

        //Retrieve the selected node
        nodes = event.getUIContextualNodes();

        // The node type is checked before its data is cast to Sla. A plain node holding a
        // TERMINATED Sla still leaves the action disabled.
        if (nodes.length == 1
                && (nodes[0] instanceof SlaTerminatedNode || nodes[0] instanceof SlaContainerNode)) {
            Sla sla = (Sla) nodes[0].getData();

            // Check if sla is TERMINATED
            Lifecycle slastate = sla.getLifecycle();
            // Example: a container node whose Sla is MONITORED fails this test and disables the
            // action.
            if (slastate.equals(Lifecycle.TERMINATED)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        RecycleSlaCommand command =
                new RecycleSlaCommand(nodes[0].getData());

        command.execute();
    }
}
