package com.caldazo.slm.sla.slam.ui.wizard;

import com.caldazo.gui.util.CTUILocalResource;

public class SlaWizardBundle extends CTUILocalResource {

    /**
     * Bundle path for Wizard resources
     */
    public static final String RESOURCE_BUNDLE = "slm/sla/ui/wizard/WizardResources"; //$NON-NLS-1$

    /**
     * Created once when the class loads; the private constructor keeps this the only instance
     * handed out.
     */
    private static SlaWizardBundle bundle = new SlaWizardBundle();

    private SlaWizardBundle() {
        super(RESOURCE_BUNDLE);
    }

    /**
     * Returns the wizard bundle instance
     * 
     * @return the shared wizard bundle
     */
    public static SlaWizardBundle getSlaWizardBundle() {
        return bundle;
    }

    public final static String LABEL = "slm.sla.wizard.label."; //$NON-NLS-1$

}
