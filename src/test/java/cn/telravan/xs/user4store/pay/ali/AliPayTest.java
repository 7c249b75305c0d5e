/*
 * Checks the Alipay helpers. Rsa.sign must produce a Base64 SHA1withRSA signature that the
 * matching public key verifies. AliPayManager.getNewOrderInfo must write the order fields as
 * quoted key="value" pairs joined by &.
 */
package cn.telravan.xs.user4store.pay.ali;

import static org.junit.Assert.*;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.telravan.xs.user4store.bean.RechargeRecordInfo;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {

	@Test
	public void signatureIsVerifiedByThePublicKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit pair is made on each run, so no key is stored in the test.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The private key is passed as Base64 of its standard PKCS#8 encoding.
		String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

		String sign = Rsa.sign("out_trade_no=\"T1\"", privateKey);

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		// Verifies the same text that was signed, as UTF-8 bytes.
		verifier.update("out_trade_no=\"T1\"".getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void orderStringCarriesTheOrderQuoted() throws Exception {
		RechargeRecordInfo info = new RechargeRecordInfo();
		info.tradoNO = "T20240001";
		info.subject = "语文";
		info.body = "书 x2";
		info.totalFee = "12.50";

		String order = AliPayManager.getNewOrderInfo(info);

		// Each field sits between & separators, so none of them comes first or last in the string.
		assertTrue(order.contains("&out_trade_no=\"T20240001\"&"));
		assertTrue(order.contains("&subject=\"语文\"&"));
		assertTrue(order.contains("&body=\"书 x2\"&"));
		assertTrue(order.contains("&total_fee=\"12.50\"&"));
		// 每项都是 key="value"，调用方接上 &sign="..." 仍是同样的形式
		assertTrue((order + "&sign=\"s\"").matches("(\\w+=\"[^\"]*\")(&\\w+=\"[^\"]*\")*"));
	}
}
