/*
 * Explorer node for one SLA version. It is labelled with its lifecycle name, with "..." appended
 * when TERMINATING, sorted by lifecycle ordinal and keyed by version id. Its tooltip shows the
 * version counter, the lifecycle and a medium date with short time. Passing an Sla to
 * setUserObject rebuilds the label and sort value the same way the constructor does.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.Icon;

public class SlaNode 
				extends CTExplorerNodeBase
				implements TooltipTreeNode {

	private static final long serialVersionUID = 3257003254876222776L;
	
	private Sla sla = null;

    private final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT);

    private final String toolTipFormat = DesktopBundle.getString("sla.desktop.slanode.tooltip");

    /**
     * Holds the lifecycle ordinal returned by getSortCriteria, so siblings are ordered by
     * lifecycle state rather than by label text.
     */
    private Integer sorter = null;
	
	public SlaNode(Sla sla) {
		super();
		if (sla == null) {
			throw new IllegalArgumentException("sla is null");
		}
		this.sla = sla;
		// The label is the lifecycle name, TERMINATING marked with "..." as in setUserObject.
		userObject = this.sla.getLifecycle().toString();
		if (this.sla.getLifecycle().equals(Lifecycle.TERMINATING)) {
			// For example, if a TERMINATING lifecycle prints as "X", the label reads "X...".
			userObject = ((String)userObject).concat("...");
		}
		sorter = new Integer(this.sla.getLifecycle().getOrdinal());

	
	}
	public Object getKey() {
		// Each call creates a new Long, so keys match by value, not by identity.
		return new Long(sla.getVersionId());
	}
	 /**
	  * Load the icon corresponding to the lifecycle state.
	  */
	 public Icon getIcon() {
			return SlaIconHelper.getIcon(sla.getLifecycle());
	}

    public Object  getData(){return sla;}

    /**
     * overwrite of the super class, must handle versions of the sla
     */
     public void setUserObject(Object  object){
    	if (object instanceof Sla ) {
			sla = (Sla) object;
			userObject = sla.getLifecycle().toString();
			if (sla.getLifecycle().equals(Lifecycle.TERMINATING)) {
				userObject = ((String)userObject).concat("...");
			}
			sorter = new Integer(sla.getLifecycle().getOrdinal());
		} else {
			// A non-Sla object replaces only the label; the sla and sorter fields keep their
			// previous values.
			userObject = object;
		}
    }

    protected Comparable getSortCriteria(){
      return sorter;
    }

	/* (non-Javadoc)
	 * @see com.caldazo.gui.control.tree.node.TooltipTreeNode#getTooltipText()
	 */
	public String getTooltipText() {
		String        lifecycle = sla.getLifecycle().toString();
		// When the lifecycle change time is null, the modify time must be non-null, because there
		// is no further fallback here.
		Date          date = (sla.getLifecycleModifTime()==null) ? new Date(sla.getModifyTime().longValue()) : sla.getLifecycleModifTime();
		String        modifTime = formatter.format(date);

		return MessageFormat.format(
					toolTipFormat,
					new Object[] {
						new Integer(sla.getVersionCounter()),
						lifecycle,
						modifTime });
	}

}
