/*
 * Gives Externalizable subclasses a round trip through a byte array, and helpers for values that
 * may be null. toByteArray and fromByteArray run the subclass's own writeExternal and readExternal
 * over object streams. Each helper pair writes a boolean flag before its value, so fields must be
 * read back in the order they were written.
 */
package com.caldazo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base of the product's Externalizable values: they also cross as bytes.
 */
public abstract class AbstractExternalizable implements Externalizable {

	private static final long serialVersionUID = 1L;

	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before taking the bytes flushes its buffered data.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			writeExternal(out);
		}
		return bytes.toByteArray();
	}

	protected void fromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
		// The bytes must begin with an object stream header, as toByteArray writes it; the values
		// are read into this object.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			readExternal(in);
		}
	}

	/**
	 * Reads the flag written before a value that may be null: true means null.
	 */
	protected boolean isNull(ObjectInput in) throws IOException {
		return in.readBoolean();
	}

	protected String readString(ObjectInput in) throws IOException {
		return isNull(in) ? null : in.readUTF();
	}

	protected void writeString(ObjectOutput out, String value) throws IOException {
		out.writeBoolean(value == null);
		if (value != null)
			out.writeUTF(value);
	}

	protected Object readObject(ObjectInput in) throws IOException, ClassNotFoundException {
		return isNull(in) ? null : in.readObject();
	}

	protected void writeObject(ObjectOutput out, Object value) throws IOException {
		out.writeBoolean(value == null);
		if (value != null)
			out.writeObject(value);
	}

}
