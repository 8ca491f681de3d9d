/*
 * Derives a 128-bit AES key from the first 16 bytes of the secret's SHA-256 digest and encrypts
 * with CBC and PKCS5 padding under a fresh random IV on every call. The output is the 16-byte IV
 * followed by the ciphertext, and decrypt reads the IV back from that prefix, so both ends need
 * the same secret.
 */
package com.elsavia.tagent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the app's secret; each output starts with its random IV.
 */
public final class Encryptor {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV_SIZE = 16;
	private final SecretKeySpec key;

	public Encryptor(String secret) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		byte[] iv = new byte[IV_SIZE];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data);
		// copyOf places the IV in the first 16 bytes and zero-fills the rest, which the ciphertext
		// then overwrites. For 5 input bytes the output is 16 + 16 = 32 bytes.
		byte[] out = Arrays.copyOf(iv, IV_SIZE + body.length);
		System.arraycopy(body, 0, out, IV_SIZE, body.length);
		return out;
	}

	public byte[] decrypt(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_SIZE));
		return cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE);
	}
}
