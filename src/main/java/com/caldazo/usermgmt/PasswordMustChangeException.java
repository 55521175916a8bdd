/*
 * Separate UserManagementException type with no message, built through the no-argument
 * constructor.
 */
package com.caldazo.usermgmt;

public class PasswordMustChangeException extends UserManagementException {

    private static final long serialVersionUID = 1L;

    public PasswordMustChangeException() {
        super();
    }

}
