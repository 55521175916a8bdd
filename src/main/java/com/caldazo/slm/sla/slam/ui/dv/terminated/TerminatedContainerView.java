/*
 * Detail view for terminated SLAs that shows nothing but a CTDVEmptyView filling the centre of a
 * BorderLayout.
 */
package com.caldazo.slm.sla.slam.ui.dv.terminated;

import com.caldazo.gui.application.dv.form.CTDVEmptyView;
import com.caldazo.gui.application.view.CTAsyncDetailView;

import java.awt.BorderLayout;

/**
 * Layout class for the Sla Terminate view.
 * 
 */
public class TerminatedContainerView extends CTAsyncDetailView {

	public TerminatedContainerView() {		
		super();
		setLayout(new BorderLayout());		
		this.add(new CTDVEmptyView(), BorderLayout.CENTER);
	}

}
