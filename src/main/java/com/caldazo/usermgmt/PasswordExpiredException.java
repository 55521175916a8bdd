/*
 * Separate UserManagementException type carrying only a message, catchable on its own.
 */
package com.caldazo.usermgmt;

public class PasswordExpiredException extends UserManagementException {

    private static final long serialVersionUID = 1L;

    public PasswordExpiredException(String message) {
        super(message);
    }
}
