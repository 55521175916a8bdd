/*
 * Separate UserManagementException type carrying only a message, catchable on its own.
 */
package com.caldazo.usermgmt;

public class LoginAuthenticationException extends UserManagementException {

    private static final long serialVersionUID = 1L;

    public LoginAuthenticationException(String message) {
        super(message);
    }
}
