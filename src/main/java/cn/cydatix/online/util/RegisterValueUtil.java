/*
 * Reads the asset named "reg_" plus the key, turns its bytes into a String, decrypts that with
 * Crypto.decryptAes and returns the result. If reading or decrypting throws, the exception is
 * swallowed and an empty string is returned.
 */
package cn.cydatix.online.util;

import android.content.Context;

public class RegisterValueUtil {

	public static String getRegisterValue(Context context, String key) {
		String value = "";
		try {
			byte[] encryptedBytes = AssetReader.readAssetBytes(context, "reg_" + key);
			value = Crypto.decryptAes(new String(encryptedBytes));
		} catch (Exception e) {}
		
		return value;
	}
}
