package com.valvalia.sqm.svc.model.ui.service;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * The desktop's client of the service model session: the elements of the service models.
 */
public class SVCElementService extends SVCModelService {

	private static final long serialVersionUID = 1L;

	private static final CTUILocalResource texts = new CTUILocalResource();

	public String getServiceName() {
		return texts.loadString("service.SVCElementService.name");
	}

	public String getDescription() {
		return texts.loadString("service.SVCElementService.description");
	}
}
