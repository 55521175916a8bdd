/*
 * Runs three independent demonstrations from the same host, port, database and user arguments.
 * First, a Relation is built in memory and its mandatory-field flags are printed. Second, a
 * PostgreSQL connection is opened through ConnectionData. Third, one Oracle thin connection is
 * shared by two extension manager classes of the same simple name from different packages, each
 * setting batch sizes and then being tried with a size of 0 inside a catch.
 */
package com.caldazo.example;

import java.sql.Connection;
import java.sql.PreparedStatement;

import com.caldazo.jdbc.connection.ConnectionData;
import com.caldazo.jdbc.connection.ConnectionDriver;
import com.caldazo.jdbc.connection.ConnectionURL;
import com.caldazo.jdbc.connection.GenericConnection;
import com.caldazo.jdbc.relation.dictionary.FieldConstraints;
import com.caldazo.jdbc.relation.dictionary.FieldDescriptor;
import com.caldazo.jdbc.relation.dictionary.Relation;
import com.caldazo.jdbc.relation.dictionary.RelationData;
import com.caldazo.jdbc.relation.dictionary.SchemaNameSpace;

import oracle.jdbc.pool.OracleDataSource;

/**
 * A relation and its NOT NULL fields, a connection from ConnectionData, and the batch sizes of the
 * two Oracle extension managers. Arguments: host port database user (default 127.0.0.1 5432 test postgres).
 */
public class JdbcExample {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        String port = args.length > 1 ? args[1] : "5432";
        String database = args.length > 2 ? args[2] : "test";
        String user = args.length > 3 ? args[3] : "postgres";

        Relation emp = new Relation(new RelationData("emp", new SchemaNameSpace("SCOTT"), null));
        emp.addFieldDescriptor(new FieldDescriptor("EMPNO", new FieldConstraints("NOT NULL")));
        emp.addFieldDescriptor(new FieldDescriptor("ENAME", new FieldConstraints(null)));
        emp.addFieldDescriptor(new FieldDescriptor("SAL", new FieldConstraints("NOT NULL")));
        System.out.println("relation " + emp.getFullName() + " version " + emp.getRelationVersion());
        // Printing pairs flag i with the i-th field descriptor, so the flags are read in the order
        // the three fields were added: EMPNO, ENAME, SAL.
        boolean[] mandatory = emp.getMandatoryFields();
        for (int i = 0; i < mandatory.length; i++) {
            if (mandatory[i]) {
                System.out.println("NOT NULL " + emp.getFieldDescriptors().get(i).getFullFieldName());
            }
        }

        // The user name is passed twice, as both user and password; the Oracle data source below
        // does the same.
        ConnectionData data = new ConnectionData(user, user);
        data.setConnectionDriver(new ConnectionDriver("org.postgresql.Driver", "org.postgresql.ds.PGConnectionPoolDataSource"));
        data.setConnectionURL(new ConnectionURL("jdbc:postgresql://" + host + ":" + port + "/" + database));
        // try-with-resources closes the connection once the product name is printed.
        try (Connection cnx = data.getConnection()) {
            System.out.println("connected to " + cnx.getMetaData().getDatabaseProductName() + " as " + data.getUser());
        }

        OracleDataSource ods = new OracleDataSource();
        // The same arguments are reused in the thin URL form host:port:database, so with the
        // defaults it targets port 5432.
        ods.setURL("jdbc:oracle:thin:@" + host + ":" + port + ":" + database);
        ods.setUser(user);
        ods.setPassword(user);
        // The statement only carries a batch size and is never executed; both it and the
        // connection are closed when the block ends, after the second manager's calls.
        try (Connection cnx = ods.getConnection(); PreparedStatement ps = cnx.prepareStatement("select 1")) {
            // Fully qualified because the two manager classes share a simple name, as do the two
            // GenericConnection and ConnectionException classes.
            com.caldazo.oracle.extension.DriverOracleExtensionManager manager = new com.caldazo.oracle.extension.DriverOracleExtensionManager();
            GenericConnection generic = new GenericConnection(cnx);
            manager.setConnectionDefaultBatchSize(generic, 25);
            manager.setPreparedStatementBatchSize(ps, 10);
            System.out.println("com.caldazo.oracle: connection batch " + manager.getConnectionDefaultBatchSize(generic)
                    + ", statement batch " + manager.getPreparedStatementBatchSize(ps));
            // Tries a size of 0; only a ConnectionException of com.caldazo.jdbc.connection is
            // caught and printed, and any other exception ends main.
            try {
                manager.setConnectionDefaultBatchSize(generic, 0);
            }
            catch (com.caldazo.jdbc.connection.ConnectionException e) {
                System.out.println("size 0: " + e.getMessage());
            }

            com.caldazo.db.oracle.extension.DriverOracleExtensionManager dbManager = new com.caldazo.db.oracle.extension.DriverOracleExtensionManager();
            // Wraps the same Oracle connection in the db package's GenericConnection, which only
            // holds it.
            com.caldazo.db.jdbc.connection.GenericConnection dbGeneric = new com.caldazo.db.jdbc.connection.GenericConnection(cnx);
            dbManager.setConnectionDefaultBatchSize(dbGeneric, 50);
            System.out.println("com.caldazo.db.oracle: connection batch " + dbManager.getConnectionDefaultBatchSize(dbGeneric));
            try {
                dbManager.setPreparedStatementBatchSize(ps, 0);
            }
            catch (com.caldazo.db.jdbc.connection.ConnectionException e) {
                System.out.println("size 0: ConnectionException " + e.getMessage());
            }
        }
    }

}
