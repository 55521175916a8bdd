/*
 * Builds the ordered wizard pages for an SLA: an optional source-selection page picked by the
 * activator class, five fixed pages titled from the wizard bundle, and an update page only when
 * modifying.
 */
package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.wizard.CTDefaultWizardPanelModel;
import com.caldazo.slm.sla.slam.ui.wizard.sla.FromSlaActivator;
import com.caldazo.slm.sla.slam.ui.wizard.sla.SlaSelectionPanel;
import com.caldazo.slm.sla.slam.ui.wizard.template.FromTemplateActivator;
import com.caldazo.slm.sla.slam.ui.wizard.template.TemplateSelectionPanel;

public class SlaWizardPanelModel extends
CTDefaultWizardPanelModel {
    public SlaWizardPanelModel(Class activator, boolean isModify) {
        // Each page takes the next position, so FromSlaActivator with isModify true gives
        // selection 1, general 2 and update 7.
        int pos = 1;
        
        if(activator.equals(FromSlaActivator.class)){
            super.addWizardPanel("Select Source SLA", new SlaSelectionPanel(), pos++);    
        }
        // Only one of the two checks can match; any other activator adds no selection page, so
        // general starts at 1.
        if(activator.equals(FromTemplateActivator.class)){
            super.addWizardPanel("Select Source Template", new TemplateSelectionPanel(), pos++);
        }
        // The bundle field's initializer runs before this constructor body, even though it is
        // declared below.
        String general = bundle.loadString("sla.wizard.panelname.general");
        String activePeriods = bundle.loadString("sla.wizard.panelname.activeperiods");
        String schedule = bundle.loadString("sla.wizard.panelname.schedules");
        String clause = bundle.loadString("sla.wizard.panelname.clause");
        String actions = bundle.loadString("sla.wizard.panelname.actions");
        String update = bundle.loadString("sla.wiazard.panelname.update");
        
        super.addWizardPanel(general, new GeneralPanel(), pos++);
        super.addWizardPanel(activePeriods,new ActivePeriodsPanel(), pos++);
        super.addWizardPanel(schedule, new ContractSchedulePanel(), pos++);
        super.addWizardPanel(clause, new ClausePanel(), pos++);
        super.addWizardPanel(actions, new ActionsPanel(), pos++);
        if(isModify){
            super.addWizardPanel(update, new ApplyUpdatesPanel(), pos++);    
        }
    }


    private SlaWizardBundle bundle = SlaWizardBundle.getSlaWizardBundle();
}
