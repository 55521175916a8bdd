package com.caldazo.jdbc.relation.dictionary;

/**
 * The schema (owner) a relation belongs to.
 */
public class SchemaNameSpace {

    private final String schemaName;

    public SchemaNameSpace(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

}
