package com.caldazo.slm.sla.slam.ui.command;

import com.caldazo.gui.util.CTUILocalResource;

/**
 *
 * This class represents a UI resource bundle
 *
 */
public class SlaCommandBundle  extends CTUILocalResource {

    /** Resource bundle descriptor */
    public static final String RESOURCE_BUNDLE =
        "slm/sla/ui/command/SlaCommand";

    /** Unique instance of bundle */
    public static final SlaCommandBundle bundle
            = new SlaCommandBundle();

    /** Default constructor */
    private SlaCommandBundle(){
        // Strings are loaded from the bundle path in RESOURCE_BUNDLE.
        super(RESOURCE_BUNDLE);
    }

    /** Static factory method */
    public static SlaCommandBundle getLocalUIBundle(){
        // Returns the single instance created at class load; the private constructor prevents any
        // other.
        return bundle;
    }
}
