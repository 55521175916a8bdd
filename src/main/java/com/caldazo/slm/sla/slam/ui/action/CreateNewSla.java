/*
 * Enables blank Sla creation whenever exactly one node is selected. On trigger it passes the name
 * of that node's Party data, with FromScratchActivator as the activator class, to
 * CreateSlaBlankCommand and executes it.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaBlankCommand;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaCommand;
import com.caldazo.slm.sla.slam.ui.wizard.scratch.FromScratchActivator;

import java.awt.event.ActionEvent;

public class CreateNewSla extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public CreateNewSla() {
        super("slm/sla/ui/desktop/SlaActions", "createnewsla");
    }

    public void contextChange(UIContextChangeEvent event) {
        this.nodes = event.getUIContextualNodes();
        // Only the selection count decides this; the node's data type is not examined until
        // actionPerformed casts it to Party.
        this.setEnabled((nodes.length == 1));
    }

    public void actionPerformed(ActionEvent e) {
        CreateSlaCommand command = 
                new CreateSlaBlankCommand(
                        ((Party) nodes[0].getData()).getName(),
                        FromScratchActivator.class);

        command.execute();
    }

}
