/* Stand-in for the designer host's security library, which cannot be had: only the members this project calls. */
package com.tibco.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Hides a secret. This stand-in is one-way (a salted SHA-256 digest): there is no decoder.
 */
public class ObfuscationEngine {

	public static String encrypt(char[] secret) throws AXSecurityException {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update("obfuscation-stand-in".getBytes(StandardCharsets.UTF_8));
			return "#!" + Base64.getEncoder().encodeToString(digest.digest(new String(secret).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new AXSecurityException("No digest", e);
		}
	}
}
