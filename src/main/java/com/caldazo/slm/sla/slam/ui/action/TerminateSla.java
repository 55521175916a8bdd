/*
 * Enables termination for a single selected Sla whose lifecycle is MONITORED, TMONITORED, TPENDING
 * or PENDING, and on trigger runs TerminateSlaCommand on that node's data. contextChange must
 * store the selection before actionPerformed reads nodes[0].
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.TerminateSlaCommand;

import java.awt.event.ActionEvent;

public class TerminateSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public TerminateSla() {
        super("slm/sla/ui/desktop/SlaActions", "terminatesla");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        if (nodes.length == 1 && nodes[0].getData() instanceof Sla) {
            // Check if it is a SLA PENDING or MONITORED
            Sla sla = (Sla) nodes[0].getData();
            Lifecycle statesla = sla.getLifecycle();

            // Example: an UNDER_DEFINITION or TERMINATED Sla fails all four tests and disables the
            // action.
            if (statesla.equals(Lifecycle.MONITORED)
                    || statesla.equals(Lifecycle.TMONITORED)
                    || statesla.equals(Lifecycle.TPENDING)
                    || statesla.equals(Lifecycle.PENDING)) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        TerminateSlaCommand command = new TerminateSlaCommand (nodes[0].getData());
        command.execute();
    }

}
