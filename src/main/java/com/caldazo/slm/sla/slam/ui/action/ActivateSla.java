/*
 * Enables a single-selection activation action only when the selected node holds an Sla whose
 * lifecycle is UNDER_DEFINITION, then runs ActivateSlaCommand on that node's data. contextChange
 * stores the selection that actionPerformed later reads, so a context change has to come first.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.ActivateSlaCommand;

import java.awt.event.ActionEvent;

public class ActivateSla extends ContextualAction {

    /**
     * Selection from the most recent context change; null until contextChange first runs.
     */
    private UIContextualNode[] nodes = null;

    public ActivateSla() {
        super("slm/sla/ui/desktop/SlaActions", "activatesla");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        // A selection of zero or several nodes disables the action, as does one node holding
        // something other than an Sla.
        if (nodes.length == 1) {
            if (nodes[0].getData() instanceof Sla) {
                // Check if it is a SLA UNDER_DEFINITION
                // and if we can trigger the activation
                Sla sla = (Sla) nodes[0].getData();
                Lifecycle stateSLA = sla.getLifecycle();

                if (stateSLA.equals(Lifecycle.UNDER_DEFINITION)) {
                    this.setEnabled(true);
                } else {
                    this.setEnabled(false);
                }
            } else {
                this.setEnabled(false);
            }
        } else {
            this.setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // The enable check means nodes[0] is the single selected Sla when this runs.
        ActivateSlaCommand command = new ActivateSlaCommand(nodes[0].getData());
        command.execute();
    }

}
