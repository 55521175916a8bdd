/*
 * Final wizard step: builds a form with a text area for the modification reason and a Yes/No radio
 * pair, and on finish copies both into the shared SlaWizardDataModel. The wizard must call display
 * before validateFinish, because display stores the model that validateFinish writes to. display
 * also relabels the radio buttons for the SLA's lifecycle state. Next is always refused, so
 * finishing is the only way forward from this panel.
 */
package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.control.CTButtonGroup;
import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.control.CTRadioButton;
import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.control.text.CTAlphaNumericDocument;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.form.CTScrollPane;
import com.caldazo.gui.wizard.spi.CTWizardDataModel;
import com.caldazo.gui.wizard.spi.CTWizardPanel;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Period;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Final wizard panel. Users can decide whether to activate SLA immediately or not and enter the reason for modification.
 */

public class ApplyUpdatesPanel extends CTWizardPanel {
	
	/**
	 * Stays null until display runs; validateFinish dereferences it without a check.
	 */
	private SlaWizardDataModel model = null;
	private CTRadioButton radioYes = null;
	private CTRadioButton radioNo = null;
	private CTButtonGroup group= new CTButtonGroup();
	/**
	 * Its default document is replaced in initComponent by a CTAlphaNumericDocument limited to
	 * 1024, and line wrapping is turned on.
	 */
	private CTTextArea modifyReason = new CTTextArea();
	private SlaWizardBundle bundle = SlaWizardBundle.getSlaWizardBundle();
    
    
    /**
     * Creates new ApplyUpdatesPanel
     */
    public ApplyUpdatesPanel() {
       initComponent();
    }
    
    private void initComponent(){
        String updatesLabel = bundle.loadString("sla.wizard.updatespanel.modificationbox");
        
        // Titled box around the reason field, with inner padding of 0 on top and 10 on the other
        // sides so the title keeps its spacing.
        Border modifyBorder = 
                BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(updatesLabel),
                    BorderFactory.createEmptyBorder(0,10,10,10)
                );
        
        // Wraps whatever border the panel already has instead of replacing it, then adds 10 pixels
        // of padding on every side.
        Border panelBorder =
                BorderFactory.createCompoundBorder(getBorder(),BorderFactory.createEmptyBorder(10,10,10,10));
        setBorder(panelBorder);
        CTPanel modifyPanel = new CTPanel();
        // Label column, a 5px gap, and a growing column for the text area; the first row is fixed
        // at 80px and filled, which sets the visible height of the reason field.
        FormLayout modifyLayout = 
            new FormLayout(
                "pref, 5px, pref:grow",	                 
                "fill:80px, 10px, pref, 4px, pref, pref" 	               
            );
        
        
        CellConstraints cc = new CellConstraints();
        modifyPanel.setLayout(modifyLayout);
        modifyPanel.setBorder(modifyBorder);
        String modreason = bundle.loadString("sla.wizard.updatespanel.modificationresason") +":";
        // Anchored left and top so the label lines up with the first line of the 80px text area,
        // not its middle.
        modifyPanel.add(
                new CTLabel(modreason),cc.xy(1, 1, "l, t"));
        CTScrollPane pane = new CTScrollPane(modifyReason);
        modifyPanel.add(pane,cc.xy(3, 1)); 
        CTAlphaNumericDocument reasonDoc = new CTAlphaNumericDocument();
        reasonDoc.setSizeConstraint(1024);
         
        
        modifyReason.setDocument( reasonDoc);
        modifyReason.setLineWrap(true);
        
        				
        //updates box
        String updatesTitle =bundle.loadString("sla.wizard.updatespanel.updatesbox");
        
