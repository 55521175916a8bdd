/*
 * Separate UserManagementException type carrying only a message, catchable on its own.
 */
package com.caldazo.usermgmt;

public class PasswordExpiringException extends UserManagementException {

    private static final long serialVersionUID = 1L;

    public PasswordExpiringException(String message) {
        super(message);
    }
}
