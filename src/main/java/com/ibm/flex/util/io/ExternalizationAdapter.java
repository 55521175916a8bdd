/*
 * Holds one Externalizable and hands readExternal and writeExternal on to it, each time wrapping
 * the real stream in a new AMF3 adapter, so any long the wrapped object writes becomes a string.
 */
package com.ibm.flex.util.io;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Wraps an Externalizable and passes its streams through the AMF3 adapters.
 */
public abstract class ExternalizationAdapter implements Externalizable {

	private static final long serialVersionUID = 1L;

	private Externalizable wrapped;

	public ExternalizationAdapter(Externalizable wrapped) {
		this.wrapped = wrapped;
	}

	public ExternalizationAdapter(Class wrappedClass) throws InstantiationException, IllegalAccessException {
		// The class must have an accessible no-argument constructor and implement Externalizable;
		// otherwise newInstance or the cast throws.
		this.wrapped = (Externalizable) wrappedClass.newInstance();
	}

	public Externalizable getObject() {
		// After readExternal, this is the instance that holds the decoded state.
		return wrapped;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		AMF3ObjectInputAdapter streamAdapter = new AMF3ObjectInputAdapter(in);
		wrapped.readExternal(streamAdapter);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		AMF3ObjectOutputAdapter streamAdapter = new AMF3ObjectOutputAdapter(out);
		wrapped.writeExternal(streamAdapter);
	}

}
