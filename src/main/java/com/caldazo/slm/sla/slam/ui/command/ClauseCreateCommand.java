/*
 * Opens the clause editor for an SLA held in the command data. The editor receives the SLA, a
 * minimum-view copy of it, its name and its service name, and is pointed at SlaService. Data of
 * any other type only produces a debug message.
 */
package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.command.GenericCommand;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.ui.control.clause.editor.ClauseEditorDialog;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;

/**
 * This command is used to create a new Clause
 *
 */
public class ClauseCreateCommand extends GenericCommand {

    /**
     * used to hold the previous selected object
     */
    protected Object userObject = null;

    /**
     * logger
     */
    private CTLogger logger = LoggingManager.getLogger(getClass());

    public void execute(){
        if(logger.isDebug4On()){
            logger.debug4("SLATCreateCommand: execute");
        }
        if (data instanceof SlaBase){            
            if (logger.isDebug3On()){
                logger.debug3("SlaCreateCommand: Show Clause Editor");
            }            
            Sla slaData = (Sla)data;           
            // The editor is given this reduced copy in addition to the original object, whose name
            // and service name are also passed.
            Sla slaCopy = slaData.makeView(SlaView.VIEW_MINIMUM);
            ClauseEditorDialog dialog = new ClauseEditorDialog(
                    slaData, slaCopy, slaData.getName(),
                    slaData.getServiceName(), true);
            // The editor is given its service class, then populated, then shown, in that order.
            dialog.setService(SlaService.class);
            dialog.populate();
            dialog.show();
            
        }else{
            if(logger.isDebug1On()){
                logger.debug1("Command data not an SlaBase");
            }
        }
    }
}
