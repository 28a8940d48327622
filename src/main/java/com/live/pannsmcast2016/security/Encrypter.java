/*
 * Two-way string cipher contract; both directions may throw any Exception.
 */
package com.live.pannsmcast2016.security;

public interface Encrypter {
	public String encrypt(String plainText) throws Exception;
	public String decrypt(String encryptText) throws Exception;
}
