/*
 * Stateless signer that rebuilds the private key from its text on each call, so a key that cannot
 * be decoded fails only when sign is called.
 */
package cn.telravan.xs.user4store.pay.ali;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class Rsa {

	/**
	 * 用PKCS8格式、Base64文本的私钥对content做SHA1withRSA签名，返回Base64文本；私钥不可用时抛出异常
	 */
	public static String sign(String content, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		// The UTF-8 bytes are what gets signed, so the verifier must hash the same encoding of
		// content.
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
