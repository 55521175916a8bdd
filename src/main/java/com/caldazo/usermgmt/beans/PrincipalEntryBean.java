/*
 * Form-backing principal entry that starts with empty values, carries a confirmation password and
 * a user-facing message, and validates its fields before they are used. isValid and
 * isPasswordChangeValid run the private checks in order. On the first failure they store that
 * message, with " Please try again." appended, in message and return false. The name, uid,
 * description, email, role and password fields are inherited from PrincipalEntry; init and clear
 * reset them.
 */
package com.caldazo.usermgmt.beans;

import com.caldazo.usermgmt.PrincipalEntry;
import com.caldazo.usermgmt.UserManagementException;
import com.caldazo.usermgmt.password.PasswordException;
import com.caldazo.usermgmt.password.PasswordVerifier;

import java.util.Arrays;

public final class PrincipalEntryBean extends PrincipalEntry {

  private String confirmPassword;
  private String message;


  public PrincipalEntryBean() {
    init();
  }


  public void setMessage(String message) {
    this.message = message;
  }


  public String getMessage() {
    return message;
  }


  public String getConfirmPassword() {
    return confirmPassword;
  }


  public void setConfirmPassword(String confirmPassword) {
    this.confirmPassword = setPasswordString(confirmPassword);
  }


  /**
   * Return true if the information currently contained in the principal entry is deemed
   * valid. If not, this method sets appropriate message depending on what did not check
   * correctly in the form (a null or empty emails array is permitted) and returns false.
   */
  public boolean isValid() {
    // Checks stop at the first failure, so only one problem is reported per call; names may
    // contain spaces, the uid may not.
    try {
      validate("first name", firstName, true);
      validate("last name", lastName, true);
      validate("uid", uid, false);
      checkEmails(emails);
      checkPasswords(uid, password, confirmPassword);
      return true;
    } catch (UserManagementException e) {
      message = e.getMessage() + " Please try again.";
      return false;
    }
  }


  /**
   * Return true if the uid and passwords currently contained in the principal entry are
   * deemed valid for a password change. If not, this method sets appropriate message
   * depending on what did not check correctly and returns false.
   */
  public boolean isPasswordChangeValid() {
    try {
      validate("uid", uid, false);
      validate("password", password, false);
      checkPasswords(uid, password, confirmPassword);
      return true;
    } catch (UserManagementException e) {
      message = e.getMessage() + " Please try again.";
      return false;
    }
  }


  /**
   * Every character must be a letter or digit, or a space when allowSpaces is true; for example
   * "Ann Marie" passes as a first name but would fail as a uid. An empty value passes the loop and
   * is then rejected by the length test.
   */
  private void validate(String name, String value, boolean allowSpaces) throws UserManagementException {
    for (int i = 0; i < value.length(); i++) {
      if ( !Character.isLetterOrDigit(value.charAt(i)) && (!allowSpaces || value.charAt(i) != ' ')) {
        throw new UserManagementException("You must enter a correct value for: " + name + ".");
      }
    }

    if (value == null || value.length() == 0) {
      throw new UserManagementException("You must enter a value for: " + name + ".");
    }
  }


  private static void checkPasswords(String uid, String password, String confirmPassword)
      throws UserManagementException {

    // Mismatch is tested first; a matching empty password then returns without any policy check,
    // so an entry can be valid with no password.
    if ( !password.equals(confirmPassword)) {
      throw new UserManagementException("The passwords you entered do not match.");
    }
    if (password.length() == 0) {
      return;
    }

    // Non-empty passwords go through the shared PasswordVerifier, whose message becomes the
    // user-facing reason.
    try {
      PasswordVerifier.getVerifier().check(uid, password);
    } catch (PasswordException e) {
      throw new UserManagementException(e.getMessage());
    }
  }


  private void checkEmails(String[] emails) throws UserManagementException {
    if (emails == null || emails.length == 0) {
      return;
    }

    for (int i = 0; i < emails.length; i++) {
      String email = emails[i];
      if (email.trim().length() == 0) {
        continue;
      }
      int index = email.indexOf('@');
      if (index == -1) {
        throw new UserManagementException("Invalid email [" + email + "] does not contain the '@' character.");
      }
      String s = email.substring(index);
      index = s.indexOf('.');
      if (index == -1) {
        throw new UserManagementException("Invalid email [" + email + "] : does not contain the '.' character.");
      }
    }
  }


  /**
   * Gives every field except message a non-null starting value, so the checks can call methods on
   * them; clear reuses it to reset the bean.
   */
  private void init() {
    firstName = "";
    lastName = "";
    uid = "";
    password = "";
    confirmPassword = "";
    message = null;
    description = "";
    emails = new String[0];
    roles = new String[0];
  }


  public void clear() {
    init();
  }


  /**
   * The bean does not provide a distinguished name; any call throws UnsupportedOperationException.
   */
  public String getDn() {
    throw new UnsupportedOperationException();
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();

    buffer.append("UserBean:");
    buffer.append("firstName: ");
    buffer.append(firstName);
    buffer.append(", lastName: ");
    buffer.append(lastName);
    buffer.append(", uid: ");
    buffer.append(uid);
    buffer.append(", description: ");
    buffer.append(getDescription());
    buffer.append(", locked: ");
    buffer.append(isLocked());
    buffer.append(", retry count: ");
    buffer.append(getPasswordRetryCount());
    buffer.append(", roles: ");
    buffer.append(Arrays.asList(roles));
    buffer.append(", emails: ");
    buffer.append(Arrays.asList(emails));
    // Password values are replaced by ??? so the output never shows them.
    buffer.append(", password: ???");
    buffer.append(", confirmPassword: ???");

    return buffer.toString();
  }

}
