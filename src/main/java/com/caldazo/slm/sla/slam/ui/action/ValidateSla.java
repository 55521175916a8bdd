/*
 * Validates one or more selected Slas. It is enabled for any non-empty selection unless some
 * selected Sla is TERMINATED. On trigger it collects the Sla data of the selection into an array
 * for ValidateSlaCommand. Nodes whose data is not an Sla neither block enabling nor reach the
 * command.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.ValidateSlaCommand;

import java.awt.event.ActionEvent;

public class ValidateSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public ValidateSla() {
        super("slm/sla/ui/desktop/SlaActions", "validatesla");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        // The action starts enabled for a non-empty selection, and the loop can only switch it
        // off; example: one MONITORED and one TERMINATED Sla end up disabled.
        setEnabled(nodes.length >= 1);
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getData() instanceof Sla) {
                Sla sla = (Sla) nodes[i].getData();
                Lifecycle stateSLA = sla.getLifecycle();
                if (stateSLA.equals(Lifecycle.TERMINATED)) {
                    setEnabled(false);
                }
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        int size = 0;
        // The first pass counts Sla nodes so the array gets its exact size; for example, three
        // nodes of which two hold Slas give size 2.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getData() instanceof Sla) {
                size++;
            }
        }

        // If the selection holds no Sla, no command is created.
        if (size > 0) {
            Object[] slaBases = new Object[size];
            int j = 0;
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].getData() instanceof Sla) {
                    slaBases[j] = nodes[i].getData();
                    j++;
                }
            }

            ValidateSlaCommand command = new ValidateSlaCommand(slaBases);
            command.execute();

        }
    }

}
