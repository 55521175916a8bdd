/*
 * Checks PasswordVerifier's shared instance with one password per rule, reading the refusal text
 * from PasswordException. It then runs the verifier's main in a child JVM, with the uid and
 * password passed as system properties, and checks the exit status and printed message for one
 * accepted and one refused password.
 */
package com.caldazo.usermgmt.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The password rules of the policy in config/auth/policy (8 to 12 characters, 3 categories, at most
 * 3 repeated or consecutive characters, Oracle rules), and the command line.
 */
public class PasswordVerifierTest {

	/**
	 * Returns null when check passes and the exception's message otherwise, so each rule becomes a
	 * single assertEquals.
	 */
	private static String refusal(String uid, String password) {
		try {
			PasswordVerifier.getVerifier().check(uid, password);
			return null;
		} catch (PasswordException e) {
			return e.getMessage();
		}
	}

	@Test
	public void rules() {
		// Exactly 8 characters across four categories passes. The next two cases are 13 and 7
		// characters, one past each bound.
		assertEquals(null, refusal("jdoe", "Gr8#Pass"));
		assertEquals("The password length must be less than or equal to 12.", refusal("jdoe", "Gr8#Password1"));
		assertEquals("The password length must be greater than or equal to 8.", refusal("jdoe", "Gr8#Pas"));
		assertEquals("The password cannot contain the following characters: \" ", refusal("jdoe", "Gr8\"Pass"));
		assertEquals("The password must cover at least 3 character categories amongst (uppercase letter, lowercase letter, digit, other).",
				refusal("jdoe", "greatpass"));
		// The match ignores case: JSMI is the uid's first four characters in upper case.
		assertEquals("The password must not contain the uid or its first 4 characters.", refusal("jsmith", "Xx#JSMI9z"));
		// imsj is those first four characters reversed.
		assertEquals("The password must not contain the mirror of the uid or its first 4 characters.", refusal("jsmith", "Xx#imsj9z"));
		// Four equal characters in a row is one more than allowed; 1234 and dcba below are
		// four-character ascending and descending runs.
		assertEquals("The password cannot contain more than 3 repeated consecutive characters.", refusal("jdoe", "Gr8#aaaa"));
		assertEquals("The password cannot contain more than 3 consecutive, ascending alphanumeric characters.", refusal("jdoe", "Gr#1234x"));
		assertEquals("The password cannot contain more than 3 consecutive, descending alphanumeric characters.", refusal("jdoe", "Gr#dcba9"));
		// Here the uid breaks its own rule, because of the dot, while the same password passed
		// above.
		assertEquals("The uid must start with a letter and be only alphanumeric for Oracle compatibility.", refusal("j.doe", "Gr8#Pass"));
		assertEquals("Invalid null password.", refusal("jdoe", null));
	}

	/**
	 * Prefers the class path surefire hands to forked tests and falls back to java.class.path. The
	 * merged output is trimmed into out, and the exit status is returned.
	 */
	private static int run(String uid, String password, StringBuilder out) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", cp, "-Duser.uid=" + uid, "-Duser.password=" + password, PasswordVerifier.class.getName())
				.redirectErrorStream(true).start();
		out.append(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		return p.waitFor();
	}

	@Test
	public void commandLine() throws Exception {
		StringBuilder out = new StringBuilder();
		// Acceptance gives status 0 and no output; on refusal the only output is the rule's
		// message.
		assertEquals(0, run("jdoe", "Gr8#Pass", out));
		assertEquals("", out.toString());
		out.setLength(0);
		assertEquals(255, run("jdoe", "Gr8#aaaa", out));
		assertEquals("The password cannot contain more than 3 repeated consecutive characters.", out.toString());
	}
}
