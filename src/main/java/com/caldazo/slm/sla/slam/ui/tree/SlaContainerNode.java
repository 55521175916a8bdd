/*
 * Explorer node that groups every version of one SLA inside a SlaContainer. Its label, key and
 * icon come from the container's most current version, and the version* methods forward changes to
 * the container. When getMostCurrent returns null, getData builds a minimal TERMINATED Sla from
 * the container's name and customer plus the saved key, and getIcon shows the terminated icon.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.util.SlaContainer;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.Icon;

public class SlaContainerNode 
				extends CTExplorerNodeBase
				implements TooltipTreeNode {

	private static final long serialVersionUID = 4049643373462106168L;
	
	private SlaContainer sla = null;

    private final DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT);

    private final String toolTipFormat = DesktopBundle.getString("sla.desktop.slanode.tooltip");

    /**
     * Holds the id of the most current version from the last setUserObject call with a container,
     * so getData can still supply an id once no current version remains.
     */
    private Long key = null;

	
	public SlaContainerNode(SlaContainer sla) {
		super();
		if (sla == null) {
			throw new IllegalArgumentException("sla is null");
		}
		// Construction goes through setUserObject, which calls getMostCurrent().getName() and
		// getId(), so the container needs a most current version at this point.
		setUserObject(sla);
	}
	public Object getKey() {
		return key;
	}
	
    /**
     * Return the userobject, but create a new Sla with the name, if all version
     * are terminated
     */
    public Object  getData(){
    	Sla tmp = sla.getMostCurrent();
    	if (tmp == null) {
    		 tmp = new Sla(SlaView.VIEW_MINIMUM);
    		 tmp.setLifecycle(Lifecycle.TERMINATED);
			tmp.setName(sla.getName());
    		 tmp.setCustomer(sla.getCustomer());
    		 tmp.setVersionId(-1);
    		 tmp.setId(key);
		}
    	return tmp;
    }

    /**
     * overwrite of the super class, must handle versions of the sla
     */
     public void setUserObject(Object  object){
    	if (object instanceof SlaContainer ) {
			SlaContainer userSla = (SlaContainer) object;
			// The label is fixed when the container is set; a later versionCreated does not change
			// it.
			userObject = userSla.getMostCurrent().getName();
			this.sla = userSla;
			key = new Long(sla.getMostCurrent().getId());
		}else{
			userObject = object;
		}
    }
     
	 /**
	  * Load the icon corresponding to the lifecycle state.
	  * the icon depends on the more recent version 
	  */
	 public Icon getIcon() {

		Sla sla = this.sla.getMostCurrent();
		if (sla != null){
			return SlaIconHelper.getIcon(this.sla.getMostCurrent().getLifecycle());
		}else{
			return SlaIconHelper.getIcon(Lifecycle.TERMINATED);
		}
	}

	public boolean equals(Object object){
		if (!(object instanceof SlaContainerNode)) return false;
		SlaContainerNode node = (SlaContainerNode)object;

		// Equality compares SLA names only, so nodes whose containers share a name are equal even
		// if their customers differ.
		return sla.getName().equals(node.sla.getName());

	}
	public void versionCreated(Sla sla) {
		this.sla.add(sla);
	}
	public void versionDeleted(Sla sla) {
		this.sla.remove(sla);
	}

	public void versionModified(Sla sla) {
		// Modified versions go through add just like created ones.
		this.sla.add(sla);
	}

	/* (non-Javadoc)
	 * @see com.caldazo.gui.control.tree.node.TooltipTreeNode#getTooltipText()
	 */
	public String getTooltipText() {
		Sla current = sla.getMostCurrent();
			if (current != null){
				String lifecycle = current.getLifecycle().toString();
				Date date = null;
				// The tooltip date uses the lifecycle change time first, then the modify time,
				// then the current time. For example, with no lifecycle time and a modify time of
				// 0 it shows the epoch.
				if (current.getLifecycleModifTime()==null) {
					if (current.getModifyTime()!=null) {
						date = new Date(current.getModifyTime().longValue());
					}
				} else {
					date = current.getLifecycleModifTime();
				}
				if (date == null) {
					date = new Date(System.currentTimeMillis());
				}
				String modifTime = formatter.format(date);
				return MessageFormat.format(
							toolTipFormat,
							new Object[] {
								new Integer(current.getVersionCounter()),
								lifecycle,
								modifTime });
			}else return null;
	}
}
