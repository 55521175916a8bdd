/*
 * Offers creating a new Sla from a template when exactly one node is selected. On trigger it
 * passes that node's toString() text and the FromTemplateActivator class to
 * CreateSlaFromTemplateCommand and executes it.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaCommand;
import com.caldazo.slm.sla.slam.ui.command.CreateSlaFromTemplateCommand;
import com.caldazo.slm.sla.slam.ui.wizard.template.FromTemplateActivator;

import java.awt.event.ActionEvent;

public class CreateSlaFromTemplate extends ContextualAction {

    private UIContextualNode[] nodes = null;

    public CreateSlaFromTemplate() {
        super("slm/sla/ui/desktop/SlaActions", "createslafromtemplate");
    }

    public void contextChange(UIContextChangeEvent event) {
        nodes = event.getUIContextualNodes();
        setEnabled((nodes.length == 1) ? true : false);
    }

    public void actionPerformed(ActionEvent e) {
        CreateSlaCommand command = 
                new CreateSlaFromTemplateCommand(nodes[0].toString(),
                        FromTemplateActivator.class);
        command.execute();
    }
}
