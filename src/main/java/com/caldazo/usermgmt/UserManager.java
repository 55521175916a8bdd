/*
 * Keeps user entries in LDAP and mirrors each write on the Oracle side. Reads go to LdapHelper
 * only, while create, modify, delete and password changes go to LdapHelper first and then to
 * OracleHelper, which is also handed the LdapHelper. Both helpers are built from the same
 * environment table.
 */
package com.caldazo.usermgmt;

import java.util.Hashtable;
import java.util.List;

public class UserManager {

  private LdapHelper ldapHelper = null;
  private OracleHelper oracleHelper = null;


  public UserManager(Hashtable environment) throws UserManagementException {
    ldapHelper = new LdapHelper(environment);
    oracleHelper = new OracleHelper(environment);
  }


  public void createEntry(PrincipalEntry entry) throws UserManagementException {
    ldapHelper.createEntry(entry);
    oracleHelper.createEntry(ldapHelper, entry);
  }


  public PrincipalEntry getEntry(String uid) throws UserManagementException {
    return ldapHelper.getEntry(uid);
  }


  public List getEntries() throws UserManagementException {
    return ldapHelper.getEntries();
  }


  public void modifyEntry(PrincipalEntry entry) throws UserManagementException {
    ldapHelper.modifyEntry(entry);
    oracleHelper.modifyEntry(ldapHelper, entry);
  }


  public void deleteEntry(String uid) {
    ldapHelper.deleteEntry(uid);
    oracleHelper.deleteEntry(ldapHelper, uid);
  }


  public void changePassword(PrincipalEntry entry) throws UserManagementException {
    ldapHelper.changePassword(entry);
    oracleHelper.changePassword(ldapHelper, entry);
  }


  /**
   * Both helpers are set to null after release, so any later call on this manager throws
   * NullPointerException.
   */
  public void release() {
    ldapHelper.release();
    ldapHelper = null;

    oracleHelper.release();
    oracleHelper = null;
  }

}
