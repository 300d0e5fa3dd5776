/*
 * Decrypts service replies: decodes the Base64 text, undoes DES in CBC mode with PKCS5 padding,
 * and reads the result as UTF-8.
 */
package jlu.ccst.bean;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// 与服务器通信用的DES解密，每个请求都带上checkValue和keyValue
public class DES {
	public static final String Key = "ccst2013";
	public static final String checkValue = "jluccst";

	// Base64编码的密文，用Key做密钥和向量解密成UTF-8文本
	public static String decryptDES(String decryptString) throws Exception {
		byte[] key = Key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"),
				new IvParameterSpec(key));
		// The key bytes serve as both key and IV; bad Base64, a wrong key or bad padding throws,
		// and callers treat that as a failed request.
		byte[] data = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}
}
