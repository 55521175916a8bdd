/*
 * Checks a uid and password against the rules of one PasswordPolicy, which the single shared
 * verifier reads when the class is first loaded. check runs the rules in a fixed order and throws
 * a PasswordException carrying the first failed rule's message; it returns normally only when all
 * pass. Length, character-set, uid-containment, repetition and sequence checks each take their
 * limits from the policy. The uid and 30-character limits run last and only when the policy's
 * oracle flag is set. main runs the same check from the command line.
 */
package com.caldazo.usermgmt.password;

import java.util.regex.Pattern;

public final class PasswordVerifier {

  /**
   * Created when the class loads, which builds the policy and reads the configuration once; later
   * configuration changes are not seen by this instance.
   */
  private final static PasswordVerifier verifier = new PasswordVerifier();

  private final PasswordPolicy policy = new PasswordPolicy();


  private PasswordVerifier() {

  }


  public String getLdapPolicy() {
    return policy.getLdapPolicy();
  }


  public static PasswordVerifier getVerifier() {
    return verifier;
  }


  public PasswordPolicy getPasswordPolicy() {
    return policy;
  }


  public void check(String uid, String password) throws PasswordException {
    if (password == null) {
      throw new PasswordException("Invalid null password.");
    }
    check(uid, password.toCharArray());
  }


  /**
   * Throws on the first failed rule in the order below: max length before min length, and uid
   * rules before repetition and sequence rules, so the reported message depends on this order.
   */
  public void check(String uid, char[] password) throws PasswordException {
    if (uid == null) {
      throw new PasswordException("Invalid null uid.");
    }
    // Only a zero-length uid is rejected here; a blank uid such as " " passes and is caught after
    // trimming by the Oracle checks, when those are enabled.
    if (uid.length() < 1) {
      throw new PasswordException("Invalid null uid");
    }
    if (password == null) {
      throw new PasswordException("Invalid null password.");
    }

    if (!checkMaxLength(password)) {
      throw new PasswordException("The password length must be less than or equal to " + policy.getMaxLength() + ".");
    }

    if (!checkMinLength(password)) {
      throw new PasswordException("The password length must be greater than or equal to " + policy.getMinLength()
          + ".");
    }

    if (!checkInvalidCharSet(password)) {
      throw new PasswordException("The password cannot contain the following characters: "
          + policy.getInvalidCharSet() + " ");
    }

    if (!checkSpecialCharSet(password)) {
      throw new PasswordException(
          "The password cannot contain characters other than letters, digits or the following special characters: "
              + policy.getSpecialCharSet() + " ");
    }

    if (!checkCharSets(password)) {
      throw new PasswordException("The password must cover at least " + policy.getCharSets()
          + " character categories amongst (uppercase letter, lowercase letter, digit, other).");
    }

    if (!checkAgainstUid(uid, password)) {
      throw new PasswordException("The password must not contain the uid or its first " + policy.getCharsInUid()
          + " characters.");
    }

    if (!checkAgainstUidReverse(uid, password)) {
      throw new PasswordException("The password must not contain the mirror of the uid or its first "
          + policy.getCharsInUid() + " characters.");
    }

    if (!checkRepeatingChars(password)) {
      throw new PasswordException("The password cannot contain more than " + policy.getMaxRepeatingChars()
          + " repeated consecutive characters.");
    }

    if (!checkAdjacentCharsAscending(password)) {
      throw new PasswordException("The password cannot contain more than " + policy.getMaxConsecutiveChars()
          + " consecutive, ascending alphanumeric characters.");
    }

    if (!checkAdjacentCharsDescending(password)) {
      throw new PasswordException("The password cannot contain more than " + policy.getMaxConsecutiveChars()
          + " consecutive, descending alphanumeric characters.");
    }

    if (!checkNonNumericInFirstAndLast(password)) {
      throw new PasswordException("The password cannot contain a digit at the first or last position");
    }

    checkOracleConstraints(uid, password);
  }


