package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.gui.control.CTIcon;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Helper for fetching the correct Sla Icons.
 *
 */
public class SlaIconHelper {

    /** Common icon dir. */
    private static String ICONS = "/resources/gui/icons/";

    private static String SLA_PNG = ICONS + "sla.png";

    /** Singleton. */
    private static SlaIconHelper defaultHelper = null;

    /** Icon to represent an Sla in state draft. */
    public static final Icon DRAFT = new ImageIcon(getDefault().getClass().getResource(ICONS + "draft.png"));

    /** Icon to represent an Sla in state pending. */
    public static final Icon PENDING = new ImageIcon(getDefault().getClass().getResource(ICONS + "pending.png"));

    /** Icon to represent an Sla in state monitored. */
    public static final Icon MONITORED = new ImageIcon(getDefault().getClass().getResource(ICONS + "monitored.png"));

    /** Icon to represent an Sla in state terminating. */
    public static final Icon TERMINATING = new ImageIcon(getDefault().getClass().getResource(ICONS + "terminating.png"));

    /** Icon to represent an Sla in state terminated. */
    public static final Icon TERMINATED = new ImageIcon(getDefault().getClass().getResource(ICONS + "terminated.png"));

    /**  Icon to represent an Sla */
    public static final Icon SLA = CTIcon.getIcon("icon.sla");

    /** Icon for container with all SLA versions terminated.**/
    public static final Icon TERMINATED_CONTAINER = new ImageIcon(getDefault().getClass().getResource(
            ICONS + "terminatedCategory.png"));

    /**
     * Default.
     * @return SlaIconHelper
     */
    protected static SlaIconHelper getDefault() {
        // Called while the static icon fields are initialised, only to obtain a Class for resource
        // lookup. Every image must be on the classpath: a null URL makes ImageIcon throw and the
        // class fails to load.
        if (defaultHelper == null) {
            defaultHelper = new SlaIconHelper();
        }
        return defaultHelper;
    }

    /**
     * Get the matching icon of a Sla passed as parameter.
     * @param state - represents the Sla.
     * @return sla icon.
     */
    public static Icon getIcon(Lifecycle state) {

        // The T-prefixed states share the icon of their base state.
        if (state.equals(Lifecycle.MONITORED) || state.equals(Lifecycle.TMONITORED)) {
            return MONITORED;
        } else if (state.equals(Lifecycle.TERMINATED)) {
            return TERMINATED;
        } else if (state.equals(Lifecycle.UNDER_DEFINITION)) {
            // UNDER_DEFINITION is shown with the draft icon.
            return DRAFT;
        } else if (state.equals(Lifecycle.PENDING) || state.equals(Lifecycle.TPENDING)) {
            return PENDING;
        } else if (state.equals(Lifecycle.TERMINATING)) {
            return TERMINATING;
        } else {
            // Any other state, including one added later, gets the generic SLA icon; a null state
            // throws here.
            return SLA;
        }

    }

}
