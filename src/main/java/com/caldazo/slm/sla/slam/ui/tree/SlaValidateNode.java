/*
 * Validation tree node that records an Sla's customer and lifecycle at construction. isMatching
 * reports whether another Sla has the same customer, lifecycle and name, with the name taken from
 * the base node's SlaBase.
 */
package com.caldazo.slm.sla.slam.ui.tree;

import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

public class SlaValidateNode extends SlaBaseValidateNode {

	private Lifecycle lifecycle;
	private String customer;

	public SlaValidateNode(Sla sla) {
		super(sla);
		customer = sla.getCustomer();
		lifecycle = sla.getLifecycle();
	}

	public boolean isMatching(SlaBase compareSla){
		// The argument is cast to Sla three times, so only Sla instances can be compared; any
		// other SlaBase throws ClassCastException.
		if (customer.equals(((Sla)compareSla).getCustomer())
			           && lifecycle.equals(((Sla)compareSla).getLifecycle())
			           && getSlaBase().getName().equals(((Sla)compareSla).getName())){
			return true;
		}else{
			return false;
		}
	}




}
