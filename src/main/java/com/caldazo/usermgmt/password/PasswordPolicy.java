/*
 * Loads the password rules from the "auth"/"policy" configuration through ConfigurationManager and
 * exposes them through getters to PasswordVerifier. Built-in defaults are kept for any property
 * that is absent. The constructor reads every property once; numeric values that fail to parse
 * revert to their default, and values below 1 become 0. When the configuration cannot be read, an
 * empty property set is used, so all defaults apply.
 */
package com.caldazo.usermgmt.password;

import com.caldazo.web.config.ConfigurationManager;

import java.io.IOException;
import java.util.Properties;

public class PasswordPolicy {

  private static final String MIN_LENGTH_PROPERTY = "com.caldazo.password.minimum.length";
  private static final String MAX_LENGTH_PROPERTY = "com.caldazo.password.maximum.length";
  private static final String CHARSETS_PROPERTY = "com.caldazo.password.charsets";
  private static final String INVALID_CHARSET_PROPERTY = "com.caldazo.password.invalid.charset";
  private static final String ORACLE_PROPERTY = "com.caldazo.password.oracle";
  private static final String LDAP_POLICY = "com.caldazo.password.ldap.policy";
  private static final String MAX_REPEAT_CHARS_PROPERTY = "com.caldazo.password.max.repeat.chars";
  private static final String MAX_CONSECUTIVE_CHARS_PROPERTY = "com.caldazo.password.max.consecutive.chars";
  private static final String NONNUMERIC_FIRST_AND_LAST_PROPERTY = "com.caldazo.password.check.nonmumeric.first.and.last";

  private static final String DEFAULT_INVALID_CHARSET = "\"";
  private static final String DEFAULT_SPECIAL_CHARSET = "%`'()*+-,./\\:;<>=!_&~{}|^?$#@[] ";
  private static final int DEFAULT_MIN_LENGTH = 8;
  private static final int DEFAULT_MAX_LENGTH = 12;
  private static final int DEFAULT_CHARSETS = 3;
  private static final int MAX_CHARSETS = 3;
  private static final int DEFAULT_MAX_REPEATING_CHARS = 3;
  private static final int DEFAULT_MAX_CONSECUTIVE_CHARS = 3;
  /**
   * Number of leading uid characters that the verifier also forbids inside a password; it is fixed
   * and has no property.
   */
  private static final int DEFAULT_CHARS_IN_UID_TO_CHECK = 4;

  private int minLength = DEFAULT_MIN_LENGTH;
  private int maxLength = DEFAULT_MAX_LENGTH;
  private int charSets = DEFAULT_CHARSETS;
  private int maxRepeatingChars = DEFAULT_MAX_REPEATING_CHARS;
  private int maxConsecutiveChars = DEFAULT_MAX_CONSECUTIVE_CHARS;
  private final int charsInUid = DEFAULT_CHARS_IN_UID_TO_CHECK;

  private String invalidCharSet = DEFAULT_INVALID_CHARSET;
  private String specialCharSet = DEFAULT_SPECIAL_CHARSET;

  private String ldapPolicy = null;

  private boolean oracle = true;
  private boolean checkNonNumericFirstAndLast = false;

