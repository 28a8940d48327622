/*
 * The key and IV specs are built once and shared. Each encrypt or decrypt call gets its own
 * Cipher, so calls share no cipher state. The same key and IV strings always give the same cipher
 * text for the same input, and the tests compare against this.
 */
package com.live.pannsmcast2016.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 bytes of the given key and IV; cipher text travels as
 * Base64 text without line breaks.
 */
public class StringEncrypter implements Encrypter {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public StringEncrypter(String key, String iv) throws Exception {
		// SecretKeySpec accepts any length here, but Cipher.init fails unless the key is 16, 24 or
		// 32 UTF-8 bytes and the IV is 16.
		keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
	}

	@Override
	public String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	@Override
	public String decrypt(String encryptText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// Bad Base64 or text made with another key throws here instead of returning text.
		return new String(cipher.doFinal(Base64.decode(encryptText, Base64.NO_WRAP)), "UTF-8");
	}
}
