package com.caldazo.usermgmt.beans;

import com.caldazo.usermgmt.Role;

/**
 * Login form bean, kept in the session once the user is logged in with the role chosen at login.
 */
public final class LoginBean {

  private String userName;
  private String password;
  private Role role;
  private boolean loggedIn;


  public void setUserName(String userName) {
    this.userName = userName;
  }


  public String getUserName() {
    return userName;
  }


  public void setPassword(String password) {
    this.password = password;
  }


  public void setRole(Role role) {
    this.role = role;
  }


  public Role getRole() {
    return role;
  }


  public void setIsLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }


  public boolean isLoggedIn() {
    return loggedIn;
  }


  /**
   * A user name and a password were given (an empty password is refused by the login itself).
   */
  public boolean isValid() {
    return userName != null && userName.trim().length() > 0 && password != null;
  }


  @Override
  public String toString() {
    // the password is never shown
    return "LoginBean: userName: " + userName + ", role: " + role + ", loggedIn: " + loggedIn;
  }

}