  /**
   * Applied only when the policy's oracle flag is set: the trimmed uid must start with a letter,
   * hold only letters and digits and be at most 30 characters, and the password at most 30
   * characters.
   */
  private void checkOracleConstraints(String uid, char[] password) throws PasswordException {
    if (!policy.isOracle()) {
      return;
    }

    uid = uid.trim();
    if (uid.length() < 1) {
      throw new PasswordException("The uid must not be empty.");
    }
    if (!Character.isLetter(uid.charAt(0))) {
      throw new PasswordException(
          "The uid must start with a letter and be only alphanumeric for Oracle compatibility.");
    }
    for (int i = 0; i < uid.length(); i++) {
      if ( !Character.isLetterOrDigit(uid.charAt(i))) {
        throw new PasswordException(
            "The uid must start with a letter and be only alphanumeric for Oracle compatibility.");
      }
    }

    if (uid.length() > 30) {
      throw new PasswordException("The uid is limited to 30 characters for Oracle compatibility.");
    }

    if (password.length > 30) {
      throw new PasswordException("The password is limited to 30 characters for Oracle compatibility.");
    }
  }


  private boolean checkMinLength(char[] password) {
    return password.length >= policy.getMinLength();
  }


  private boolean checkMaxLength(char[] password) {
    return password.length <= policy.getMaxLength();
  }


  private boolean checkInvalidCharSet(char[] password) {
    boolean res = true;

    for (int i = 0; i < password.length; i++) {
      if (policy.getInvalidCharSet().indexOf(password[i]) != -1) {
        res = false;
        break;
      }
    }

    return res;
  }


  private boolean checkSpecialCharSet(char[] password) {
    boolean res = true;

    for (int i = 0; i < password.length; i++) {
      if ( !Character.isLetterOrDigit(password[i]) && !isSpecialCharacter(password[i])) {
        res = false;
        break;
      }
    }

    return res;
  }


  /**
   * Each category counts at most once, so the sum runs from 0 to 4; for example "abcD12" has
   * lower, upper and digit, giving 3. Characters that are not cased letters, digits or in the
   * special set add nothing.
   */
  private boolean checkCharSets(char[] password) {
    int lowerCase = 0;
    int upperCase = 0;
    int special = 0;
    int digit = 0;

    for (int i = 0; i < password.length; i++) {
      if (Character.isLowerCase(password[i])) {
        lowerCase = 1;
      } else if (Character.isUpperCase(password[i])) {
        upperCase = 1;
      } else if (Character.isDigit(password[i])) {
        digit = 1;
      } else if (isSpecialCharacter(password[i])) {
        special = 1;
      }
    }

    return (lowerCase + upperCase + special + digit) >= policy.getCharSets();
  }


  private boolean checkAgainstUid(String uid, char[] password) {
    return !contains(uid, new String(password), policy.getCharsInUid(), true);
  }


  /**
   * Reverses the uid and passes a negative count, so contains also tests the last four characters
   * of the reversed uid: uid "johnsmith" gives "htimsnhoj" and "nhoj".
   */
  private boolean checkAgainstUidReverse(String uid, char[] password) {
    return !contains((new StringBuilder(uid)).reverse().toString(), new String(password), -policy.getCharsInUid(),
        true);
  }


  // A positive firstN also checks the first firstN characters of uid, a negative one its last -firstN characters.
  private boolean contains(String uid, String p, int firstN, boolean ignoreCase) {
    // An empty uid matches only an empty password; check rejects empty uids before this is
    // reached.
    if (uid.length() == 0) {
      return (p.length() == 0);
    }

    if (ignoreCase) {
      uid = uid.toUpperCase();
      p = p.toUpperCase();
    }

    // Pattern.quote makes the uid match literally, so characters such as '.' or '+' in it are not
    // regex operators. With uid "johnsmith" and a count of 4, "JOHN99" escapes this whole-uid test
    // but is caught by the prefix test.
    if (p.matches(".*" + Pattern.quote(uid) + ".*")) {
      return true;
    }

    // A count larger than the uid is skipped, since the whole uid was already tested.
    if (firstN > 0 && firstN <= uid.length() && p.matches(".*" + Pattern.quote(uid.substring(0, firstN)) + ".*")) {
      return true;
    }

    if (firstN < 0 && (-firstN) <= uid.length()
        && p.matches(".*" + Pattern.quote(uid.substring(uid.length() + firstN)) + ".*")) {
      return true;
    }

    return false;
  }


