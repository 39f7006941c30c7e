/*
 * Parses the public key again on every call and returns RSA ciphertext that only the holder of the
 * matching private key can read.
 */
package com.ralrorix.mklefan;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with Constants.RSA_PUBLIC_KEY (RSA/ECB/PKCS1Padding) and gives the result in Base64.
 */
public class RSA {

	public static String encrypt(String data) throws Exception {
		byte[] keyBytes = Base64.decode(Constants.RSA_PUBLIC_KEY, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// With PKCS#1 padding the UTF-8 input may be at most the key's byte length minus 11;
		// longer input makes doFinal throw, and encrypt passes that exception on. NO_WRAP keeps
		// the Base64 output on one line.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
