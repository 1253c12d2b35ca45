package com.obmemex.java.secure;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM streams keyed by a pass phrase (the first 16 bytes of its SHA-256 are the key), for files
 * written by Serializer. A stream holds a fresh random 12-byte IV, then the ciphertext with its 16-byte tag.
 */
public class AESEncryption {

	public static OutputStream encryptOutputStream(OutputStream out, String key) throws GeneralSecurityException, IOException {
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		out.write(iv);
		return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, key, iv));
	}

	public static InputStream decryptInputStream(InputStream in, String key) throws GeneralSecurityException, IOException {
		byte[] iv = new byte[12];
		new DataInputStream(in).readFully(iv);
		return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, key, iv));
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
