/*
 * Derives an AES key from a passphrase and offers Base64 AES encryption and an MD5 hex digest; any
 * failure, a null argument included, surfaces as a RuntimeException.
 */
package com.pelvoria.laboris.utilities;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	private final SecretKeySpec _key;

	public Encryption(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			// The first 16 bytes of the SHA-256 digest form an AES-128 key.
			_key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String encryptAsBase64(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, _key, new IvParameterSpec(new byte[16]));
			// Null input is encrypted as the empty string. PKCS5 padding rounds up to whole
			// 16-byte blocks, so 5 bytes become 16 and encode to 24 Base64 characters with no line
			// breaks.
			byte[] enc = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
			return android.util.Base64.encodeToString(enc, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String md5(String s) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
