package com.obmemex.java.secure;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES streams keyed by a pass phrase (its SHA-256 is the key), for files written by Serializer.
 */
public class AESEncryption {

	public static OutputStream encryptOutputStream(OutputStream out, String key) throws GeneralSecurityException {
		return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key));
	}

	public static InputStream decryptInputStream(InputStream in, String key) throws GeneralSecurityException {
		return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key));
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[16];
		System.arraycopy(digest, 16, iv, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
