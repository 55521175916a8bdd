package com.caldazo.jdbc.relation.dictionary;

/**
 * The summary data describing a relation: its name, schema namespace and version.
 */
public interface RelationProperties {

    String getRelationName();

    SchemaNameSpace getSchemaNameSpace();

    String getRelationVersion();

}
