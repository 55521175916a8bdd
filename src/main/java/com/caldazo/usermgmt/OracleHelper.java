/*
 * Mirrors user creation, modification and deletion into an Oracle database through stored
 * functions in usermgmt_pkg. The constructor builds one OracleDataSource from connection settings
 * in the environment table. Each operation then takes a fresh connection, calls its function with
 * the dn that LdapHelper.makeDn derives from the uid, and closes the statement and the connection
 * in finally. Passwords are checked with PasswordVerifier before any SQL runs. A failed check is
 * rethrown as UserManagementException, while SQL errors are only logged.
 */
package com.caldazo.usermgmt;

import com.caldazo.usermgmt.password.PasswordException;
import com.caldazo.usermgmt.password.PasswordVerifier;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleHelper {

    private static Log log = LogFactory.getLog(OracleHelper.class);
    /**
     * Each call has the form begin ? := function(...); end;, so parameter 1 is the function's
     * integer result and the rest are its arguments in order.
     */
    private static final String SP_ADD = "begin ? := usermgmt_pkg.create_user(?, ?, ?, ?); end;";
    private static final String SP_DELETE = "begin ? := usermgmt_pkg.delete_user(?); end;";
    private static final String SP_MODIFY = "begin ? := usermgmt_pkg.modify_user(?, ?, ?); end;";
    private DataSource ds;

    public OracleHelper(Hashtable environment) throws UserManagementException {
        String host = (String)environment.get("com.caldazo.dbconnection.host");
        String port = (String)environment.get("com.caldazo.dbconnection.port");
        String sid = (String)environment.get("com.caldazo.dbconnection.sid");
        String user = (String)environment.get("com.caldazo.dbconnection.user");
        String password = (String)environment.get("com.caldazo.dbconnection.password");

        log.info("Oracle Port: " + port);
        log.info("Oracle Host: " + host);
        log.info("Oracle SID: " + sid);
        log.info("Oracle User: " + user);

        OracleDataSource ods = null;
        try {
            ods = new OracleDataSource();
            ods.setURL("jdbc:oracle:thin:@" + host + ":" + port + ":" + sid);
            ods.setUser(user);
            ods.setPassword(password);
            ds = ods;
        }
        catch (SQLException sqle) {
            log.error("Oracle Data Source", sqle);
            throw new UserManagementException("ORACLE: " + sqle.getMessage());
        }

    }

    public void createEntry(LdapHelper ldapHelper, PrincipalEntry entry) throws UserManagementException {
        // Password Verification

        String passwd = entry.getPassword();

        try {
            // Every new password is checked, even an empty one, before any database work.
            PasswordVerifier.getVerifier().check(entry.uid, passwd);
        }
        catch (PasswordException pe) {
            log.error("Password Verification", pe);
            throw new UserManagementException(pe.getMessage());
        }
        CallableStatement stmt  = null;
        Connection conn = null;
        log.info(SP_ADD);
        log.info("Principal " + entry);

        try {
            conn = ds.getConnection();
            stmt = conn.prepareCall(SP_ADD);
            stmt.registerOutParameter(1, Types.INTEGER);
            stmt.setString(2, ldapHelper.makeDn(entry.uid));
            stmt.setString(3, entry.uid);
            stmt.setString(4, passwd);
            // The lock state is passed as the text Locked or Unlocked.
            stmt.setString(5, entry.isLocked() ? "Locked" : "Unlocked");
            stmt.execute();
            // check for return value
        } catch (SQLException ex) {
            // SQL failures stop here: logged, not rethrown to the caller.
            log.error(SP_ADD, ex);
        } finally {
            // The statement closes before its connection; close errors are ignored so the
            // connection close is still attempted.
            if (stmt  != null) {
                try {stmt.close();} catch (SQLException sqlex) {}
            }
            if (conn != null) {
                try {conn.close();} catch (SQLException sqlex) {}
            }
        }

    }

    /**
     * A null uid is logged and ignored, not thrown; otherwise the row is addressed only by its dn.
     */
    public void deleteEntry(LdapHelper ldapHelper, String uid) {
        if (uid == null) {
            log.error("Null uid");
            return;
        }
        CallableStatement stmt = null;
        String dn = ldapHelper.makeDn(uid);
        Connection conn = null;
        log.info(SP_DELETE);
        log.info("UID " + uid);
        log.info("DN " + dn);
        try {
            conn = ds.getConnection();
            stmt = conn.prepareCall(SP_DELETE);
            stmt.registerOutParameter(1, Types.INTEGER);
            stmt.setString(2, dn);
            stmt.execute();
            // Should investigate the Return Value
        } catch (SQLException ex) {
            log.error(SP_DELETE, ex);
        } finally {
            if (stmt != null) {
                try {stmt.close();} catch (SQLException sqlex) {}
            }
            if (conn != null) {
                try {conn.close();} catch (SQLException sqlex) {}
            }
        }

    }

    public void modifyEntry(LdapHelper ldapHelper, PrincipalEntry entry) throws UserManagementException {
        String passwd = entry.password;
        // Unlike createEntry, a null or empty password skips verification and is still passed on
        // to modify_user.
        if (passwd != null && passwd.length() > 0) {
            try {
                PasswordVerifier.getVerifier().check(entry.uid, passwd);
            }
            catch (PasswordException pe) {
                log.error("Password Verification", pe);
                throw new UserManagementException(pe.getMessage());
            }
        }
        CallableStatement stmt = null;
        Connection conn = null;
        log.info(SP_MODIFY);
        log.info("UID " + entry.uid);
        String dn = ldapHelper.makeDn(entry.uid);
        log.info("DN " + dn);

        try {
            conn = ds.getConnection();
            stmt = conn.prepareCall(SP_MODIFY);
            stmt.registerOutParameter(1, Types.INTEGER);
            stmt.setString(2, dn);
            stmt.setString(3, passwd);
            stmt.setString(4, entry.isLocked() ? "Locked" : "Unlocked");
            stmt.execute();
            // should check return value
        } catch (SQLException ex) {
            log.error(SP_MODIFY, ex);
        } finally {
            if (stmt != null) {
                try {stmt.close();} catch (SQLException sqlex) {}
            }
            if (conn != null) {
                try {conn.close();} catch (SQLException sqlex) {}
            }
        }

    }

    /**
     * Applies the same conditional check as modifyEntry and throws on a rule violation; it issues
     * no SQL.
     */
    public void changePassword(LdapHelper ldapHelper, PrincipalEntry entry) throws UserManagementException {
        String passwd = entry.password;
        if (passwd != null && passwd.length() > 0) {
            try {
                PasswordVerifier.getVerifier().check(entry.uid, passwd);
            }
            catch (PasswordException pe) {
                log.error("Password Verification failure:", pe);
                throw new UserManagementException(pe.getMessage());
            }
        }


    }

    public void release() {

    }
}
