/*
 * Enables reporting whenever exactly one selected node holds an Sla, in any lifecycle state, and
 * on trigger passes that data to ReportSlaCommand. Both handlers first write a debug4 trace when
 * that level is on.
 */
package com.caldazo.slm.sla.slam.ui.action;

import com.caldazo.gui.action.ContextualAction;
import com.caldazo.gui.context.UIContextChangeEvent;
import com.caldazo.gui.context.UIContextualNode;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.command.ReportSlaCommand;

import java.awt.event.ActionEvent;

public class ReportSla extends ContextualAction {

    private UIContextualNode[] nodes = null;
    /**
     * Logger bound to the runtime class, so a subclass logs under its own name.
     */
    private CTLogger logger = LoggingManager.getLogger(this.getClass());

    public ReportSla() {
        super("slm/sla/ui/desktop/SlaActions", "reportsla");
    }

    @Override
    public void contextChange(UIContextChangeEvent event) {
        // Skips the log call entirely when debug4 is off.
        if (logger.isDebug4On()) {
            logger.debug4("ReportSla::contextChange(UIContextChangeEvent event entered");
        }
        
        //Retrieve the selected node
        nodes = event.getUIContextualNodes();

        // There is no lifecycle test, so a TERMINATED Sla can be reported just like an active one.
        if (nodes.length == 1 && nodes[0].getData() instanceof Sla) {

            this.setEnabled(true);

        } else {

            this.setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (logger.isDebug4On()) {
            logger.debug4("ReportSla::actionPerformed(ActionEvent event) entered");
        }
        
        ReportSlaCommand command =
                new ReportSlaCommand(nodes[0].getData());

        command.execute();
    }

}
