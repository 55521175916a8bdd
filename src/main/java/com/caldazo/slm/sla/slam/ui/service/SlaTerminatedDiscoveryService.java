/*
 * Supplies the explorer children for an SLA node by asking the SlaService, looked up once in the
 * constructor, for the terminated versions of the context Sla's customer and name. It pages
 * through the returned iterator in batches of 50 and wraps each result in a SlaTerminatedNode. A
 * null context yields null, and a context that is not an Sla yields an empty array.
 */
package com.caldazo.slm.sla.slam.ui.service;

import com.caldazo.gui.application.explorer.tree.spi.CTDiscoveryService;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.tree.SlaTerminatedNode;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class SlaTerminatedDiscoveryService implements CTDiscoveryService  {

	private CTLogger log = LoggingManager.getLogger(SlaTerminatedDiscoveryService.class);

	private SlaService service = null;


	public SlaTerminatedDiscoveryService(){
		ServiceManager manager = ServiceManager.getServiceManager();
	    service = (SlaService)manager.lookupService(SlaService.class);
	}

	public long getTimeOut(){
		return 0;
	}

	public CTExplorerNodeBase[] getChildren(Object context){

		// A null context returns null rather than an empty array, so callers must handle both
		// results.
		if (context==null) return null;

		List nodes = new ArrayList();

		if (context instanceof Sla) {
			Sla sla = (Sla) context;

			//retrieve terminated versions
			EntityValueIterator iter = service.getTerminatedVersions(sla.getCustomer(),sla.getName());
			if (iter!=null){
				try{
					// Batches of at most 50 are read until getNext returns null or an empty array;
					// each element is cast to Sla, so a foreign element throws and is handled by
					// the catch below.
					Object objects[] = iter.getNext(50);
					while (objects != null && objects.length > 0) {
						for (int i=0; i < objects.length; i++){
							nodes.add(new SlaTerminatedNode((Sla)objects[i]));
						}

						objects = iter.getNext(50);
					}

					// Release runs after the loop has drained the iterator; on any exception the
					// catch logs it and attempts release again, logging only a RemoteException
					// from that second call.
					iter.release();

				}
				catch (Exception e){
					log.error(e);
					try {
						iter.release();
					}
					catch(RemoteException re){
						log.error(re);
					}

				}
			}//iter!=null
		}//if

		// Nodes collected before a failure are still returned; for example 120 versions arrive as
		// batches of 50, 50 and 20, then an empty batch ends the loop, giving 120 nodes.
		return (CTExplorerNodeBase[])nodes.toArray(new CTExplorerNodeBase[nodes.size()]);

	}//getchildren




}
