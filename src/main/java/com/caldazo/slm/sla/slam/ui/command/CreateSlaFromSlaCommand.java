package com.caldazo.slm.sla.slam.ui.command;

/**
 * This command is used to trigger the Service Level Agreement wizard.
 * This is used for cloning a Service Level Agreement from an existing Sla.
 * @see CreateSlaCommand
 */

public class CreateSlaFromSlaCommand extends CreateSlaCommand{
    
    /**
     * Constructor for the CreateSlaFromSlaCommand
     * @param customerName The customer for whom this Service Level Agreement is being created.
     * @param activator The Class responsible for activating this Command.
     */

    public CreateSlaFromSlaCommand(String customerName, Class activator){
        // Same wizard flow as CreateSlaCommand; only the title key differs.
        super(customerName, activator);
    }
    
    /**
     * @see CreateSlaCommand#getTitleProperty
     */
    public String getTitleProperty(){
        // Resource key for the wizard dialog title, loaded from SlaCommandBundle in execute.
        return "command.createsla.wizard.createFromSla.title";
    }
}
