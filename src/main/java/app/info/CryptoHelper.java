/*
 * Encrypts and decrypts text with AES under one fixed key, through one lazily created shared
 * instance; encrypt yields URL-safe Base64 and decrypt reverses it.
 */
package app.info;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES between text and URL-safe Base64, for the queries and answers of encrypted requests.
 */
public class CryptoHelper
{
	private static CryptoHelper instance;
	private final SecretKeySpec key = new SecretKeySpec("cArThYdXiSgN6580".getBytes(StandardCharsets.UTF_8), "AES");

	public static CryptoHelper getInstance()
	{
		if (instance == null)
			instance = new CryptoHelper();
		return instance;
	}

	public String encrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Surrounding whitespace, such as a trailing newline, is trimmed first, since the URL-safe
		// Base64 decoder throws on it.
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}
}
