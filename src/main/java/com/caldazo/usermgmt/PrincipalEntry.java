/*
 * Holds a user's account data: names, uid, password, emails, roles, description, lock state and
 * password retry count. The setters normalize what they store: names and uid are trimmed with null
 * turned into "", passwords keep their spaces, blank emails are dropped, and roles are lowercased
 * and limited to those Role accepts. The add and remove helpers rebuild the arrays and pass them
 * back through these setters, so the same filtering follows every change. emails and roles start
 * null and must be set before the add, remove, hasRole or getRolesAsString methods run.
 */
package com.caldazo.usermgmt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PrincipalEntry {

    protected String firstName;
    protected String lastName;
    protected String password;
    protected String uid;
    protected String[] emails;
    protected String[] roles;
    protected String description = null;
    protected boolean locked = false;
    protected int passwordRetryCount = 0;

    public PrincipalEntry() {

    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Null becomes "" and other values are trimmed, e.g. " jdoe " becomes "jdoe".
     */
    protected String setString(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();

        return s;
    }

    /**
     * Like setString but without trimming, so spaces around a password are kept.
     */
    protected String setPasswordString(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    public void setFirstName(String firstName) {
        this.firstName = setString(firstName);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = setString(lastName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = setPasswordString(password);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = setString(uid);
    }

    public String[] getEmails() {
        return emails;
    }

    public void setEmails(String[] emails) {
        if (emails == null || emails.length == 0) {
            this.emails = new String[0];
        } else {
            List list = new ArrayList();
            for (int i = 0; i < emails.length; i++) {
                String email = emails[i];
                // Elements must be non-null; whitespace-only ones such as " " are dropped, and
                // others are kept untrimmed.
                if (email.trim().length() == 0) {
                    continue;
                }
                list.add(email);
            }
            this.emails = (String[]) list.toArray(new String[0]);
        }
    }

    public String[] getRoles() {
        return this.roles;
    }

    public void setRoles(String[] roles) {
        if (roles == null || roles.length == 0) {
            this.roles = new String[0];
        } else {
            List list = new ArrayList();
            for (int i = 0; i < roles.length; i++) {
                // An unknown role is kept only when it equals the system role string.
                String role = roles[i].toLowerCase();
                if (!Role.roleExists(role)) {
                    // unknown roles are kept only if they are the system role
                    if (role.equals(Role.SYSTEM.getRole())) {
                        list.add(role);
                    }
                } else {
                    list.add(role);
                }
            }
            this.roles = (String[]) list.toArray(new String[0]);
        }
    }

    public void addEmail(String email) {
        // Appends the new value; setEmails then drops it if it is blank.
        String[] array = new String[emails.length + 1];
        System.arraycopy(emails, 0, array, 0, emails.length);
        array[array.length - 1] = email;
        setEmails(array);
    }

    /**
     * Stricter than setRoles: a role that roleExists rejects is ignored, even the system role, and
     * duplicates are not prevented.
     */
    public void addRole(Role role) {
        String roleString = role.getRole().toLowerCase();
        if (!Role.roleExists(roleString)) {
            return;
        }
        String[] array = new String[roles.length + 1];
        System.arraycopy(roles, 0, array, 0, roles.length);
        array[array.length - 1] = roleString;
        setRoles(array);
    }

    public String getFullName() {
        return firstName + " " + lastName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return (description == null) ? "" : description;
    }

    public void removeRole(Role role) {
        String roleString = role.getRole().toLowerCase();
        List list = new ArrayList(Arrays.asList(roles));
        if (list.contains(roleString)) {
            // List.remove drops only the first match, so a duplicated role keeps its other copies;
            // removeEmail behaves the same.
            list.remove(roleString);
            String[] array = (String[]) list.toArray(new String[0]);
            setRoles(array);
        }
    }

    public void removeEmail(String email) {
        List list = new ArrayList(Arrays.asList(emails));
        if (list.contains(email)) {
            list.remove(email);
            String[] array = (String[]) list.toArray(new String[0]);
            setEmails(array);
        }
    }

    public boolean hasRole(Role role) {
        for (int i = 0; i < roles.length; i++) {
            String s = roles[i];
            // Exact comparison of role.getRole() against the stored lowercased strings.
            if (role.getRole().equals(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getPasswordRetryCount() {
        return passwordRetryCount;
    }

    public void setPasswordRetryCount(int passwordRetryCount) {
        this.passwordRetryCount = passwordRetryCount;
    }

    public String getRolesAsString() {
        boolean comma = false;
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = Role.getRoles().iterator();
        while(iterator.hasNext()) {
            Role role = (Role) iterator.next();
            // Descriptions are joined in Role.getRoles() order with ", " and SAUSER_ROLE is
            // skipped; two matching roles give "first, second".
            if (role.equals(Role.SAUSER_ROLE)) {
                continue;
            }
            if (hasRole(role)) {
                if (comma) {
                    buffer.append(", ");
                } else {
                    comma = true;
                }
                buffer.append(role.getDescription());
            }
        }
        return buffer.toString();
    }

    /**
     * Password, emails, roles and description are left out.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UID:");
        buffer.append(uid);
        buffer.append("\n");
        buffer.append("Locked:");
        buffer.append(locked);
        buffer.append("\n");
        buffer.append("First Name:");
        buffer.append(firstName);
        buffer.append("\n");
        buffer.append("Last Name:");
        buffer.append(lastName);
        buffer.append("\n");
        buffer.append("Password Retry Count:");
        buffer.append(passwordRetryCount);
        buffer.append("\n");
        return buffer.toString();
    }
}
