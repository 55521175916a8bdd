/*
 * Round-trips one CategoryValue, built from the arguments or the defaults, through
 * CategoryExternalizationAdapter into a byte array. The bytes are read twice, each time by a
 * separate ObjectInputStream. The first read takes only the leading UTF string, which shows how
 * the id was written. The second read is done in full by a fresh adapter, and its getObject result
 * is compared with the original.
 */
package com.caldazo.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.caldazo.service.category.transfer.CategoryValue;
import com.ibm.flex.util.io.CategoryExternalizationAdapter;

/**
 * A category written through CategoryExternalizationAdapter and read back; its id crosses as a
 * decimal string. Arguments: id name (default 9007199254740993 Gold).
 */
public class CategoryExternalizationExample {

    public static void main(String[] args) throws Exception {
        CategoryValue category = new CategoryValue(args.length > 0 ? Long.parseLong(args[0]) : 9007199254740993L,
                args.length > 1 ? args[1] : "Gold");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered block data, so bytes holds everything before
        // toByteArray is called.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            new CategoryExternalizationAdapter(category).writeExternal(out);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            System.out.println("on the wire, the id is the string \"" + in.readUTF() + "\"");
        }

        CategoryExternalizationAdapter adapter = new CategoryExternalizationAdapter();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            adapter.readExternal(in);
        }
        CategoryValue read = (CategoryValue) adapter.getObject();
        System.out.println("read back: id " + read.getId() + ", name " + read.getName() + ", equal: " + read.equals(category));
    }

}
