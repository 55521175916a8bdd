/*
 * Builds the detail-view table of terminated SLA versions for the SLA passed as context. The
 * constructor looks up the shared SlaService once. getDetailViewInfo pages that SLA's terminated
 * versions in the minimum view in batches of 50, and formatResult wraps each one in a
 * TerminatedVersionEntity for a CTTableServiceInfo.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.dv.table.spi.CTTableServiceInfo;
import com.caldazo.gui.application.spi.CTDetailViewInfo;
import com.caldazo.gui.application.spi.CTDetailViewService;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.gui.util.CTUIException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Detail view listing the terminated versions of an SLA.
 *
 * @see CTDetailViewService
 */

public class SlaTerminatedContDVService
		implements CTDetailViewService
{
	private SlaService service = null;
	private CTLogger logger = LoggingManager.getLogger(SlaTerminatedContDVService.class);


	public SlaTerminatedContDVService()
	{
		ServiceManager manager = ServiceManager.getServiceManager();
		service = (SlaService) manager.lookupService(SlaService.class);
	}

	/**
	 * @see CTDetailViewService#getDetailViewInfo(Object)
	 */
	public CTDetailViewInfo getDetailViewInfo(Object context)
			throws CTUIException
	{

		// No context gives no detail view; a non-null context must be an Sla.
		if (context == null)
		{
			return null;
		}

		Sla sla = (Sla) context;
		List terminatedSlas = new ArrayList();

		EntityValueIterator iter = service.getTerminatedVersions(sla.getCustomer(), sla.getName());

		// A null iterator, which SlaService returns after a query error, gives an empty table.
		if (iter != null)
		{
		try
		{
			Object[] values = iter.getNext(50);

			while ((values != null) && (values.length > 0))
			{
				for (int i = 0; i < values.length; i++)
				{
					terminatedSlas.add(values[i]);
				}
				values = iter.getNext(50);
			} // while

			iter.release();

		}
		catch (Exception e)
		{
			// The versions collected before the failure are kept and still formatted after the
			// iterator is released.
			logger.error(e);

			try
			{
				iter.release();
			}
			catch (RemoteException re)
			{
				logger.error(re);
			}
		}
		}

		return formatResult(terminatedSlas);
	}


	/**
	 * @see CTDetailViewService#getTimeOut()
	 */
	public long getTimeOut()
	{

		return 0;
	}

	private CTTableServiceInfo formatResult(List entities)
	{
		// The array is sized to the list and filled in list order.
		TerminatedVersionEntity[] values = new TerminatedVersionEntity[entities.size()];
		Iterator iter = entities.iterator();
		int count = 0;

		while (iter.hasNext())
		{
			values[count] = new TerminatedVersionEntity((Sla) iter.next());
			count++;
		}

		return new CTTableServiceInfo(values);
	}
}
