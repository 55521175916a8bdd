package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.service.schedule.service.spi.transfer.Schedule;
import com.caldazo.service.schedule.service.spi.transfer.ScheduleList;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorPanel;
import com.caldazo.slm.sla.common.ui.control.schedule.editor.ScheduleEditorTabPanel;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

/**
 * Contract schedule wizard panel.
 * It represents the main UI element used for configuring the
 * contract schedules. 
 */
public class ContractSchedulePanel extends CTWizardPanel {
    
     /**
      * This field is never assigned here; the SLA is always read from the model's user object.
      */
     Sla sla=null;
    ScheduleEditorPanel schedulePanel=null;
    /**
     * Creates new ContractSchedulePanel
     */
    public ContractSchedulePanel() {
       initComponent();
    }
    
    private void initComponent(){
    	schedulePanel = new ScheduleEditorTabPanel();
    	  setLayout(new BorderLayout());
          add(schedulePanel, BorderLayout.CENTER);
    }
    
    /**
     * Implements <code>display</code> method for <code>CTWizardPanel</code>.
     * @param wizardDataModel The wizard data model.
     */
    public void display(CTWizardDataModel wizardDataModel) {
       this.wizardDataModel=wizardDataModel;
       SlaWizardDataModel model=(SlaWizardDataModel)wizardDataModel;
       // The editor is reloaded from the model's list every time the panel is shown.
       schedulePanel.setScheduleList(model.getScheduleList());

    }
    
    /**
     * Implements <code>validateNext()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateNext(List list) {
       SlaWizardDataModel model=(SlaWizardDataModel)wizardDataModel;

       ScheduleList oldList=model.getScheduleList();
       ScheduleList newList=schedulePanel.getScheduleList();
       
       Schedule sched;
       
       // Each schedule from the editor is added to the model's list, so that list collects the
       // user's edits.
       for (Iterator iter=newList.getSchedulesIterator();iter.hasNext();) {
    	   sched=(Schedule)iter.next();
    	   oldList.addSchedule(sched);
       }
       
       Sla sla = (Sla)model.getUserObject();
       // Only Next attaches the merged list to the SLA; Back merges it into the model but leaves
       // the SLA unchanged.
       sla.setSchedule(oldList);
       
       return true;
    }
    
    /**
     * Implements <code>validateBack()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateBack(List list) {
       SlaWizardDataModel model=(SlaWizardDataModel)wizardDataModel;

       ScheduleList oldList=model.getScheduleList();
       ScheduleList newList=schedulePanel.getScheduleList();
       
       Schedule sched;

       // Merged here too so the edits are still present when the user comes back to this panel.
       for (Iterator iter=newList.getSchedulesIterator();iter.hasNext();) {
    	   sched=(Schedule)iter.next();
    	   oldList.addSchedule(sched);
       }
       
         
       return true;
    }
    
    /**
     * This panel does not allow to finish the wizard.
     * @return Always returns <code>false</code>.
     */
    public boolean canFinish() {
       return false;
    }
    
    /**
     * Implements <code>validateFinish()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateFinish(List list) {
       // Finish is never allowed from this panel.
       return false;
    }
}
