package com.caldazo.usermgmt.servlets;

import com.caldazo.bousermgmt.BOUser;
import com.caldazo.bousermgmt.BOUserManagementException;
import com.caldazo.bousermgmt.manager.BOPropertiesReader;
import com.caldazo.bousermgmt.manager.BOUserManager;
import com.caldazo.usermgmt.UserManagementException;

import javax.servlet.ServletContext;

/**
 * Mirrors user changes into the BO repository. Each call makes a new properties reader and BO
 * manager and does nothing when BO syncing is off.
 */
public class BORepository {


    /**
     * Creates BO user entry corresponding given parameters.
     * @param managerLogin login used to connect to BO services
     * @param managerPassword password used to connect to BO services
     * @param uid user name
     * @param password user password
     * @param roles user roles
     * @param context servlet context
     * @throws UserManagementException if any error
     */
    public static void createEntry(String managerLogin, String managerPassword, String uid,
                                   String password, String[] roles, ServletContext context) throws UserManagementException {

        BOPropertiesReader propsReader = new BOPropertiesReader();
        // With syncing off the call returns normally, so callers go on with their local change.
        if (!propsReader.isSyncBoUsers()) {
            return;
        }
        BOUserManager bomanager = new BOUserManager(managerLogin,managerPassword,propsReader,context);
        BOUser entry = new BOUser(uid,password,roles);
        try {
            bomanager.createUser(entry);
        } catch (BOUserManagementException e) {
            // The BO error is replaced with a fixed message and the original exception is not
            // attached, so its detail is not passed on.
            throw new UserManagementException("Failed to synchonise with BO repository");
        }
    }


    /**
     * Deletes user entry corresponding given parameters.
     * @param managerLogin login used to connect to BO services
     * @param managerPassword password used to connect to BO services
     * @param uid user name
     * @param password user password
     * @param roles user roles
     * @param context servlet context
     * @throws UserManagementException if any error
     */
    public static void deleteEntry(String managerLogin, String managerPassword, String uid,
                                   String password, String[] roles, ServletContext context) throws UserManagementException {
        BOPropertiesReader propsReader = new BOPropertiesReader();
        if (!propsReader.isSyncBoUsers()) {
            return;
        }
        BOUserManager bomanager = new BOUserManager(managerLogin,managerPassword,propsReader,context);
        BOUser entry = new BOUser(uid,password,roles);
        try {
            // The BO user is built from uid, password and roles, so a delete takes the same data
            // as a create.
            bomanager.deleteUser(entry);
        } catch (BOUserManagementException e) {
            throw new UserManagementException("Failed to synchonise with BO repository");
        }
    }



    /**
     * Modifies user entry corresponding to given old parameters.
     * Will set new parameters passed in input.
     * @param managerLogin login used to connect to BO services
     * @param managerPassword password used to connect to BO services
     * @param oldUid old user name
     * @param oldPassword old user password
     * @param oldRoles old user roles
     * @param newUid new user name
     * @param newPassword new user password
     * @param newRoles new user roles
     * @param context servlet context
     * @throws UserManagementException if any error
     */
    public static void modifyEntry(String managerLogin, String managerPassword,
                                   String oldUid, String oldPassword, String[] oldRoles,
                                   String newUid, String newPassword, String[] newRoles,
                                   ServletContext context) throws UserManagementException {
        BOPropertiesReader propsReader = new BOPropertiesReader();
        if (!propsReader.isSyncBoUsers()) {
            return;
        }
        BOUserManager bomanager = new BOUserManager(managerLogin,managerPassword,propsReader,context);

        // The old values pick the BO user to change; the new values replace them.
        BOUser oldEntry = new BOUser(oldUid,oldPassword,oldRoles);
        BOUser newEntry = new BOUser(newUid,newPassword,newRoles);
        try {
            bomanager.updateUser(oldEntry,newEntry);
        } catch (BOUserManagementException e) {
            throw new UserManagementException("Failed to synchonise with BO repository");
        }
    }
}
