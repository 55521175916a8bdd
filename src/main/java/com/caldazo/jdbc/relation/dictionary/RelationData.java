/*
 * Immutable RelationProperties holding a relation's name, schema namespace and version exactly as
 * passed in. Nothing is checked, so null values are returned as given.
 */
package com.caldazo.jdbc.relation.dictionary;

public class RelationData implements RelationProperties {

    private final String name;

    private final SchemaNameSpace namespace;

    private final String version;

    public RelationData(String name, SchemaNameSpace namespace, String version) {
        this.name = name;
        this.namespace = namespace;
        this.version = version;
    }

    public String getRelationName() {
        return name;
    }

    public SchemaNameSpace getSchemaNameSpace() {
        return namespace;
    }

    public String getRelationVersion() {
        return version;
    }

}
