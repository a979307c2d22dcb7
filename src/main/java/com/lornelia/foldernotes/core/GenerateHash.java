/*
 * Hashes a string's default-charset bytes with MD5 or SHA (SHA-1) and returns the digest as Base64
 * text.
 */
package com.lornelia.foldernotes.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateHash {
	public static String generateMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			md.reset();
			md.update(str.getBytes());
			byte[] digest = md.digest();
			// Base64.DEFAULT adds a trailing newline: 16 MD5 bytes give 24 characters plus that
			// newline.
			return Base64.encodeToString(digest, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			return "No such algorithm";
		}
	}

	public static String generateSHA(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");

			md.reset();
			md.update(str.getBytes());
			byte[] digest = md.digest();
			return Base64.encodeToString(digest, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			return "No such algorithm";
		}
	}

}
