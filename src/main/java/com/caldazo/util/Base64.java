package com.caldazo.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks (the result may go into an HTTP header).
 */
public class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public static String decodeToString(String encoded) {
		return new String(java.util.Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}

}
