/*
 * Checked exception for user-management failures; the message and wrapping constructors turn a
 * null argument into an empty message.
 */
package com.caldazo.usermgmt;

public class UserManagementException extends Exception {

  private static final long serialVersionUID = 6351573897316395637L;


  public UserManagementException() {

  }


  public UserManagementException(String reason) {
    super(reason == null ? "" : reason);
  }


  public UserManagementException(Exception exception) {
    super(exception == null ? "" : exception.getMessage());
  }

}
