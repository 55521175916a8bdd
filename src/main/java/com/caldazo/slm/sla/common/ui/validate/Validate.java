package com.caldazo.slm.sla.common.ui.validate;

import java.util.List;

import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;

/**
 * Validates SLAs or SLA templates on the server.
 */
public interface Validate {

	/**
	 * @return the validation results, or null when the server fails
	 */
	List validateSlaBase(SlaBaseValidateNode[] nodes);
}
