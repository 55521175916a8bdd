/*
 * Wraps an ObjectOutput and forwards each write call to it unchanged, except writeLong, which
 * sends the value's decimal text through writeUTF instead of eight binary bytes. It keeps no state
 * beyond the wrapped stream, so a new instance can be made for each externalization call.
 */
package com.ibm.flex.util.io;

import java.io.IOException;
import java.io.ObjectOutput;

public class AMF3ObjectOutputAdapter implements ObjectOutput {

	private ObjectOutput wrapped;

	public AMF3ObjectOutputAdapter(ObjectOutput wrapped) {
		// The stream is not checked for null, and every method uses it, so a null stream fails on
		// the first call.
		this.wrapped = wrapped;
	}

	// Longs are written as their decimal string form
	public void writeLong(long v) throws IOException {
		// For example, -42L goes out as writeUTF("-42"), so whatever reads this field must take a
		// UTF string, not call readLong.
		wrapped.writeUTF(new Long(v).toString());
	}

	public void close() throws IOException {
		// Closing the adapter also closes the underlying stream.
		wrapped.close();
	}

	public void flush() throws IOException {
		wrapped.flush();
	}

	public void write(byte[] b, int off, int len) throws IOException {
		wrapped.write(b, off, len);
	}

	public void write(byte[] b) throws IOException {
		wrapped.write(b);
	}

	public void write(int b) throws IOException {
		wrapped.write(b);
	}

	public void writeBoolean(boolean v) throws IOException {
		wrapped.writeBoolean(v);
	}

	public void writeByte(int v) throws IOException {
		wrapped.writeByte(v);
	}

	public void writeBytes(String s) throws IOException {
		wrapped.writeBytes(s);
	}

	public void writeChar(int v) throws IOException {
		wrapped.writeChar(v);
	}

	public void writeChars(String s) throws IOException {
		wrapped.writeChars(s);
	}

	public void writeDouble(double v) throws IOException {
		wrapped.writeDouble(v);
	}

	public void writeFloat(float v) throws IOException {
		wrapped.writeFloat(v);
	}

	public void writeInt(int v) throws IOException {
		wrapped.writeInt(v);
	}

	public void writeObject(Object obj) throws IOException {
		wrapped.writeObject(obj);
	}

	public void writeShort(int v) throws IOException {
		wrapped.writeShort(v);
	}

	public void writeUTF(String s) throws IOException {
		wrapped.writeUTF(s);
	}

}
