/*
 * Explorer leaf for one terminated SLA version, created by the discovery service. Its label fills
 * a localized pattern with the version counter and, when present, the lifecycle change date in
 * short date format. The tooltip uses medium date with short time instead. Nodes sort by version
 * counter and are keyed by the Sla's entity key.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.control.tree.node.TooltipTreeNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.application.DesktopBundle;
import com.caldazo.slm.sla.slam.ui.util.SlaIconHelper;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.Icon;

public class SlaTerminatedNode 
				extends CTExplorerNodeBase 
				implements TooltipTreeNode {

	private static final long serialVersionUID = 3546920298927830840L;
	
	/**
	 * Two label patterns: the plain one takes the counter as {0}, and the dated one also takes the
	 * formatted date as {1}.
	 */
	private String userLabel = DesktopBundle.getString("sla.desktop.terminatednode.label");
    private String userLabelDate = DesktopBundle.getString("sla.desktop.terminatednode.labeldate");

	private Sla sla = null;

    private final DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);

    private final DateFormat tooltipFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT);
    
    private final String toolTipFormat = DesktopBundle.getString("sla.desktop.slanode.tooltip");

	public SlaTerminatedNode(Sla sla) {
		super();
		if (sla == null) {
			throw new IllegalArgumentException("sla is null");
		}
		this.sla = sla;
		// The constructor stores the Sla and then routes it through setUserObject, which builds
		// the label.
		setUserObject(this.sla);
	}
	public Object getKey() {
		return sla.getEntityKey();
	}
	 /**
	  * Load the icon of a terminated version.
	  */
	 public Icon getIcon() {
			return SlaIconHelper.TERMINATED;	
	}

    public Object  getData(){ 
    	return sla;
    }

    /**
     * overwrite of the super class, must handle versions of the sla
     */
     public void setUserObject(Object  object){
    	if (object instanceof Sla ) {
			sla = (Sla) object;
			if (sla.getLifecycleModifTime() != null){			
				// For example, counter 4 with a lifecycle change date fills the dated pattern with
				// 4 and that date in short form.
				userObject = MessageFormat.format(	userLabelDate,
													new Object[] { new Integer(sla.getVersionCounter()),
 										                       		formatter.format( sla.getLifecycleModifTime()) });
			}else{
				userObject = MessageFormat.format(	userLabel,
													new Object[] { new Integer(sla.getVersionCounter()) });
			}

		} else {
			userObject = object;
		}
    }

    protected Comparable getSortCriteria(){
      // The value is read from the current sla on each call, so sorting follows a replacement made
      // by setUserObject.
      return new Integer(sla.getVersionCounter());
    }

	/* (non-Javadoc)
	 * @see com.caldazo.gui.control.tree.node.TooltipTreeNode#getTooltipText()
	 */
	public String getTooltipText() {
		String        lifecycle = sla.getLifecycle().toString();
		// As in SlaNode, a null lifecycle change time needs a non-null modify time.
		Date          date = (sla.getLifecycleModifTime()==null) ? new Date(sla.getModifyTime().longValue()) : sla.getLifecycleModifTime();
		String        modifTime = tooltipFormatter.format(date);

		return MessageFormat.format(
					toolTipFormat,
					new Object[] {
						new Integer(sla.getVersionCounter()),
						lifecycle,
						modifTime });
	}

  }
