/*
 * Writes a CategoryValue through the adapter, checks that the stream opens with its id as a
 * decimal UTF string, then reads the same bytes into a new adapter and expects an equal category.
 */
package com.ibm.flex.util.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import com.caldazo.service.category.transfer.CategoryValue;

public class CategoryExternalizationAdapterTest {

	@Test
	public void categoryCrossesWithItsLongAsDecimalString() throws Exception {
		// -(2^53 + 1) lies beyond the integers a double holds exactly, so any pass through a
		// floating-point value would alter it.
		CategoryValue category = new CategoryValue(-9007199254740993L, "Gold");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			new CategoryExternalizationAdapter(category).writeExternal(out);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertEquals("-9007199254740993", in.readUTF());
		}

		CategoryExternalizationAdapter adapter = new CategoryExternalizationAdapter();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			adapter.readExternal(in);
		}
		assertEquals(category, adapter.getObject());
	}

}
