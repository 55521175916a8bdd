/*
 * Wraps an ObjectInput and sends every read straight to it, except readLong. readLong reads a UTF
 * string and parses it as a decimal long, so longs in this stream travel as text. Closing the
 * adapter closes the wrapped stream.
 */
package com.ibm.flex.util.io;

import java.io.IOException;
import java.io.ObjectInput;

/**
 * Forwards every call to the wrapped stream unchanged, except readLong, which mirrors
 * AMF3ObjectOutputAdapter.writeLong: a long arrives as its decimal string form.
 */
public class AMF3ObjectInputAdapter implements ObjectInput {

	/**
	 * Set once by the constructor; every method reads from it.
	 */
	private ObjectInput wrapped;

	public AMF3ObjectInputAdapter(ObjectInput wrapped) {
		this.wrapped = wrapped;
	}

	public long readLong() throws IOException {
		// For example, the string "42" yields 42L and "-7" yields -7L.
		String s = wrapped.readUTF();
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			throw new IOException("Not a long: " + s, e);
		}
	}

	public Object readObject() throws ClassNotFoundException, IOException {
		return wrapped.readObject();
	}

	public int read() throws IOException {
		return wrapped.read();
	}

	public int read(byte[] b) throws IOException {
		return wrapped.read(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return wrapped.read(b, off, len);
	}

	public long skip(long n) throws IOException {
		return wrapped.skip(n);
	}

	public int available() throws IOException {
		return wrapped.available();
	}

	public void close() throws IOException {
		wrapped.close();
	}

	public void readFully(byte[] b) throws IOException {
		wrapped.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException {
		wrapped.readFully(b, off, len);
	}

	public int skipBytes(int n) throws IOException {
		return wrapped.skipBytes(n);
	}

	public boolean readBoolean() throws IOException {
		return wrapped.readBoolean();
	}

	public byte readByte() throws IOException {
		return wrapped.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return wrapped.readUnsignedByte();
	}

	public short readShort() throws IOException {
		return wrapped.readShort();
	}

	public int readUnsignedShort() throws IOException {
		return wrapped.readUnsignedShort();
	}

	public char readChar() throws IOException {
		return wrapped.readChar();
	}

	public int readInt() throws IOException {
		return wrapped.readInt();
	}

	public float readFloat() throws IOException {
		return wrapped.readFloat();
	}

	public double readDouble() throws IOException {
		return wrapped.readDouble();
	}

	public String readLine() throws IOException {
		return wrapped.readLine();
	}

	public String readUTF() throws IOException {
		return wrapped.readUTF();
	}

}
