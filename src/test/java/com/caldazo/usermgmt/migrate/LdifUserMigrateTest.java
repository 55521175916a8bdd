/*
 * Runs the LDIF migration tool twice. The first run is in process, with standard output captured,
 * over a source of two person entries and one organizational unit plus a template. It checks that
 * every multi-valued attribute of the kept person survives, that the template's attribute is
 * added, that one role is replaced by three others and one attribute dropped, and that the
 * administrator account and the unit are skipped. The second run is a separate JVM given an
 * unsupported version, and only its message and exit status are checked.
 */
package com.caldazo.usermgmt.migrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LdifUserMigrateTest {

    /**
     * Writes the text as UTF-8 to a temporary file that is removed when the JVM exits.
     */
    private static File ldif(String text) throws Exception {
        File file = File.createTempFile("users", ".ldif");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void migratesUsersKeepingEveryValue() throws Exception {
        File source = ldif("dn: uid=alice,dc=caldazo\nobjectclass: top\nobjectclass: ctperson\nuid: alice\n"
                + "mail: a@example.com\nmail: b@example.com\nctrole: sauser\nctrole: SaslmManager\nctreportrole: r1\n\n"
                + "dn: uid=useradmin,dc=caldazo\nobjectclass: ctperson\nuid: UserAdmin\n\n"
                + "dn: ou=people,dc=caldazo\nobjectclass: organizationalUnit\nou: people\n");
        File template = ldif("dn: cn=template\nctaccountlock: false\n");

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflushing stream into a buffer; the real stdout is restored in finally so a failing
        // main cannot leave later tests printing into the buffer.
        System.setOut(new PrintStream(out, true));
        try {
            LdifUserMigrate.main(new String[] { "-v", "2.3.1", source.getPath(), template.getPath() });
        }
        finally {
            System.setOut(stdout);
        }
        String result = out.toString();
        for (String line : new String[] { "objectclass: top", "objectclass: ctperson", "mail: a@example.com",
                "mail: b@example.com", "ctrole: sauser", "ctrole: slatmanager", "ctrole: partymanager",
                "ctrole: slaprovisioning", "ctaccountlock: false" }) {
            // Each expected line is matched with its trailing newline, so a longer value sharing
            // the same prefix does not count.
            assertTrue(line + " in\n" + result, result.contains(line + "\n"));
        }
        assertFalse(result.contains("SaslmManager"));
        assertFalse(result.contains("ctreportrole"));
        assertFalse(result.contains("useradmin"));
        assertFalse(result.contains("ou=people"));
    }

    @Test
    public void wrongVersionIsRefused() throws Exception {
        // A child JVM on the same class path, with output and error merged. The version check
        // refuses before the named LDIF file is ever read, so that file need not exist.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), LdifUserMigrate.class.getName(), "-v", "2.2", "users.ldif")
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(255, process.waitFor());
        assertEquals("ERROR: Only migration from 2.3.1 is supported", output.trim());
    }

}
