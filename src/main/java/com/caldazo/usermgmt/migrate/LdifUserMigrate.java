/*
 * Converts an LDIF file into a new LDIF stream on standard output, keeping only entries whose
 * objectclass includes the user class value and whose uid is not blocked. Attributes on the
 * discard list are dropped and mapped role values are rewritten. Every attribute from the
 * template's first record is added to each written entry. The static sets and map hold these rules
 * and are filled once, before main runs. main checks the arguments and files, loads the template,
 * then streams the source record by record; a bad argument, missing file, non-attribute record or
 * I/O error ends the run with exit code -1.
 */
package com.caldazo.usermgmt.migrate;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFContent;
import netscape.ldap.util.LDIFRecord;
import netscape.ldap.util.LDIFWriter;

/**
 * Command to migrate user information from an old LDIF file to the new
 * schema.
 * <p>
 * The command <tt>ldif_user_migrate</tt> takes an LDAP LDIF file as input and
 * writes another one to standard output with all user entries in the new
 * format. The source version is given on the command line; at the moment only
 * version 2.3.1 is supported.
 * </p>
 * <p>
 * An optional template file can be passed whose first record contains
 * attributes that are added to every migrated entry.
 * </p>
 * <pre>
 * usage: ldif_user_migrate -v 2.3.1 &lt;LDIF File&gt; [&lt;LDIF Template File&gt;]
 * </pre>
 */
public class LdifUserMigrate {
    private static final String OBJECTCLASS_ATTRIBUTE = "objectclass";
    private static final String ROLE_ATTRIBUTE = "ctrole";
    private static final String UID_ATTRIBUTE = "uid";
    private static final String ROLE_USER_VALUE = "ctperson";

    /**
     * Checked against lowercased attribute base names, so every entry must be lowercase to match.
     */
    private static Set discardedAttributes;
    /**
     * Compared with the lowercased first uid value of an entry.
     */
    private static Set discardedUsers = new HashSet();
    /**
     * Keys are lowercased old role names; each maps to the array of new role names that replaces
     * it, so one old value can become several.
     */
    private static Map roleMapping;

    static {
        discardedUsers.add("useradmin");
        discardedAttributes = new HashSet();
        discardedAttributes.add("ctextern");
        discardedAttributes.add("ctreportrole");
        discardedAttributes.add("modifiersname");
        discardedAttributes.add("modifytimestamp");
        discardedAttributes.add("retrycountresettime");
        discardedAttributes.add("creatorsname");
        discardedAttributes.add("createtimestamp");
        discardedAttributes.add("passwordretrycount");
        discardedAttributes.add("passwordpolicysubentry");
        discardedAttributes.add("passwordexpirationtime");
        discardedAttributes.add("passwordexpirationtime");
        discardedAttributes.add("passwordexpwarned");
        discardedAttributes.add("nsuniqueid");
        discardedAttributes.add("ctreportrole");

        roleMapping = new HashMap();
        roleMapping
                .put("saslmmanager", new String[] {
                        "slatmanager",
                        "partymanager",
                        "slaprovisioning"
                        });
    }

    /**
     * Only reports to standard error; callers decide whether to exit.
     */
    private static void error(String message) {
        System.err.println("ERROR: " + message);
    }

    /**
     * Print usage parameters.
     */
    public static void usage() {
        System.err.println("Usage: ldif_user_migrate -v <version> "
                + "<ldif file> [ldif template]");
    }

