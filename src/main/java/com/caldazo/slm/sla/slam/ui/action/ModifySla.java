/*
 * Enables modification of a single selected Sla unless its lifecycle is TERMINATED or TERMINATING,
 * then runs ModifySlaCommand on that node's data. actionPerformed reads the selection that
 * contextChange stored.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.ModifySlaCommand;

import java.awt.event.ActionEvent;

public class ModifySla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public ModifySla() {
        super("slm/sla/ui/desktop/SlaActions", "modifysla");
    }

    @Override
    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        if (nodes.length == 1 && nodes[0].getData() instanceof Sla) {
            // Check if the sla is not TERMINATED or TERMINATING.
            Sla sla = (Sla) nodes[0].getData();
            // Example: an Sla in UNDER_DEFINITION passes both tests and enables the action, while
            // a TERMINATING one disables it.
            Lifecycle stateSLA = sla.getLifecycle();
            if (!(stateSLA.equals(Lifecycle.TERMINATED))
                    && !(stateSLA.equals(Lifecycle.TERMINATING))) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        } else {
            this.setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The enable check ensures nodes holds exactly one Sla at this point.
        ModifySlaCommand command = new ModifySlaCommand(nodes[0].getData());
        command.execute();
    }

}
