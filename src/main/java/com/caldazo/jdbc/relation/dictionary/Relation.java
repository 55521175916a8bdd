package com.caldazo.jdbc.relation.dictionary;

import com.caldazo.jdbc.relation.extension.Extension;
import com.caldazo.jdbc.relation.extension.ExtensionException;
import com.caldazo.jdbc.relation.extension.Extensions;
import com.caldazo.jdbc.relation.index.Index;
import com.caldazo.jdbc.relation.traversal.FieldVisitor;
import com.caldazo.jdbc.relation.traversal.RelationElement;
import com.caldazo.jdbc.relation.traversal.RelationHelper;
import com.caldazo.jdbc.relation.traversal.RelationVisitor;
import com.caldazo.jdbc.relation.traversal.TraversalException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.util.ArrayList;

/**
 * A relation element represent the formal description of how to access and manipulate a set of elements in a data source.
 * <p>
 * The Relation holds in particular :
 * <ul>
 * <li> a description of the set of fields that are derived from the data source,
 * <li> the extensions attached to the relation,
 * <li> the indexes defined on the relation.
 * </ul>
 * </p>
 * A relation is identified by its name, its version number and an optional schema namespace.
 * <p>
 * When no SchemaNameSpace is provided, the "full name" of the Relation (<code>myschema.myrelation</code> otherwise) defaults to
 * the unqualified name of the Relation.
 * </p>
 */
public class Relation implements RelationElement, RelationHelper, Cloneable {
    /** The namespace associated to this relation */
    protected SchemaNameSpace namespace = null;

    /** The name of the relation. */
    protected String name = null;

    /** The version number of the relation. */
    protected String version = null;

    /** Description of the set of field that are used to access the resource. */
    protected FieldDescriptors fields = null;

    /** The list of field names in the order the fields were added to the relation */
    protected String[] posIndex = null;

    /**
     * The full name of the relation which consists of the schema name concatenated with the table name, separated by a ".". In
     * Oracle for example the table emp with the owner scott has the full name scott.emp
     */
    protected String fullName = null;

    /** a container for the extensions attached to the relation */
    protected Extensions extensions = null;

    /** a container for the indexes relation in the relation. */
    protected ArrayList indexes = new ArrayList(5);

    /* a logger */
    protected final CTLogger category = LoggingManager.getLogger(this.getClass());

    /* whether the schema and relation names are used in the full names */
    protected boolean tablespaceSupport = true;

    /**
     * Constructs a relation for a relation.
     * 
     * @param data The summary data describing the relation.
     * @exception IllegalStateException is thrown if the relation name is null or an empty string.
     */
    public Relation(RelationProperties data) {
        // localize the relation property in the relation fields.
        setRelationName(data.getRelationName());
        namespace = data.getSchemaNameSpace();
        // The name and namespace are already set at this point because initialise() builds the
        // full name from them. A null or empty version becomes "1.0".
        setRelationVersion(data.getRelationVersion());

        // initialise the relation class data.
        initialise();
    }

    /**
     * Initialises the relation for use.
     */
    protected void initialise() {
        // initialise the extensions
        extensions = new Extensions();

        // initiliase the field descriptors.
        fields = new FieldDescriptors();

        // the "full name" is computed as instructed at the top of this class.
        if (namespace == null) {
            // without a namespace only the relation name is used.
            fullName = this.name;
        }
        else {
            // For example, schema "SCOTT" and relation "EMP" give the full name "SCOTT.EMP". The
            // relation name is already upper-cased, while the schema name is used exactly as
            // returned.
            String schema = namespace.getSchemaName();
            fullName = schema.concat(".").concat(this.name);
        }
    }

    /**
     * Gets the name of the relation.
     * 
     * @return The name of the relation.
     */
    public String getRelationName() {
        return name;
    }

    /**
     * This flag only affects getFullName() and the full names given to fields added after it
     * changes.
     */
    public boolean isTablespaceSupported() {
        return tablespaceSupport;
    }

    /**
     * Enables or disables tablespace support (enabled by default). When disabled, getFullName() returns the relation name and
     * fields added afterwards get their plain field name as full name.
     * 
     * @param support true to enable tablespace support
     */
    public void setTablespaceSupport(boolean support) {
        this.tablespaceSupport = support;
    }

    /**
     * Sets the name of the relation.
     * 
     * @param name The name of the relation.
     * @exception IllegalStateException is thrown if the name (parameter) is null or an empty string.
     */
    protected void setRelationName(String name) {
        if (name == null) {
            category.error(153);
            throw new IllegalStateException("The name of the relation is null.");
        }
        else if (name.length() == 0) {
            category.error(154);
            throw new IllegalStateException("The name of the relation is empty.");
        }
        // The name is stored upper-cased, so "emp" and "Emp" both become "EMP", and every full
        // name derived from it uses that form. Null and empty names are logged with separate codes
        // before the exception.
        this.name = name.toUpperCase();
    }

