/*
 * Explorer folder node that holds an SLA's terminated versions. Its label is a fixed localized
 * string, its key is the SLA name and its icon is the terminated-container icon. Its tooltip puts
 * the SLA name into a bundle pattern, and every instance returns the same constant sort value,
 * computed once when the class loads.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.Icon;

public class SlaTerminatedContainerNode 
				extends CTExplorerNodeBase
				implements TooltipTreeNode {

	private static final long serialVersionUID = 4048791282031998259L;
	
	private Sla sla = null;

	private DetailViewBundle bundle = DetailViewBundle.getUILocalResource();
    
    private final String toolTipFormat = DesktopBundle.getString("sla.desktop.termcontnode.tooltip"); 

	// sorts after all lifecycle states
	private static final Integer COMPARABLE_VALUE; 
	static {
		// Counts the elements yielded by Lifecycle.TERMINATED.iterator(); if it yields 5, the sort
		// value is 5, one past ordinals 0 to 4.
		int i=0;
		for (Iterator iter = Lifecycle.TERMINATED.iterator(); iter.hasNext(); i++){
			iter.next();
		}
		COMPARABLE_VALUE = new Integer(i);
	}
	
	public SlaTerminatedContainerNode(Sla sla) {
		super();
		if (sla == null) {
			throw new IllegalArgumentException("sla is null");
		}
		this.sla = sla;
		// The label does not depend on the Sla; setUserObject with a new Sla swaps the Sla but
		// keeps this label.
		userObject = bundle.loadString("sla.tree.node.terminatedversions");
	}
	public Object getKey() {
		// The key is the SLA name alone; the customer is not part of it.
		return sla.getName();
	}
	 /**
	  * Load the icon of the terminated versions container.
	  */
	 public Icon getIcon() {
			return SlaIconHelper.TERMINATED_CONTAINER;
	}

    /**
     * Return the sla.
     */
    public Object  getData(){ 
    	return sla;
    }

    /**
     * overwrite of the super class, must handle versions of the sla
     */
     public void setUserObject(Object  object){
    	if (object instanceof Sla ) {
			sla = (Sla) object;
		}else{
			userObject = object;
		}
    }
     
    protected Comparable getSortCriteria(){
      return COMPARABLE_VALUE;
    }

	/* (non-Javadoc)
	 * @see com.caldazo.gui.control.tree.node.TooltipTreeNode#getTooltipText()
	 */
	public String getTooltipText() {
	
	return MessageFormat.format(
					toolTipFormat,
					new Object[] {
						sla.getName()
						 });
	}

  }
