/*
 * Keeps at most one extension per type, keyed by getType when it is added. Adding another of the
 * same type replaces the first, and lookup or remove of an absent type returns null.
 */
package com.caldazo.jdbc.relation.extension;

import java.util.HashMap;

/**
 * The extensions attached to a relation, by type.
 */
public class Extensions {

    private final HashMap<String, Extension> extensions = new HashMap<String, Extension>();

    public void add(Extension extension) {
        extensions.put(extension.getType(), extension);
    }

    public Extension remove(String type) {
        return extensions.remove(type);
    }

    public Extension lookup(String type) {
        return extensions.get(type);
    }

}
