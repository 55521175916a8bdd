package com.caldazo.slm.sla.slam.ui.command;

/**
 * This Command is used to create a blank Service Level Agreement.
 * The created Service Level Agreement is stored in the abstract Command data.
 */

public class CreateSlaBlankCommand extends CreateSlaCommand{
    
    /**
     * Same wizard flow as CreateSlaCommand; only the title key differs.
     */
    public CreateSlaBlankCommand(String customerName, Class activator){
        super(customerName, activator);
    }
    
    public String getTitleProperty(){
        return "command.createsla.wizard.createBlankSla.title";
    }
}
