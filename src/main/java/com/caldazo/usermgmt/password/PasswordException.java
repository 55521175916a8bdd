/*
 * Checked exception whose message names the password or uid rule that failed.
 */
package com.caldazo.usermgmt.password;

public class PasswordException extends Exception {

  private static final long serialVersionUID = -2219552629226947794L;


  public PasswordException(String message) {
    super(message);
  }
}
