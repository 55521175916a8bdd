/*
 * Removes terminated SLAs that the service no longer lists from the SLA explorer tree. When a
 * deletion arrives with an SlaDeleteContext, the Sla's customer is queued for a background cleaner
 * thread. Every ten seconds that thread drains the queue, asks SlaService for each customer's
 * terminated SLAs, and passes their names to notifyTerminatedSla. That method works on the Swing
 * event thread and removes each terminated child under the customer's sla.party node whose name
 * the service did not return. cleanup stops the thread after the base cleanup.
 */
package com.caldazo.slm.sla.slam.ui.controller;

import com.caldazo.gui.application.explorer.controller.CTTreeController;
import com.caldazo.gui.application.explorer.tree.spi.CTExplorerNodeBase;
import com.caldazo.gui.application.explorer.tree.spi.CTNodeDeleteContext;
import com.caldazo.gui.service.ServiceManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.spi.transfer.EntityValueIterator;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle;
import com.caldazo.slm.sla.slam.service.spi.transfer.LifecycleScope;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.ui.service.SlaService;
import com.caldazo.slm.sla.slam.ui.tree.SlaContainerNode;
import com.caldazo.slm.sla.slam.ui.tree.event.SlaDeleteContext;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

public final class SlaTreeController 
    extends CTTreeController
{
    /**
     * The cleaner's constructor starts the thread, so it runs from controller construction until
     * cleanup.
     */
    private TerminatedSlaCleaner cleaner = new TerminatedSlaCleaner();

    public void notifyNodeDeleted (Object source, CTNodeDeleteContext ctx)
    {
	// Other delete contexts queue nothing and go straight to the base notification.
	if (ctx instanceof SlaDeleteContext)
	    {
		SlaDeleteContext slactx = (SlaDeleteContext)ctx;
		// A customer already waiting in the queue is not added a second time.
		cleaner.addParty(slactx.getSla().getCustomer());
		if (log.isDebug3On()) {
      	    log.debug3("SlaTreeController: --> add cleanup for:"+slactx.getSla().getCustomer());
		    log.debug3("Sla Tree controller cleaner requests:"+cleaner.getSize());
		}
	    }
	super.notifyNodeDeleted(source, ctx);
	}

    public void cleanup()
    {
	super.cleanup();
	// The interrupt sent by stopCleaner wakes the thread from its sleep, so it ends promptly.
	cleaner.stopCleaner();
	}

    private void notifyTerminatedSla (final String customer, final java.util.List slas)
    {
	if (log.isDebug1On()) {
      	    log.debug1("SlaTreeController: --> Cleanup invoked for:"+customer);
	}
	try
	    {
		// invokeAndWait makes the cleaner thread wait until the tree edit has finished on the
		// event thread, so customers are handled one at a time.
		SwingUtilities.invokeAndWait(new Runnable()
		    {
			public void run()
			{
			    CTExplorerNodeBase base = getNode(customer,"sla.party");
			    if (base!=null)
				{
				    // Nodes are collected first and removed after the loop, because removing them
				    // during the index walk would shift the later children.
				    java.util.List toDelete = new java.util.ArrayList();
				    for (int i=0;i<base.getChildCount();i++)
					{
					    SlaContainerNode child = (SlaContainerNode)base.getChildAt(i);
					    Sla data = (Sla)child.getData();
					    if (data.getLifecycle().equals(Lifecycle.TERMINATED))
						{
						    if (log.isDebug4On())
							log.debug4("----> found party node to clean:"+base);
						    // For example, if children A and B are both terminated and slas holds
						    // only A, then B is removed and A stays.
						    if (!slas.contains(data.getName()))
							{
							    if (log.isDebug4On())
								log.debug4("---->cleaning request for:"+data.getName());
							    toDelete.add(child);
							}
						}
					}
				    if (toDelete.size()!=0)
					{
					    DefaultTreeModel model = getTreeModel();
					    for (int i=0;i<toDelete.size();i++)
						model.removeNodeFromParent((SlaContainerNode)toDelete.get(i));
					}
				}
			}
		    });
	    }
	catch (Exception any)
	    {
		// Failures, including exceptions thrown inside the runnable and wrapped by invokeAndWait,
		// are only logged.
		log.error(any);
	    }
	}

    private final class TerminatedSlaCleaner extends Thread
    {
	private CTLogger log = LoggingManager.getLogger(TerminatedSlaCleaner.class);
	/**
	 * Queue written by addParty on the caller's thread and drained by the cleaner thread; pop
	 * returns the most recently queued customer first.
	 */
	private java.util.Stack parties = new java.util.Stack();
	/**
	 * volatile, so the cleaner loop sees the write made by stopCleaner on another thread.
	 */
	private volatile boolean running = true;	
	    
	private TerminatedSlaCleaner()
	    {
		start();
	    }
	private int getSize() {return parties.size();}
	private void addParty(String customer)
	{if (!parties.contains(customer)) parties.push(customer);}
	
	private void stopCleaner()
	{
	    if (log.isDebug1On())
		log.debug1("Stopping the TerminatedSlaCleaner");
	    running = false;
	    interrupt();
	}
	
	public void run()
	{
	    ServiceManager manager   = ServiceManager.getServiceManager();
	    // The service is looked up once, when the thread starts, and reused for every customer.
	    SlaService service = (SlaService)manager.lookupService(SlaService.class);
	    
	    while(running)
		{
		    try
			{
			    // Ten-second pause between drains; an interrupt during it ends the thread.
			    Thread.sleep(10000);
			}
		    catch (InterruptedException e)
			{
			    if (log.isDebug1On())
				log.debug1("TerminatedSlaCleaner interrupted");
			    break;
			}
		    
		    // The scope limits the query to SLAs in the TERMINATED lifecycle.
		    LifecycleScope scope = new LifecycleScope();
		    scope.add(Lifecycle.TERMINATED);
		    while (parties.size()!=0)
			{
			    String customer = (String)parties.pop();
			    if (log.isDebug1On())
				log.debug1("---> terminated sla cleaner invoked for:"+customer);
			    EntityValueIterator it = null;
			    try
				{
				    // Uses a null second argument and the minimal view; results are read in
				    // batches of 50 until a null or empty batch arrives.
				    it = service.getSlas(customer, null, SlaView.VIEW_MINIMUM, scope);
				    Object[] terminated_slas = it.getNext(50);
				    java.util.List terminated = new java.util.ArrayList();
				    while (terminated_slas!=null && terminated_slas.length>0)
					{
					    for (int i=0;i<terminated_slas.length; i++)
						{
						    Sla sla = (Sla)terminated_slas[i];
						    if (sla!=null)
							{
							    String name = sla.getName();
							    // Names are kept once each, so if two batches both return X, the
							    // list holds X only once.
							    if (!terminated.contains(name))
								terminated.add(name);
							}
						}
					    terminated_slas = it.getNext(50);
					}
				    // An empty list is still passed on, and then every terminated node under that
				    // customer is removed.
				    notifyTerminatedSla(customer,terminated);
				}
			    catch (Exception any)
				{
				    // A failing query skips the tree update for that customer, and the customer is
				    // not queued again.
				    log.error(any);
				}
			    finally
				{
				    try
					{
					    // Release runs whether or not the query succeeded; a failure here is
					    // logged and the loop carries on.
					    if (it!=null) it.release();
					}
				    catch (Exception any2)
					{
					    log.error(any2);
					}
				}
			    try
				{
				    // Two-second pause between customers. An interrupt leaves only the inner loop,
				    // and the outer loop then ends if running is false.
				    Thread.sleep(2000);
				}
			    catch (InterruptedException inte)
				{
				    if (log.isDebug1On())
					log.debug1("TerminatedSlaCleaner interrupted");
				    break;
				}
			}
		}
	}
    }
}
