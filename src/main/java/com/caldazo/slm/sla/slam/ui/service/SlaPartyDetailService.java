/*
 * Given a Party node, pages through that party's non-terminated SLAs from the SLA service in
 * batches of 50, wraps each one as a table row entity and returns them as table info for the
 * detail view. The service is looked up once in the constructor and reused by every call. A null
 * node gives null, while a non-party node or a null iterator gives an empty table.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.dv.table.spi.CTDVTableEntity;
import com.caldazo.gui.application.dv.table.spi.CTTableServiceInfo;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTDetailViewService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.party.service.spi.transfer.Party;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.dv.SlaTableViewEntity;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * SLA Party Detail Service for SLAM: lists the non-terminated SLAs of a party.
 */
public class SlaPartyDetailService implements CTDetailViewService {

	private CTLogger logger = LoggingManager.getLogger(SlaPartyDetailService.class);
	private SlaService service = null;

	public SlaPartyDetailService() {

		ServiceManager manager = ServiceManager.getServiceManager();
		this.service = (SlaService) manager.lookupService(SlaService.class);
	}

	@Override
	public CTDetailViewInfo getDetailViewInfo(Object nodeObject) {

		if (nodeObject == null)
			return null;

		List slas = new ArrayList();

		if (nodeObject instanceof Party) {

			Party party = (Party) nodeObject;
			EntityValueIterator iter = service.getNonTerminatedSlas(party.getName(), null, SlaView.VIEW_MINIMUM);

			if (iter != null) {
				try {

					Object[] objects = iter.getNext(50);

					// The loop ends on the first null or empty batch, so an empty result set never
					// adds a row.
					while (objects != null && objects.length > 0) {

						for (int i = 0; i < objects.length; i++) {

							// Each fetched element is cast to Sla, and a cast or fetch failure
							// drops into the catch below.
							slas.add(new SlaTableViewEntity((Sla) objects[i]));
						}

						objects = iter.getNext(50);
					}

					iter.release();
				} catch (Exception e) {
					// After a failure the iterator is still released, and the rows collected
					// before the failure are returned as a partial table.
					logger.error(e);
					try {
						iter.release();
					} catch (RemoteException r) {
						logger.error(r);
					}
				}
			}
		}

		CTDVTableEntity[] entities = (CTDVTableEntity[]) slas.toArray(new CTDVTableEntity[slas.size()]);
		return new CTTableServiceInfo(entities);
	}

	@Override
	public long getTimeOut() {

		return 0;
	}
}