    /**
     * The main of the command.
     */
    public static void main(String[] args) {
        // Either three arguments (flag, version, source) or four (plus template) are accepted.
        if (args.length != 3 && args.length != 4) {
            error("Invalid command line");
            usage();
            System.exit(-1);
        } else if (!args[0].equals("-v")) {
            error("Invalid command line");
            usage();
            System.exit(-1);
        } else if (!args[1].equals("2.3.1")) {
            error("Only migration from 2.3.1 is supported");
            System.exit(-1);
        }

        String sourceFile = args[2];
        String templateFile = null;
        if (args.length == 4) {
            templateFile = args[3];
            // The template is checked before the source, so a missing template is reported even
            // when the source is missing too.
            if (!new File(templateFile).exists()) {
                error("Template LDIF file cannot be found");
                error(templateFile);
                System.exit(-1);
            }
        }

        if (!new File(sourceFile).exists()) {
            error("Source LDIF file cannot be found");
            error(sourceFile);
            System.exit(-1);
        }

        try {
            // An empty default makes the template loop below a no-op when no template is given.
            LDAPAttribute[] templateAttributes = new LDAPAttribute[0];
            if (templateFile != null) {
                LDIF templateLdif = new LDIF(templateFile);
                // Only the first template record is read; any further records are ignored.
                LDIFRecord templateRecord = templateLdif.nextRecord();
                if (templateRecord != null) {
                    LDIFContent templateContent = templateRecord.getContent();
                    if (templateContent.getType() != LDIFContent.ATTRIBUTE_CONTENT) {
                        error("The template should be attribute based");
                        System.exit(-1);
                    } else {
                        templateAttributes = ((LDIFAttributeContent) templateContent)
                                .getAttributes();
                        if (templateAttributes == null) {
                            error("LDIF Template File is empty");
                            System.exit(-1);
                        }
                    }
                } else {
                    error("LDIF Template File is empty");
                    System.exit(-1);
                }
            }

            LDIF ldif = new LDIF(sourceFile);
            LDIFRecord record = ldif.nextRecord();
            // Output goes through writer, so the per-entry flush is what pushes each entry to
            // standard output.
            PrintWriter printer = new PrintWriter(new PrintWriter(System.out));
            LDIFWriter writer = new LDIFWriter(printer);

            for (; record != null; record = ldif.nextRecord()) {
                LDIFContent content = record.getContent();
                // A change record anywhere aborts the whole run, after any earlier entries have
                // already been written.
                if (content.getType() != LDIFContent.ATTRIBUTE_CONTENT) {
                    error("All entries must be attribute definitions");
                    System.exit(-1);
                }

                LDIFAttributeContent attributeContent = (LDIFAttributeContent) content;
                LDAPAttribute[] attributes = attributeContent.getAttributes();
                boolean isUser = false;
                boolean isDiscardedUser = false;

                LDAPAttributeSet attributeSet = new LDAPAttributeSet();
                for (int i = 0; i < attributes.length; i++) {
                    String name = attributes[i].getBaseName();
                    // The base name carries no subtype, so a discarded attribute is dropped
                    // whatever its subtype or case.
                    if (!discardedAttributes.contains(name.toLowerCase())) {
                        if (name.equalsIgnoreCase(OBJECTCLASS_ATTRIBUTE)) {
                            String[] values = attributes[i]
                                    .getStringValueArray();
                            for (int j = 0; j < values.length; j++) {
                                // A case-insensitive match marks the entry as a user; the
                                // objectclass attribute itself is still kept unchanged.
                                if (values[j]
                                        .equalsIgnoreCase(ROLE_USER_VALUE)) {
                                    isUser = true;
                                    break;
                                }
                            }
                        } else if (name.equalsIgnoreCase(UID_ATTRIBUTE)) {
                            // Only the first uid value is checked, for example "UserAdmin"
                            // lowercases to "useradmin" and the entry is dropped.
                            isDiscardedUser = discardedUsers
                                    .contains(attributes[i]
                                            .getStringValueArray()[0]
                                            .toLowerCase());
                        } else if (name.equalsIgnoreCase(ROLE_ATTRIBUTE)) {
                            // Replace old roles by their new equivalents
                            String[] values = attributes[i]
                                    .getStringValueArray();
                            // Each value is looked up lowercased, for example "SASLMManager" is
                            // removed and slatmanager, partymanager and slaprovisioning are added
                            // in its place; unmapped values stay as they are.
                            for (int j = 0; j < values.length; j++) {
                                String[] roles = (String[]) roleMapping
                                        .get(values[j].toLowerCase());
                                if (roles != null) {
                                    attributes[i].removeValue(values[j]);
                                    for (int k = 0; k < roles.length; k++) {
                                        attributes[i].addValue(roles[k]);
                                    }
                                }
                            }
                        }
                        // Every attribute that is not discarded is kept, including the rewritten
                        // role attribute, whether or not the entry turns out to be a user.
                        attributeSet.add(attributes[i]);
                    }
                }

                // Template attributes are added to every record's set, even though only user
                // entries are written.
                for (int i = 0; i < templateAttributes.length; i++) {
                    attributeSet.add(templateAttributes[i]);
                }

                // Entries that are not users, and blocked users, are dropped without any message.
                if (isUser && !isDiscardedUser) {
                    LDAPEntry entry = new LDAPEntry(record.getDN(),
                            attributeSet);
                    writer.printEntry(entry);
                    printer.flush();
                }
            }
        } catch (IOException e) {
            // The exception message is reported and the run ends; entries already flushed stay in
            // the output.
            error(e.getMessage());
            System.exit(-1);
        }
    }
}
