/*
 * Offers creating a new Sla from an existing one when exactly one node is selected. On trigger it
 * hands that node's toString() text and the FromSlaActivator class to CreateSlaFromSlaCommand and
 * executes it.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaCommand;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaFromSlaCommand;
import com.caldazo.slm.sla.slam.ui.wizard.sla.FromSlaActivator;

import java.awt.event.ActionEvent;

public class CreateSlaFromSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public CreateSlaFromSla() {
        super("slm/sla/ui/desktop/SlaActions", "createslafromsla");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        setEnabled((nodes.length == 1) ? true : false);
    }

    public void actionPerformed(ActionEvent e) {

        CreateSlaCommand command =
                new CreateSlaFromSlaCommand(nodes[0].toString(),
                        FromSlaActivator.class);
        command.execute();
    }
}
