/*
 * A category carried as an id and a name, writing its own external form as a long followed by the
 * name object. Two values are equal only when both id and name match.
 */
package com.caldazo.service.category.transfer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import com.caldazo.service.category.spi.transfer.Category;

public class CategoryValue implements Category {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	/**
	 * Externalizable needs this public no-argument constructor to build the value before
	 * readExternal fills in its fields.
	 */
	public CategoryValue() {
	}

	public CategoryValue(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Field order must stay id, name to match writeExternal.
		id = in.readLong();
		name = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeLong(id);
		out.writeObject(name);
	}

	public boolean equals(Object obj) {
		return obj instanceof CategoryValue && ((CategoryValue) obj).id == id
				&& java.util.Objects.equals(((CategoryValue) obj).name, name);
	}

	/**
	 * Hashes only the id, which stays consistent with equals because equal values always share it.
	 */
	public int hashCode() {
		return Long.hashCode(id);
	}

	public String toString() {
		return name;
	}

}
