package com.caldazo.slm.sla.slam.service.spi.transfer.action;

import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.util.AbstractExternalizable;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.xml.sax.SAXException;

/**
 * Base for externalizable SLA actions. For id, slaVersionId and state, -1 means unset.
 */
public abstract class SlaAction extends AbstractExternalizable
implements Provisionable {

	private static final long serialVersionUID = -17436834002936068L;

	private long id = -1;

	private long slaVersionId = -1;

	/**
	 * primary management state
	 */
	private int state = -1;

	public SlaAction() {

	}

	/**
	 * Copy constructor
	 * 
	 * @param copy
	 */
	public SlaAction(SlaAction copy) {
		// Only state is copied. The copy keeps id and slaVersionId at -1, so it compares equal to
		// the source by state alone.
		state = copy.getState();
	}

	/**
	 * 
	 * @param state
	 */
	public SlaAction(int state) {
		this.state = state; // set
	}

	/**
	 * two actions are the same when both have an id and the ids are equal;
	 * otherwise when <li>they have the same parent (sla version id), if both
	 * are set</li> <li>they have the same state</li>
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof SlaAction)) {
			return false;
		}

		SlaAction that = (SlaAction) o;

		// With either id unset, the sla version ids are compared only if both are set, and the
		// states must match.
		if ((id == -1) || (that.id == -1)) {
			/*
			 * We may have an action in memory that has no id yet. Therefore,
			 * ignore the id value.
			 */
			if ((slaVersionId != -1) && (that.slaVersionId != -1)) {
				if (slaVersionId != that.slaVersionId) {
					return false;
				}
			}

			if (state != that.state) {
				return false;
			}
		} else {
			return (id == that.id);
		}

		return true;
	}

	public int hashCode() {
		// equals matches by id alone, or by state when either id is missing, so equal actions may
		// differ in id, sla version id and state: the hash rests on their class alone.
		return getClass().hashCode();
	}

	public long getId() {
		return id;
	}

	public long getSlaVersionId() {
		return slaVersionId;
	}

	public int getState() {
		return state;
	}

	public void readExternal(final ObjectInput in) throws IOException,
	ClassNotFoundException {
		// Field order must stay id, state, slaVersionId to match writeExternal.
		id = in.readLong();
		state = in.readInt();
		slaVersionId = in.readLong();
	}

	public void setId(long id) {
		// Setting the same value again is a no-op. Any other value after the id is set throws.
		if (id == this.id) {
			return;
		}

		if (this.id != -1) {
			throw (new IllegalStateException("id is already set: " + this.id));
		}

		this.id = id;
	}

	public void setSlaVersionId(long slaVersionId) {
		// Unlike setId, this throws once a value is set, even for an equal value.
		if (this.slaVersionId != -1) {
			throw (new IllegalStateException("slaVersionId is already set: "
					+ this.slaVersionId));
		}

		this.slaVersionId = slaVersionId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("id=").append(id);
		buffer.append(", level=").append(state);
		buffer.append(", slaVersionId=").append(slaVersionId);

		return buffer.toString();
	}

	/**
	 * @param out
	 * @throws IOException
	 */
	public void writeExternal(final ObjectOutput out) throws IOException {
		out.writeLong(id);
		out.writeInt(state);
		out.writeLong(slaVersionId);
	}

	public abstract void appendXML(ProvisionableElement element)
	throws SAXException;

	protected void addAttribute(ProvisionableElement element, String attrName,
			Object obj) throws SAXException {
		// Null or whitespace-only values produce no attribute. Other values are written untrimmed.
		if (obj == null) {
			return;
		}
		String str = obj.toString();
		if (str.trim().length() == 0) {
			return;
		}
		element.attribute(attrName, str);
	}
}