  /**
   * Tracks the length of the current run of equal characters; with a limit of 3, "aaab" passes and
   * "aaaa" fails on the fourth 'a'. The initial value of last is overwritten at index 0.
   */
  private boolean checkRepeatingChars(char[] password) {
    int repeat = 1;
    char last = 'a';

    for (int i = 0; i < password.length; i++) {
      if (i == 0) {
        last = password[i];
      } else {
        if (last == password[i]) {
          repeat++;
          if (repeat > policy.getMaxRepeatingChars()) {
            return false;
          }
        } else {
          repeat = 1;
        }
        last = password[i];
      }
    }

    return true;
  }


  /**
   * Compares raw char values, so any run where each character is one above the previous counts;
   * with a limit of 3, "abc" passes and "abcd" fails at 'd'.
   */
  private boolean checkAdjacentCharsAscending(char[] password) {
    int adjacent = 1;
    char last = 'a';

    for (int i = 0; i < password.length; i++) {
      if (i == 0) {
        last = password[i];
      } else {
        if (password[i] == ((char) (last + 1))) {
          adjacent++;
          if (adjacent > policy.getMaxConsecutiveChars()) {
            return false;
          }
        } else {
          adjacent = 1;
        }
        last = password[i];
      }
    }

    return true;
  }


  /**
   * Mirror of the ascending check: with a limit of 3, "cba" passes and "dcba" fails at 'a'.
   */
  private boolean checkAdjacentCharsDescending(char[] password) {
    int adjacent = 1;
    char last = 'a';

    for (int i = 0; i < password.length; i++) {
      if (i == 0) {
        last = password[i];
      } else {
        if (password[i] == ((char) (last - 1))) {
          adjacent++;
          if (adjacent > policy.getMaxConsecutiveChars()) {
            return false;
          }
        } else {
          adjacent = 1;
        }
        last = password[i];
      }
    }

    return true;
  }


  private boolean checkNonNumericInFirstAndLast(char[] password) {
    if ( !policy.isCheckNonNumericFirstAndLast()) {
      return true;
    }

    String pwd = new String(password);
    int length = pwd.length();
    boolean firstok = true;
    boolean lastok = true;
    try {
      // Parsing one character succeeds only for a digit, so a successful parse marks that end as
      // invalid; for example "1abc" fails at the first position.
      Integer.parseInt(pwd.substring(0, 1));
      firstok = false;
    } catch (NumberFormatException e) {
    }
    try {
      Integer.parseInt(pwd.substring(length - 1, length));
      lastok = false;
    } catch (NumberFormatException e) {
    }

    return firstok && lastok;
  }


  private boolean isSpecialCharacter(char ch) {
    String specialChars = policy.getSpecialCharSet();

    if (specialChars.indexOf(ch) != -1) {
      return true;
    }

    return false;
  }


  /**
   * Command-line entry point: reads the uid and password from the user.uid and user.password
   * system properties, does nothing if either is missing, and on failure prints the reason and
   * exits with status -1.
   */
  public static void main(String[] args) {
    String password = System.getProperty("user.password");
    String uid = System.getProperty("user.uid");
    System.getProperty("wmcroot.path");
    if (password == null || uid == null) {
      return;
    }

    try {
      verifier.check(uid, password);
    } catch (PasswordException e) {
      System.out.println(e.getMessage());
      System.exit(-1);
    }
  }

}