    /**
     * Returns the namespace reference.
     * 
     * @return The namespace reference.
     */
    public SchemaNameSpace getSchemaNameSpace() {
        return this.namespace;
    }

    /**
     * Sets the namespace reference.
     * 
     * @param namespace The namespace reference.
     */
    public void setSchemaNameSpace(SchemaNameSpace namespace) {
        // The namespace must not be null, because its schema name is read at once. The full name
        // is rebuilt from the current name and replaces any earlier schema prefix.
        this.namespace = namespace;
        this.fullName = namespace.getSchemaName() + "." + this.name;
    }

    /**
     * Returns the schema name only.
     * 
     * @return the schema name or null if none is present in this relation.
     */
    public String getSchemaName() {
        return (namespace == null ? null : namespace.getSchemaName());
    }

    /**
     * Returns the full name of the relation (the schema name and the relation name, separated by a point, when a schema is
     * present) if tablespace support is enabled, otherwise <code>getRelationName()</code>.
     * 
     * @return a possible namespace.relation fullName
     */
    public String getFullName() {
        // When support is off the plain name is returned, but fullName keeps the qualified form,
        // so turning support back on restores it.
        if (tablespaceSupport) {
            return fullName;
        }
        return name;
    }

    /**
     * Gets the version number of the persistence relation.
     * 
     * @return The version number of the resource.
     */
    public String getRelationVersion() {
        return version;
    }

    /**
     * Sets the version number of the persistence relation.
     * 
     * @param version The version number of the resource. If the version number is null or an empty string then the version
     *            automatically is set to 1.0;
     */
    protected void setRelationVersion(String version) {
        // For example, null or "" gives "1.0", while "2.3" is stored unchanged.
        if (version == null || version.length() == 0) {
            this.version = "1.0";
            return;
        }
        this.version = version;
    }

    /**
     * Retrives the fields descriptor.
     * 
     * @return The fields descriptor.
     */
    public FieldDescriptors getFieldDescriptors() {
        return fields;
    }

