package com.ixmevex.fidgetspin.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with the text zero-padded to whole 16-byte blocks, as mcrypt does.
 */
public class MCrypt {

	/**
	 * Placeholders: the deployer puts the server's 16-byte key and IV here.
	 */
	private static final String SECRET_KEY = "YOUR_MCRYPT_KEY_";
	private static final String IV = "YOUR_MCRYPT_IV__";

	/**
	 * Returns raw cipher bytes; bytesToHex turns them into text.
	 */
	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE,
				new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// Pads with zeros to the next multiple of 16: 20 bytes become 32, 16 stay 16, and empty
		// text gives no blocks and no output.
		return cipher.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// The mask keeps negative bytes to two digits: -1 prints as "ff", not "ffffffff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
