/*
 * Converts a user principal between its in-memory form and LDAP attribute sets. An entry is built
 * either by copying another PrincipalEntry or by reading a JNDI Attributes result. Both paths go
 * through the inherited setters, so emails and roles are filtered the same way, and both derive
 * the dn from the uid through LdapHelper.makeDn. Going the other way, getAttributes builds the
 * full set for adding an entry, while getSelfModifiableAttributes and getPasswordAttributes build
 * narrower sets.
 */
package com.caldazo.usermgmt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public final class LdapPrincipalEntry extends PrincipalEntry {

    /**
     * Written only by setNames and sent as cn; the inherited setFirstName and setLastName do not
     * refresh it.
     */
    private String fullName = null;
    private String dn = null;

    private LdapPrincipalEntry(String firstName,
            String lastName,
            String uid,
            String password,
            String[] roles,
            String[] emails,
            String description,
            boolean locked,
            int passwordRetryCount,
            LdapHelper helper) {

        super();


        setNames(firstName, lastName);
        setUid(uid);
        // Runs after setUid so makeDn sees the trimmed uid; the Attributes constructor keeps the
        // same order.
        setDn(helper.makeDn(uid));
        setPassword(password);
        setRoles(roles);
        setEmails(emails);
        setDescription(description);
        setLocked(locked);
        setPasswordRetryCount(passwordRetryCount);
    }

    /**
     * Copies through the getters, so the setters filter roles and emails again and a null
     * description arrives as an empty string.
     */
    LdapPrincipalEntry(PrincipalEntry entry, LdapHelper helper) throws UserManagementException {
        this(entry.getFirstName(),
                entry.getLastName(),
                entry.getUid(),
                entry.getPassword(),
                entry.getRoles(),
                entry.getEmails(),
                entry.getDescription(),
                entry.isLocked(),
                entry.getPasswordRetryCount(),
                helper);
    }

    /**
     * JNDI NamingExceptions are rethrown wrapped in UserManagementException, but sn and uid are
     * read without null checks and must be present.
     */
    LdapPrincipalEntry(Attributes attrs, LdapHelper helper) throws UserManagementException {
        try {
            //set the first name, empty if the attribute is missing
            Attribute attr = attrs.get("givenName");

            String firstName = null;
            if (attr != null)
                firstName = (String)(attr.get());
            else
                firstName = "";

            //always set the last name

            String lastName = (String)attrs.get("sn").get();
            setNames(firstName, lastName);

            //always set the uid
            setUid((String)attrs.get("uid").get());
            setDn(helper.makeDn(uid));

            //set the password, whether it is null or not
            attr = attrs.get("userPassword");
            // userPassword is read as bytes and goes through the byte[] overload; a missing
            // attribute gives an empty password.
            if (attr != null)
                setPassword((byte[])attr.get());
            else
                setPassword("");

            attr = attrs.get("ctaccountlock");
            // Only the text true, in any case, locks the entry; a missing attribute or any other
            // value leaves it unlocked.
            if (attr != null && ((String)attr.get()).compareToIgnoreCase("true") == 0)
                setLocked(true);
            else
                setLocked(false);

            attr = attrs.get("passwordretrycount");
            if (attr != null) {
                int i = 0;
                try {
                    i = Integer.parseInt((String)attr.get());
                    // Negative or non-numeric counts fall back to zero, e.g. "-3" and "abc" both
                    // give 0.
                    if (i < 0) i = 0;
                }
                catch (NumberFormatException e) {
                    i = 0;
                }
                setPasswordRetryCount(i);
            }
            else
                setPasswordRetryCount(0);

            List list = new ArrayList();
            attr = attrs.get("mail");
            if (attr != null) {
                NamingEnumeration ne = attr.getAll();
                while (ne.hasMore()) {
                    list.add(ne.next());
                }
            }

            attr = attrs.get("description");
            if (attr != null)
                setDescription((String)(attr.get()));
            else
                setDescription("");

            // toArray copies the values out, so clearing and reusing the list for roles leaves the
            // emails intact; setEmails also drops blank values.
            setEmails((String[]) list.toArray(new String[0]));

            list.clear();
            attr = attrs.get("ctrole");
            if (attr != null) {
                NamingEnumeration ne = attr.getAll();
                while (ne.hasMore()) {
                    list.add(ne.next());
                }
            }

            // setRoles lowercases each value and keeps only roles Role accepts, so unknown ctrole
            // values from the directory are dropped.
            setRoles((String[]) list.toArray(new String[0]));
        }
        catch(NamingException ne) {
            throw new UserManagementException(ne);
        }
    }

    /**
     * Assigns the names as given, without the parent's trimming or null-to-empty handling, so a
     * null first name yields a fullName starting with "null".
     */
    private void setNames(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
        fullName = firstName + " " + lastName;
    }

    private void setDn(String dn) {
        this.dn = dn;
    }

    /**
     * The attribute set is case-insensitive; extern is written as true or false in ctextern and
     * decides whether ctexternpwd is added next to userPassword, which is put only for a non-empty
     * password.
     */
    public Attributes getAttributes(boolean extern) {
        Attributes attrs = new BasicAttributes(true);
        // collect all the Attributes we'll need for an add
        attrs.put(LdapHelper.CT_PERSON_CLASS);
        attrs.put("ctextern", Boolean.toString(extern));

        attrs.put("givenName", firstName);
        attrs.put("sn", lastName);
        attrs.put("cn", fullName);

        attrs.put("uid", uid);

        attrs.put("description", description);

        if (password != null && password.length() > 0) {
            attrs.put("userPassword", password);
            // also set the external password attribute when requested
            if (extern) {
                attrs.put("ctexternpwd", password);
            }
        }
        else {
            attrs.remove("userPassword");
            if (extern) {
                attrs.remove("ctexternpwd");
            }
        }

        Attribute attr = new BasicAttribute("mail");
        for (int i = 0; i < emails.length; i++) {
            attr.add(emails[i]);
        }
        // An entry with no emails still gets a mail attribute holding one empty-string value;
        // ctrole and ctreportrole follow the same rule.
        if (attr.size() == 0) {
            attr.add("");
        }
        attrs.put(attr);

        attr = new BasicAttribute("ctrole");
        for (int i = 0; i < roles.length; i++) {
            attr.add(roles[i]);
        }
        if (attr.size() == 0) {
            attr.add("");
        }
        attrs.put(attr);

        attr = new BasicAttribute("ctreportrole");
        // Every configured report role key is written, whatever roles this entry has.
        List reportRoles = ReportRole.getRoles();
        for (int i=0; i<reportRoles.size(); i++)
            attr.add(reportRoles.get(i));
        if (attr.size() == 0)
            attr.add("");
        attrs.put(attr);

        return attrs;
    }

    public static String[] getAttrIds() {
        return LdapHelper.PRINCIPAL_ENTRY_ATTRS;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("LdapPrincipalEntry:");
        buffer.append(" fullName: ");
        buffer.append(fullName);
        buffer.append(", uid: ");
        buffer.append(uid);
        buffer.append(", dn: ");
        buffer.append(dn);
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

        return buffer.toString();
    }

    public String getDn() {
        return dn;
    }
    /**
     * Decodes with the platform default charset; null becomes an empty password.
     */
    private void setPassword(byte[] password) {
        if (password == null)
            password = new byte[0];
        this.password = new String(password);
    }

    /**
     * Only the password attributes, under the same rules as getAttributes, plus mail.
     */
    public Attributes getSelfModifiableAttributes(boolean extern) {
        Attributes attrs = new BasicAttributes(true);

        if (password != null && password.length() > 0) {
            attrs.put("userPassword", password);
            // also set the external password attribute when requested
            if (extern) {
                attrs.put("ctexternpwd", password);
            }
        }
        else {
            attrs.remove("userPassword");
            if (extern) {
                attrs.remove("ctexternpwd");
            }
        }

        Attribute attr = new BasicAttribute("mail");
        for (int i = 0; i < emails.length; i++) {
            attr.add(emails[i]);
        }
        if (attr.size() == 0) {
            attr.add("");
        }
        attrs.put(attr);

        return attrs;
    }

    /**
     * Puts ctexternpwd alongside userPassword whenever the password is non-empty, with no extern
     * flag.
     */
    public Attributes getPasswordAttributes() {
        Attributes attrs = new BasicAttributes(true);

        if (password != null && password.length() > 0) {
            attrs.put("userPassword", password);
            attrs.put("ctexternpwd", password);
        }
        else {
            attrs.remove("userPassword");
            attrs.remove("ctexternpwd");
        }
        return attrs;
    }

    public String getConfirmPassword() {
        // no separate confirmation is stored
        return password;
    }
}
