package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.DeleteSlaCommand;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;

import java.awt.event.ActionEvent;

/**
 * Deletes one or more selected SLAs at once. A single blocking node disables the whole action.
 */
public class DeleteSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public DeleteSla() {
        super("slm/sla/ui/desktop/SlaActions", "deletesla");
    }

    @Override
    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        if (nodes.length > 0 && nodes[0].getData() instanceof Sla) {
            Sla sla = null;
            for (int i = 0; i < nodes.length; i++) {
                // A container node in the selection disables deletion, even when its data is an
                // Sla, as does a node whose data is no Sla.
                if (nodes[i] instanceof SlaContainerNode || !(nodes[i].getData() instanceof Sla)) {
                    setEnabled(false);
                    return;
                } else {
                    sla = ((Sla) nodes[i].getData());

                    // An sla that is pending, monitored or terminating cannot be deleted
                    Lifecycle stateSLA = sla.getLifecycle();
                    // Each of these states blocks deletion. Other states, such as UNDER_DEFINITION
                    // or TERMINATED, leave the action enabled.
                    if (stateSLA.equals(Lifecycle.PENDING)
                            || stateSLA.equals(Lifecycle.TPENDING)
                            || stateSLA.equals(Lifecycle.MONITORED)
                            || stateSLA.equals(Lifecycle.TMONITORED)
                            || stateSLA.equals(Lifecycle.TERMINATING)) {
                        setEnabled(false);
                        return;
                    }
                }
            }
            // Reached only when every node held an Sla, none was a container and none was in a
            // blocking state.
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // One Sla per selected node, kept in selection order.
        Sla[] slas = new Sla[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            slas[i] = ((Sla) nodes[i].getData());
        }
        DeleteSlaCommand command = new DeleteSlaCommand(slas);
        command.execute();
    }
}
