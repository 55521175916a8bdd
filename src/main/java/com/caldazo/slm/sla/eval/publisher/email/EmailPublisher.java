/*
 * Turns an SLA evaluation trigger into one email SEN per reachable contact and queues each SEN in
 * the inherited batch. The public publish drops out-of-date triggers and triggers with no SLA,
 * then reads the email actions set for the new SLA level. It resolves each action contact through
 * the shared party manager by party name and contact name. Each resolved contact goes to the
 * private publish overload. That overload builds a one-recipient MailRecipients from the contact's
 * email and asks the state SEN factory for the SEN. A batch-full result triggers a flush and sets
 * the flusher time to now.
 */
package com.caldazo.slm.sla.eval.publisher.email;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.mail.MailRecipients;
import com.caldazo.sen.SENException;
import com.caldazo.sen.spi.SEN;
import com.caldazo.slm.party.service.spi.transfer.Contact;
import com.caldazo.slm.sla.eval.publisher.AbstractPublisher;
import com.caldazo.slm.sla.eval.publisher.TriggerData;
import com.caldazo.slm.sla.eval.sen.SlaStateSENFactory;
import com.caldazo.slm.sla.slam.service.PartyManager;
import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailActionContact;

/**
 * Receive triggers for Email and populate SEN.
 *
 */
public final class EmailPublisher
extends AbstractPublisher
{
	
	/** Used to create the SENs for emails */
	private static final SlaStateSENFactory senSlaStateFactory = SlaStateSENFactory.getSENSlaStateFactory();

	/**
	 * Publisher Queue Name.
	 */
	private static final String PUBLISHER_QUEUE_NAME = "Evaluator:Email Publisher";
	
	/** SLm Party manager */
	private static final PartyManager partyMngr = PartyManager.getPartyManager();
	
	
	/**
	 * Standard constructor.
	 */
	public EmailPublisher()
	{
		super("EVALEMAIL", PUBLISHER_QUEUE_NAME);
	}
	
	@Override
	public void publish(TriggerData triggerData)
	{
		if (triggerData.isOutOfDate())
		{
			if (logger.isDebug1On())
				logger.debug1("OutOfDate: Current snapshot time is before the previous evaluated snapshot time");
			
			return;
		}
    
		// Sla should never be null
		Sla sla = triggerData.getSla();
		if(sla==null)
		{
			logger.error(25);
			return;		
		}

    	int newSlaLvl = triggerData.getNewSlaLvl();
		
		/* Extract List of EmailActions to be populated */
		EmailAction emailActs[] = sla.getActionList().getEmailActions(newSlaLvl);		
		
		if(emailActs.length <= 0)  {
			if (logger.isDebug1On())
				logger.debug1("Sla (" + sla + ") not enabled for Email " + 
						"generation for Sla level (" +  newSlaLvl  + ")");
			
			return;
		}
		
		int actsSize = emailActs.length;
		// Every contact of every action is published separately, with no de-duplication: an action
		// with three resolvable contacts gives three SENs, and a contact listed in two actions
		// gets two.
		for(int indxActs = 0; indxActs < actsSize; indxActs++)  {
			EmailActionContact emailActCtcts[] = emailActs[indxActs].getContacts();
			
			int ctsSize = emailActCtcts.length;
			for(int indxCts = 0; indxCts < ctsSize; indxCts++) {
				EmailActionContact emailActCtct = emailActCtcts[indxCts];
				
				Contact ctct = partyMngr.getContact(emailActCtct.getPartyName(),emailActCtct.getContactName());
				// A contact the party manager cannot find is skipped, and the remaining contacts
				// are still processed.
				if(ctct == null) {
					logger.debug1("Sla (" + sla + ") could not retrieve contact " +
							" Party(" + emailActCtct.getPartyName() + ")" +
							" Contact(" + emailActCtct.getContactName() + ")");
					continue;
				}
				
				/* make and publish email */
				publish(triggerData,ctct,sla);				
			}
		}
		
	}
	
	private SEN createSen(TriggerData triggerData, MailRecipients to) {
		SEN sen = null;
		
		try {
			sen = senSlaStateFactory.makeSEN(triggerData, to);
			
		} catch (SENException ex) {
			logger.error(ex);
			return null;
		}
		
		return sen;
	}
	
	private void publish(TriggerData triggerData, Contact contact, Sla sla) {
		
		// create recipients
		MailRecipients to = null;
		
		String email = contact.getEmail();
		
		// A contact with no email address is skipped, and other contacts of the same trigger are
		// unaffected.
		if(email == null) { // no email configured
			if (logger.isDebug1On())
				logger.debug1("Contact (" + contact.getName() + ") contains no email address");
			
			return;
		}
		 
		/* create contact */
		try {
			// The recipient list holds only this contact as a direct recipient, so each SEN
			// addresses one person. A CTIllegalArgumentException while building it is logged and
			// the contact is skipped.
			to = new MailRecipients();
			com.caldazo.mail.Contact recipient = new com.caldazo.mail.Contact(contact.getName(), email);
			to.addDirectRecipient(recipient);
			
		} catch (CTIllegalArgumentException ex) {
			logger.error(ex);
			return;
		}

		if (to == null) {
			if (logger.isDebug1On())
				logger.debug1("No email address configured for sla: " + sla);
			
			return;
		}
		
		
		SEN sen = createSen(triggerData, to);
		if (sen == null) {
			if (logger.isDebug1On())
				logger.debug1("Snapshot cannot be mapped to SEN for sla:" + sla);
			
			return;
		}
		
		if (logger.isDebug4On())
			logger.debug4("Publish: " + sen);
		
		// A true result from addSen means the batch is full, so it is flushed at once and the
		// flusher time is set to now.
		boolean full = currentBatch.addSen(sen);
		
		if (full)
		{
			super.flush();
			flusher.setTime(System.currentTimeMillis());
		}
		
	}
}
