package com.caldazo.usermgmt;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A role's identity is its trimmed, lowercased name: equals and hashCode compare only that, and
 * the description is for display.
 */
public class Role {

  private final String role;
  private final String description;
  /**
   * Keyed by normalized role name and filled once by the static block below.
   */
  private static final Map ROLES = new HashMap();
  /**
   * SYSTEM is never put into ROLES, so getRole("system") throws unless a roles file defines that
   * name.
   */
  public static final Role SYSTEM = new Role("system");
  public static Role SAUSER_ROLE;
  public static Role SAUSERMANAGER_ROLE;

  static {
    // Files load in this order, and a key repeated in a later file replaces the earlier entry.
    loadUserRoles("roles", ROLES);
    loadUserRoles("roles_cem", ROLES); // Loading roles for CEM
    loadUserRoles("roles_swv", ROLES); // Loading roles for SWV
    
    // The two built-in roles are added only when no roles file defines them; a file's description
    // takes precedence.
    if ( !ROLES.containsKey("sauser")) {
      SAUSER_ROLE = new Role("sauser", "Access to Service Quality Manager");
      ROLES.put("sauser", SAUSER_ROLE);
    } else {
      SAUSER_ROLE = (Role) ROLES.get("sauser");
    }
    
    if ( !ROLES.containsKey("sausermanager")) {
      SAUSERMANAGER_ROLE = new Role("sausermanager", "Service Quality Manager, User Management");
      ROLES.put("sausermanager", SAUSERMANAGER_ROLE);
    } else {
      SAUSERMANAGER_ROLE = (Role) ROLES.get("sausermanager");
    }
    
    
  }


  private Role(String role) {
    this(role, role);
  }


  private Role(String role, String description) {
    // Trimming and lowercasing make "SAUser " and "sauser" the same role.
    this.role = role.trim().toLowerCase();

    // A null or blank description falls back to the role argument as passed.
    if (description == null) {
      this.description = role;
    } else {
      description = description.trim();
      if (description.length() == 0) {
        this.description = role;
      } else {
        this.description = description;
      }
    }
  }


  public String getRole() {
    return role;
  }


  public String getDescription() {
    return description;
  }


  @Override
  public String toString() {
    return getRole() + ": " + getDescription();
  }


  @Override
  public int hashCode() {
    return getRole().hashCode();
  }


  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if ( !(o instanceof Role)) {
      return false;
    }

    Role that = (Role) o;
    return getRole().equals(that.getRole());
  }


  /**
   * Load the list of roles from the file given in argument.
   * 
   * @param rolesFileName
   *            the filename for loading roles
   * @param roles
   *            the role table; loaded roles are always put in the shared role table
   */
  public static void loadUserRoles(String rolesFileName, Map roles) {
    Properties props = null;
    try {
      props = ConfigurationManager.getInstance().lookup("auth", rolesFileName);
    } catch (IOException e) {
      props = new Properties();
    }

    // Each property key is a role name and its value the description; blank keys are skipped. If
    // the lookup throws IOException, this file adds no roles.
    for (Enumeration enm = props.keys(); enm.hasMoreElements();) {
      String key = (String) enm.nextElement();

      String role = new String(key).trim().toLowerCase();

      if (role.length() == 0) {
        continue;
      }
      ROLES.put(role, new Role(role, props.getProperty(key, "").trim()));
    }
  }


  /**
   * Returns the Role instance matching the given argument.
   * 
   * @param role
   *            a non-null string that defines the given role
   * @return The corresponding Role instance.
   * @exception RuntimeException
   *                If the role does not exist
   */
  public static Role getRole(String role) {
    // The lookup is exact, so callers must pass the normalized name; roleExists trims and
    // lowercases first.
    Role r = (Role) ROLES.get(role);
    if (r == null) {
      throw new RuntimeException("Role does not exist: " + role);
    }
    return r;
  }


  /**
   * Returns all the known roles.
   */
  public static List getRoles() {
    // Returns a copy, so changes to the list leave ROLES untouched.
    return new ArrayList(ROLES.values());
  }


  /**
   * Returns true if the given role is known (any extra space is ignored).
   */
  public static boolean roleExists(String role) {
    return ROLES.containsKey(role.trim().toLowerCase());
  }

}