        FormLayout updatesLayout = new FormLayout(
                "pref:grow",	//Columns
                "pref, 4px, pref, pref"  //Rows
        );
        Border updatesBorder = 
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(updatesTitle),
                BorderFactory.createEmptyBorder(0,10,10,10)
            );
		// The layout is passed to the constructor here, while modifyPanel gets its layout through
		// setLayout; both panels end up with a FormLayout before any add call.
		CTPanel updatesPanel = new CTPanel(updatesLayout);
        updatesPanel.setBorder(updatesBorder);
        
        //add apply question
        String applyQuestion  = bundle.loadString("sla.wizard.updatespanel.applyquestion");
        updatesPanel.add(new CTLabel(applyQuestion),cc.xy(1,1));
        
        String yes = bundle.loadString("sla.wizard.updatespanel.radioyes");
        radioYes = new CTRadioButton(yes);
        group.add(radioYes);
        
        String no = bundle.loadString("sla.wizard.updatespanel.radiono");
        radioNo = new CTRadioButton(no);
        // No is preselected, so a user who never touches the radios finishes without immediate
        // activation.
        radioNo.setSelected(true);
        group.add(radioNo);
        
        updatesPanel.add(radioYes,cc.xy(1,3));
        updatesPanel.add(radioNo,cc.xy(1, 4));
        
        // One growing column: the reason box goes in row 1, a 10px gap follows, and the Yes/No box
        // goes in row 3.
        this.setLayout(new FormLayout("pref:grow","pref, 10px, pref"));
        
        this.add(modifyPanel,cc.xy(1,1));
        this.add(updatesPanel,cc.xy(1,3));
        
        
        
        
    }
    
    /**
     * Implements <code>display</code> method for <code>CTWizardPanel</code>.
     * @param wizardDataModel The wizard data model.
     */
    public void display(CTWizardDataModel wizardDataModel) {
        
        
       // A model of any other class throws ClassCastException here.
       model = (SlaWizardDataModel) wizardDataModel;
       Sla sla = (Sla) model.getUserObject();
       Lifecycle state = sla.getLifecycle();
       String yes = null;
       String no =null;


       boolean monitored = false;
       long now = System.currentTimeMillis();
       if(model.isTrialPeriodOn()){
            Period trial = model.getTrialPeriod();
            if((now > trial.getStartTime()) &&
               (now < trial.getEndTime()))
            {
                monitored = true;
            }
        }

        if(model.isContractPeriodOn()){
            Period contract = model.getContractPeriod();
            if ((now > contract.getStartTime()) &&
                (now < contract.getEndTime())) {
                monitored = true;
            }
        }

        // Only the No label changes with the lifecycle. An SLA under definition gets the overwrite
        // text and any other state gets the new-draft text; the Yes label is the same in both
        // cases.
        if(state.equals(Lifecycle.UNDER_DEFINITION)){
            no = bundle.loadString(
                "sla.wizard.apply.overwrite");
        }
        else{
            no = bundle.loadString(
                "sla.wizard.apply.newdraft");
        }

            yes = bundle.loadString(
                "sla.wizard.apply.activate");
        
        this.radioNo.setText(no);
        this.radioYes.setText(yes);
    	
    	
    	
    }
    
    /**
     * Implements <code>validateNext()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateNext(List list) {
       // No error text is added to the list; Next is simply refused on this panel.
       return false;
    }
    
    /**
     * Implements <code>validateBack()</code> method inherited from <code>CTWizardPanel</code>.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateBack(List list) {
       return true;
    }
    
    /**
     * This panel allows to finish the wizard.
     * @return Always returns <code>true</code>.
     */
    public boolean canFinish() {
       return true;
    }
    
    /**
     *  Check which radio button was selected.
     * @param list A list that can be filled with error messages.
     */
    public boolean validateFinish(List list) {
    	// Reached only if the selection was cleared, since No starts selected; the model is then
    	// left unchanged.
    	if(!radioNo.isSelected() && !radioYes.isSelected()){
    		String error = bundle.loadString("sla.wizard.validation.applyyesno");
    		list.add(error);
    		return false;
    	}
        
        // True only when Yes is selected; with No selected the model gets false.
        model.setActivateImmediately(radioYes.isSelected());
        
        // The reason is stored as typed, without trimming, and empty text is accepted.
        model.setModifyReason(modifyReason.getText());
    	return true;
    }
}
