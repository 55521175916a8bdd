package com.caldazo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base of the product's Externalizable values: they also cross as bytes.
 */
public abstract class AbstractExternalizable implements Externalizable {

	private static final long serialVersionUID = 1L;

	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			writeExternal(out);
		}
		return bytes.toByteArray();
	}

	protected void fromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			readExternal(in);
		}
	}

}
