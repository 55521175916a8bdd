package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.slm.sla.common.provision.processor.AttributeMapper;
import com.caldazo.slm.sla.slam.SlaManagementException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An action that notifies a list of contacts by email. Contacts keep insertion order, and add()
 * refuses duplicates.
 */
public class EmailAction extends SlaAction {

	/**
	 * defined for serialization support.
	 */
	private static final long serialVersionUID = 4451320368536851233L;

	private List<EmailActionContact> contacts = new ArrayList<EmailActionContact>(
			2);

	/**
	 * simple constructor.
	 */
	public EmailAction() {

	}

	/**
	 * copy constructor. We copy only the objects that don't already exist in
	 * the list.
	 * 
	 * @param copy
	 */
	public EmailAction(EmailAction copy) {
		super(copy);
		// The new list starts empty, so this check only drops duplicates that occur inside the
		// source list. Each kept contact is copied rather than shared.
		for (Iterator iter = copy.contacts.iterator(); iter.hasNext();) {
			EmailActionContact contact = (EmailActionContact) iter.next();
			if (!contacts.contains(contact)) {
				contacts.add(new EmailActionContact(contact));
			}
		}
	}

	/**
	 * simple constructor
	 * 
	 * @param state
	 */
	public EmailAction(int state) {
		super(state);
	}

	/**
	 * adds a contact built from the party name and contact name.
	 * 
	 * @param partyName
	 * @param contactName
	 * @throws SlaManagementException
	 */
	public void add(String partyName, String contactName)
			throws SlaManagementException {
		add(new EmailActionContact(partyName, contactName));
	}

	/**
	 * @param contact
	 * @throws SlaManagementException
	 */
	public void add(EmailActionContact contact) throws SlaManagementException {
		if (contact == null) {
			throw new IllegalArgumentException("Contact is null");
		}
		// Duplicates are detected through EmailActionContact.equals and are reported as an error
		// rather than silently ignored.
		if (contacts.contains(contact)) {
			throw new SlaManagementException(
					"The contact has already been added: " + contact);
		}
		contacts.add(contact);
	}

	/**
	 * 
	 * @param contact
	 * @return true if the specified contact exists.
	 */
	public boolean contains(EmailActionContact contact) {
		return (contacts.contains(contact));
	}

	/**
	 * 
	 * @param partyName
	 * @param contactName
	 * @return true if a contact with the specified names exists.
	 */
	public boolean contains(String partyName, String contactName) {
		return (contacts.contains(new EmailActionContact(partyName, contactName)));
	}

	/**
	 * two email actions are equal when they have the same base class
	 * attributes; the contacts are not compared.
	 * 
	 * @param o
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// The inherited hashCode does not look at contacts either, so equals and hashCode still
		// agree.
		if (!(o instanceof EmailAction)) {
			return false;
		}

		return super.equals(o);
	}

	/**
	 * @return the contacts as an array
	 */
	public EmailActionContact[] getContacts() {
		// The returned array is new, so changing it does not change this action. The contact
		// objects inside it are shared.
		return (contacts
				.toArray(new EmailActionContact[contacts.size()]));
	}

	/**
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		// Read order must match writeExternal: base fields, then the count, then that many
		// contacts. Duplicates are not checked on the way in.
		final int size = in.readInt();

		contacts = new ArrayList<EmailActionContact>(size);

		for (int i = 0; i < size; i++) {
			contacts.add((EmailActionContact) in.readObject());
		}
	}

	/**
	 * @param contact
	 * @return true if the contact was removed
	 */
	public boolean remove(EmailActionContact contact) {
		return (contacts.remove(contact));
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("[EmailAction: ").append(super.toString());
		buffer.append(", contacts=").append(contacts);

		buffer.append(']');
		return (buffer.toString());
	}

	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// The count goes first so readExternal knows how many objects follow.
		out.writeInt(contacts.size());

		for (int i = 0; i < contacts.size(); i++) {
			out.writeObject(contacts.get(i));
		}
	}

	public void appendXML(ProvisionableElement element) throws SAXException {
		ProvisionableElement action = element.element("action");
		addAttribute(action, "notificationType", "email");
		// addAttribute skips null or blank values, so the state attribute may be absent.
		addAttribute(action, "state", AttributeMapper
				.getInstance().getConditionalLevel(getState()));
		ProvisionableElement contacts_pe = action.element("contacts");
		// One contact element is written per contact, in list order. An empty list still writes an
		// empty contacts element.
		for (int i = 0; i < contacts.size(); i++) {
			ProvisionableElement contact_pe = contacts_pe.element("contact");
			EmailActionContact contact = contacts
					.get(i);
			addAttribute(contact_pe, "partyName", contact
					.getPartyName());
			addAttribute(contact_pe, "contactName", contact
					.getContactName());
		}
	}
}