    /**
     * Finds the index associated with a field name.
     * 
     * @param name The field name.
     * @return The index associated the field name. -1 if none corresponds.
     * @deprecated use {@link #getIndex(String)}
     */
    @Deprecated
    public int lookupIndex(String name) {
        // Any exception from the lookup is turned into -1, so callers test for -1 instead of
        // catching.
        try {
            return fields.lookupIndex(name);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Finds the index associated with a field name.
     * 
     * @param name The field name.
     * @return The index associated the field name. -1 if none corresponds.
     */
    public int getIndex(String name) {
        try {
            return fields.getIndex(name);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Returns the field names of the relation in the order the fields were added, or null if no field was added yet.
     * 
     * @return the position Index of the relation fields
     */
    public String[] getPositionIndex() {
        // The internal array is returned, not a copy. Each add or remove replaces it with a new
        // array, so a caller keeps the order as it was when read.
        return posIndex;
    }

    /**
     * Adds a field descriptor to the relation. This (synchronized) method adds a field descriptor to the relation.
     * 
     * @param field The field descriptor.
     */
    public void addFieldDescriptor(FieldDescriptor field) {
        // Adding the field, naming it and rebuilding the position index all happen under one lock
        // on the field descriptors. This keeps posIndex in step with the fields across concurrent
        // add and remove calls.
        synchronized (this.fields) {
            fields.add(field);
            if (tablespaceSupport) {
                // The prefix is the relation name, not the schema-qualified full name. For
                // example, relation "EMP" and field "SAL" give "EMP.SAL", or "SAL" with support
                // off. The name is fixed on insertion, so a later change of tablespace support
                // does not rename existing fields.
                field.setFullFieldName(name.concat(".") + field.getFieldName());
            }
            else {
                field.setFullFieldName(field.getFieldName());
            }

            updatePosIndex();
        }
    }

    /*
     * Recompute the "field Name" to position mapping index
     */
    private void updatePosIndex() {
        // The whole array is rebuilt on every change, with one entry per descriptor in position
        // order.
        this.posIndex = new String[this.getFieldDescriptors().size()];
        for (int i = 0; i < this.posIndex.length; i++) {
            this.posIndex[i] = this.getFieldDescriptors().get(i).getFieldName();
        }
    }

    /**
     * Removes a field descriptor from the relation.
     * 
     * @param name The name of the field in the relation.
     * @return The field that is removed.
     */
    public FieldDescriptor removeFieldDescriptor(String name) {
        FieldDescriptor desc;
        synchronized (this.fields) {
            // The position index is rebuilt even when no field was removed.
            desc = fields.remove(name);
            updatePosIndex();
        }
        return desc;
    }

    /**
     * Lookup for a field descriptor in the relation.
     * 
     * @param name The name of the field in the relation.
     * @return The field descriptor.
     */
    public FieldDescriptor lookup(String name) {
        synchronized (this.fields) {
            return fields.lookup(name);
        }
    }

    /**
     * Accepts a relation visitor in the relation.
     * 
     * @param visitor The relation visitor.
     * @exception TraversalException is thrown if the visitor parameter is null.
     */
    public void accept(RelationVisitor visitor) throws TraversalException {
        if (visitor == null) {
            category.error(156);
            throw new TraversalException("The relation visitor is null.");
        }
        visitor.visit(this);
    }

    /**
     * has index ?
     * 
     * @return true if at least one index is defined.
     */
    public boolean hasIndex() {
        return indexes.size() != 0;
    }

    /**
     * Return the available index or null if none was set.
     * 
     * @return an array of the indexes, or null if there is none
     */
    public Object[] getIndex() {
        // An empty index list gives null, not an empty array, so callers must check for null.
        if (indexes.size() == 0) {
            return null;
        }
        return indexes.toArray();
    }

    /**
     * Adds an index to the relation.
     * 
     * @param index the index
     * @throws RelationException if the index is null
     */
    public void setIndex(Index index) throws RelationException {
        if (index == null) {
            throw new RelationException("The index is null.");
        }
        // Duplicates are not checked, so an index added twice appears twice.
        indexes.add(index);
    }

    /**
     * Accepts a field visitor in relation. The field visitor is used to walk around all the fields of the relation.
     * 
     * @param visitor The field visitor.
     * @exception TraversalException is thrown if the traversal fails.
     */
    public void accept(FieldVisitor visitor) throws TraversalException {
        this.fields.accept(visitor);
    }

    /**
     * Adds an extension to the relation.
     * 
     * @param extension The extension.
     */
    public void addExtension(Extension extension) throws ExtensionException {
        // Extensions are guarded by their own lock, which is separate from the field lock.
        synchronized (this.extensions) {
            extensions.add(extension);
        }
    }

    /**
     * Removes an extension from the relation.
     * 
     * @param name The type of the extension.
     * @return The extension that is removed.
     * @exception ExtensionException is thrown if the extension can not be removed.
     */
    public Extension removeExtension(String name) throws ExtensionException {
        synchronized (this.extensions) {
            return extensions.remove(name);
        }
    }

    /**
     * Finds a particular extension in the relation.
     * 
     * @param name The type of the extension.
     * @return The extension that is found.
     * @exception ExtensionException is thrown if the lookup fails.
     */
    public Extension lookupExtension(String name) throws ExtensionException {
        synchronized (this.extensions) {
            return extensions.lookup(name);
        }
    }

    /**
     * Returns, for each field of the relation, whether its constraint is "NOT NULL".
     * 
     * @return an array of booleans, one per field, true for mandatory fields
     */
    public boolean[] getMandatoryFields() {
        boolean[] ret = new boolean[this.getFieldDescriptors().size()];
        for (int i = 0; i < ret.length; i++) {
            // The comparison is exact and case-sensitive, so only the string "NOT NULL" counts and
            // a null constraint string gives false. Entry i matches the field at position i.
            ret[i] = ("NOT NULL".equals(this.getFieldDescriptors().get(i).getFieldConstraints().getFieldConstraint()));
        }

        return ret;
    }

    /**
     * Clones the relation object (shallow copy).
     * 
     * @return the clone
     */
    @Override
    public Object clone() {
        try {
            // The copy is shallow. The clone shares its field descriptors, extensions and index
            // list with the original, so a field or index added through one shows in the other.
            return super.clone();
        }
        catch (CloneNotSupportedException ex) {
            // this should never happen.. .
            throw new RuntimeException(ex.getMessage());
        }
    }

    /**
     * Sets the relation name and recomputes the full name.
     * 
     * @param name the relation name
     */
    public void setName(String name) {
        // Unlike setRelationName, the name is stored as given, with no upper-casing and no null or
        // empty check. For example, with schema "SCOTT", setName("dept") gives "SCOTT.dept". Field
        // full names that are already set stay unchanged.
        this.name = name;
        if (namespace == null) {
            fullName = this.name;
            return;
        }
        String schema = namespace.getSchemaName();
        fullName = schema.concat(".").concat(this.name);
    }

    /**
     * Creates an in-memory relation without schema namespace and without tablespace support, so that getFullName() returns
     * getRelationName().
     * 
     * @param name the relation name
     * @return the new relation
     */
    public static Relation createRelation(String name) {
        // minimal data, no namespace and no version
        RelationData data = new RelationData(name, null, null);
        // The null version becomes "1.0" and the name is upper-cased. A null or empty name throws
        // IllegalStateException.
        Relation r = new Relation(data);
        // no namespace, so the full name is the name
        r.setTablespaceSupport(false);
        return r;
    }

}
