/*
 * Enables clause editing for a single selected Sla that is neither TERMINATED nor TERMINATING. On
 * trigger it creates a ClauseCreateCommand, sets the first selected node's data on it and executes
 * it.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.ClauseCreateCommand;

import java.awt.event.ActionEvent;

public class EditClause extends ContextualAction {

    /**
     * Package-private selection kept from the last context change; null until then.
     */
    UIContextualNode[] nodes = null;

    public EditClause() {
        super("slm/sla/ui/desktop/SlaActions", "editclause");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        if (nodes.length == 1 && nodes[0].getData() instanceof Sla) {
            // Check if the sla is not TERMINATED or TERMINATING.
            Sla sla = (Sla) nodes[0].getData();
            // Example: a MONITORED Sla passes both tests and enables the action, while a
            // TERMINATED one disables it.
            if (!((sla.getLifecycle()).equals(Lifecycle.TERMINATED))
                    && !((sla.getLifecycle()).equals(Lifecycle.TERMINATING))) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // If no context change has happened yet or the selection is empty, nothing is executed.
        if (nodes != null && nodes.length > 0) {
            ClauseCreateCommand command = new ClauseCreateCommand();
            command.setData(nodes[0].getData());
            command.execute();
        }
    }
}
