/*
 * Holds a UserManager passed in through setUserManager and returns it from getUserManager; it is
 * null until set.
 */
package com.caldazo.usermgmt.beans;

import com.caldazo.usermgmt.UserManager;

public final class UserManagementBean {

  private UserManager manager;


  public void setUserManager(UserManager manager) {
    this.manager = manager;
  }


  public UserManager getUserManager() {
    return manager;
  }

}
