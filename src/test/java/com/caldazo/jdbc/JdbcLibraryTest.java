/*
 * Checks three parts of the JDBC library: the naming and field bookkeeping of Relation,
 * ConnectionData opening a PostgreSQL connection, and the batch-size getters and setters of two
 * DriverOracleExtensionManager classes from different packages. The first test needs no database.
 * The other two connect to a server on HOST at port 5432 as postgres/postgres. Each test builds
 * its own objects, so they share nothing but HOST.
 */
package com.caldazo.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

import com.caldazo.jdbc.connection.ConnectionData;
import com.caldazo.jdbc.connection.ConnectionDriver;
import com.caldazo.jdbc.connection.ConnectionException;
import com.caldazo.jdbc.connection.ConnectionURL;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.relation.dictionary.FieldConstraints;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationData;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;
import com.caldazo.oracle.extension.DriverOracleExtensionManager;

import oracle.jdbc.pool.OracleDataSource;

public class JdbcLibraryTest {

    /**
     * Read from the test.db.host system property, falling back to the loopback address.
     */
    private static final String HOST = System.getProperty("test.db.host", "127.0.0.1");

    @Test
    public void relationNamesAndMandatoryFields() throws Exception {
        // The lower-case name comes back upper-cased and prefixed by the schema; with the null
        // third argument the version stays at its default, 1.0.
        Relation emp = new Relation(new RelationData("emp", new SchemaNameSpace("SCOTT"), null));
        emp.addFieldDescriptor(new FieldDescriptor("EMPNO", new FieldConstraints("NOT NULL")));
        emp.addFieldDescriptor(new FieldDescriptor("ENAME", new FieldConstraints(null)));
        assertEquals("SCOTT.EMP", emp.getFullName());
        assertEquals("1.0", emp.getRelationVersion());
        // A field's full name carries the relation name but not the schema.
        assertEquals("EMP.EMPNO", emp.lookup("EMPNO").getFullFieldName());
        // One flag per field, in the order added: NOT NULL gives true, null constraints give
        // false.
        assertArrayEquals(new boolean[] { true, false }, emp.getMandatoryFields());

        // Removing a field drops it from the position index, leaving ENAME alone, and its name
        // then maps to index -1.
        emp.removeFieldDescriptor("EMPNO");
        assertArrayEquals(new String[] { "ENAME" }, emp.getPositionIndex());
        assertEquals(-1, emp.getIndex("EMPNO"));

        // Without a schema the full name is the bare upper-cased name, and a field may have null
        // constraints.
        Relation dept = Relation.createRelation("dept");
        dept.addFieldDescriptor(new FieldDescriptor("DEPTNO", null));
        assertEquals("DEPT", dept.getFullName());
        assertEquals("DEPTNO", dept.lookup("DEPTNO").getFullFieldName());
    }

    @Test
    public void connectionDataOpensConnectionAndRefusesMissingParts() throws Exception {
        ConnectionData data = new ConnectionData("postgres", "postgres");
        try {
            // A null URL is refused at once by the setter, before any connection is tried.
            data.setConnectionURL(null);
            fail();
        }
        catch (ConnectionException e) {
            assertEquals("The connection URL is null.", e.getMessage());
        }
        data.setConnectionDriver(new ConnectionDriver("org.postgresql.Driver", "org.postgresql.ds.PGConnectionPoolDataSource"));
        data.setConnectionURL(new ConnectionURL("jdbc:postgresql://" + HOST + ":5432/test"));
        // try-with-resources closes the connection even when the assertion fails.
        try (Connection cnx = data.getConnection()) {
            assertEquals("PostgreSQL", cnx.getMetaData().getDatabaseProductName());
        }
    }

    @Test
    public void batchSizesThroughBothExtensionManagers() throws Exception {
        OracleDataSource ods = new OracleDataSource();
        ods.setURL("jdbc:oracle:thin:@" + HOST + ":5432:test");
        ods.setUser("postgres");
        ods.setPassword("postgres");
        try (Connection cnx = ods.getConnection(); PreparedStatement ps = cnx.prepareStatement("select 1")) {
            DriverOracleExtensionManager manager = new DriverOracleExtensionManager();
            GenericConnection generic = new GenericConnection(cnx);
            // Values set through the manager are read back unchanged: 25 for the connection
            // default, 10 for the statement.
            manager.setConnectionDefaultBatchSize(generic, 25);
            manager.setPreparedStatementBatchSize(ps, 10);
            assertEquals(25, manager.getConnectionDefaultBatchSize(generic));
            assertEquals(10, manager.getPreparedStatementBatchSize(ps));
            try {
                // A size of 0 is refused; the message embeds the GenericConnection's own string
                // form.
                manager.setConnectionDefaultBatchSize(generic, 0);
                fail();
            }
            catch (ConnectionException e) {
                assertEquals("Invalid parameter supplied to setConnectionDefaultBatchSize:" + generic + ", size is 0", e.getMessage());
            }
            try {
                // A null statement is refused too, and the message shows it as null.
                manager.setPreparedStatementBatchSize(null, 5);
                fail();
            }
            catch (ConnectionException e) {
                assertEquals("Invalid parameter supplied to setPreparedStatementBatchSize:null, size is 5", e.getMessage());
            }

            // The same-named manager under com.caldazo.db has its own GenericConnection and
            // ConnectionException and wraps the same connection. Its refusal of a zero size
            // carries no message.
            com.caldazo.db.oracle.extension.DriverOracleExtensionManager dbManager = new com.caldazo.db.oracle.extension.DriverOracleExtensionManager();
            com.caldazo.db.jdbc.connection.GenericConnection dbGeneric = new com.caldazo.db.jdbc.connection.GenericConnection(cnx);
            dbManager.setConnectionDefaultBatchSize(dbGeneric, 50);
            assertEquals(50, dbManager.getConnectionDefaultBatchSize(dbGeneric));
            try {
                dbManager.setPreparedStatementBatchSize(ps, 0);
                fail();
            }
            catch (com.caldazo.db.jdbc.connection.ConnectionException e) {
                assertNull(e.getMessage());
            }
        }
    }

}
