package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.ui.control.clause.wizard.ClauseSummaryPanel;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;

/**
 *  Here is where clauses are summarized, users can see the effects
 *  of its changes.
 *  Is basically a handle of <code>ClauseSummaryPanel</code>, actually
 *  this panel is located in common project.
 * 
 */
class ClausePanel extends CTWizardPanel {

	/**
	 * Created once in the constructor and reused every time the panel is shown.
	 */
	private ClauseSummaryPanel summaryPanel = null;
    /**
     * Creates new form ClausePanel
     */
    public ClausePanel() {
       initComponent();


    }
    
    private void initComponent(){
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        summaryPanel=new ClauseSummaryPanel();
        add(summaryPanel, BorderLayout.CENTER);
    }
    
    /**
     * Implements <code>display</code> method for <code>CTWizardPanel</code>.
     * @param wizardDataModel The wizard data model.
     */
    public void display(CTWizardDataModel wizardDataModel) {
       
       // Kept so the other wizard callbacks can reach the model.
       this.wizardDataModel=wizardDataModel;
       
       SlaWizardDataModel model=(SlaWizardDataModel)wizardDataModel;
       // If the user object is not a Sla, nothing is updated and the summary keeps what it showed
       // last time.
       if (model.getUserObject() instanceof Sla){

           Sla slaBase=(Sla)model.getUserObject();
           Sla slaCopy=null;
           // use the maximum view when the SLA contains it, otherwise the minimum view
           
           if (slaBase.containsView(SlaView.VIEW_MAXIMUM)) {
               slaCopy=slaBase.makeView(SlaView.VIEW_MAXIMUM);
           }
           else {
               slaCopy=slaBase.makeView(SlaView.VIEW_MINIMUM);
           }
  
           
           // The summary receives both the SLA and the view made from it, followed by the names
           // held in the model.
           summaryPanel.setSlaBase(slaBase,slaCopy);
           summaryPanel.setSlaName(model.getSlaName());
           summaryPanel.setServiceName(model.getServiceName());
       }
    }
    
    /**
     * Implements <code>validateNext()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateNext(List list) {
       return true;
    }
    
    /**
     * Implements <code>validateBack()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateBack(List list) {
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
       return true;
    }
}
