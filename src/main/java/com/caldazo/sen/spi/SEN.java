package com.caldazo.sen.spi;

import java.io.Externalizable;
import java.io.IOException;

/**
 * A notification (SEN) of the evaluator; it crosses its transport as the bytes of its external
 * form, which its kind's {@link com.caldazo.sen.SENFactory} rebuilds it from.
 */
public interface SEN extends Externalizable
{
    byte[] toByteArray () throws IOException;
}
