package com.caldazo.slm.sla.common.ui.control.service.async;

import com.caldazo.gui.dialog.async.AbstractAsyncShortTask;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.ui.util.DetailViewBundle;
import com.valvalia.sqm.svc.model.ui.service.SVCModelService;
import com.valvalia.sqm.svc.model.service.spi.transfer.ServiceModel;

/**
 * Fetches the service model that an SLA's (or template's) service name names: successful (11)
 * when the server knows it, failed (13) when it does not.
 */
public class AsyncServiceModelTask extends AbstractAsyncShortTask {

	private final CTLogger log = LoggingManager.getLogger(AsyncServiceModelTask.class);

	private final String serviceId;

	private ServiceModel serviceModel;

	/**
	 * @param slaBase the SLA or template whose service it is
	 */
	public AsyncServiceModelTask(String serviceId, SlaBase slaBase) {
		super(DetailViewBundle.getUILocalResource().loadString("slac.service.async.retrieving"), 0);
		this.serviceId = serviceId;
	}

	public boolean doTask() {
		SVCModelService service = (SVCModelService) ServiceManager.getServiceManager()
				.lookupService(SVCModelService.class);
		try {
			serviceModel = service.getServiceModel(serviceId);
		} catch (Exception e) {
			log.error(e);
		}
		return serviceModel != null;
	}

	/**
	 * @return the service model once the task has succeeded, else null
	 */
	public ServiceModel getServiceModel() {
		return serviceModel;
	}
}