  /**
   * Package-private, so only classes in this package, such as PasswordVerifier, create policies.
   */
  PasswordPolicy() {
    Properties props = new Properties();
    try {
      props = ConfigurationManager.getInstance().lookup("auth", "policy");
    } catch (IOException e) {
      props = new Properties();
    }

    String val = props.getProperty(ORACLE_PROPERTY, "true");
    // Boolean.valueOf is true only for "true" in any case, so a misspelt value turns the Oracle
    // checks off.
    oracle = Boolean.valueOf(val).booleanValue();

    // Left null when the property is absent; PasswordVerifier only passes it on through
    // getLdapPolicy.
    ldapPolicy = props.getProperty(LDAP_POLICY, null);

    // Find maximum size if set
    val = props.getProperty(MAX_LENGTH_PROPERTY);
    if (val != null) {
      try {
        maxLength = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        maxLength = DEFAULT_MAX_LENGTH;
      }
      // Values below 1, such as "-5", are stored as 0 rather than rejected; the same clamp is
      // applied to each numeric setting below.
      if (maxLength < 1) {
        maxLength = 0;
      }
    }

    // Find minimum size if set
    val = props.getProperty(MIN_LENGTH_PROPERTY);
    if (val != null) {
      try {
        minLength = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        minLength = DEFAULT_MIN_LENGTH;
      }
      if (minLength < 1) {
        minLength = 0;
      }
    }

    // Find invalid chars if any
    val = props.getProperty(INVALID_CHARSET_PROPERTY);
    if (val != null) {
      // Configured invalid characters are added to the default double quote rather than replacing
      // it, so '"' always stays invalid.
      invalidCharSet += val;
    }

    // Find the minimum number of character sets
    val = props.getProperty(CHARSETS_PROPERTY);
    if (val != null) {
      try {
        charSets = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        charSets = DEFAULT_CHARSETS;
      }

      if (charSets < 1) {
        charSets = 0;
      }
      // A value above 3, for example "4", is lowered to 3, so at most three of the four categories
      // counted by the verifier are ever required.
      if (charSets > MAX_CHARSETS) {
        charSets = MAX_CHARSETS;
      }
    }

    // Find the maximum number of consecutive repeating characters
    val = props.getProperty(MAX_REPEAT_CHARS_PROPERTY);
    if (val != null) {
      try {
        maxRepeatingChars = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        maxRepeatingChars = DEFAULT_MAX_REPEATING_CHARS;
      }
      if (maxRepeatingChars < 1) {
        maxRepeatingChars = 0;
      }
    }

    // Find the maximum number of consecutive ascending or descending characters
    val = props.getProperty(MAX_CONSECUTIVE_CHARS_PROPERTY);
    if (val != null) {
      try {
        maxConsecutiveChars = Integer.parseInt(val);
      } catch (NumberFormatException e) {
        maxConsecutiveChars = DEFAULT_MAX_CONSECUTIVE_CHARS;
      }
      if (maxConsecutiveChars < 1) {
        maxConsecutiveChars = 0;
      }
    }

    val = props.getProperty(NONNUMERIC_FIRST_AND_LAST_PROPERTY);
    if (val != null) {
      // Off unless the property is present and reads "true".
      checkNonNumericFirstAndLast = Boolean.valueOf(val).booleanValue();
    }

    // Remove the invalid characters from the allowed special characters
    char[] invalidChars = invalidCharSet.toCharArray();
    StringBuilder builder = new StringBuilder(specialCharSet);
    for (int i = 0; i < invalidChars.length; i++) {
      int pos = builder.indexOf(String.valueOf(invalidChars[i]));
      if (pos != -1) {
        builder.deleteCharAt(pos);
      }
    }
    specialCharSet = builder.toString();
  }


  public int getCharSets() {
    return charSets;
  }


  /**
   * Returns the constant directly; the charsInUid field holds the same value.
   */
  public int getCharsInUid() {
    return DEFAULT_CHARS_IN_UID_TO_CHECK;
  }


  public String getInvalidCharSet() {
    return invalidCharSet;
  }


  public String getSpecialCharSet() {
    return specialCharSet;
  }


  public String getLdapPolicy() {
    return ldapPolicy;
  }


  public int getMaxConsecutiveChars() {
    return maxConsecutiveChars;
  }


  public int getMaxLength() {
    return maxLength;
  }


  public int getMaxRepeatingChars() {
    return maxRepeatingChars;
  }


  public int getMinLength() {
    return minLength;
  }


  public boolean isOracle() {
    return oracle;
  }


  public boolean isCheckNonNumericFirstAndLast() {
    return checkNonNumericFirstAndLast;
  }

}
