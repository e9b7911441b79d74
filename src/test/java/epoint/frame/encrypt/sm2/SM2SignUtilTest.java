/*
 * Exercises SM2SignUtil signing and verification: repeatable output, rejection of altered data or
 * signatures and of blank inputs, agreement with Bouncy Castle's standard SM2Signer, and the split
 * between the old and new default-key formats.
 */
package epoint.frame.encrypt.sm2;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SM2SignUtilTest {
	private static final String KEY = "9c0c0be2eac48d6b9bd56bdae7b54176c023e59a8e2f8172bcdc9a2659eb3adb";

	@Test
	public void signAndVerifyWithGivenKey() throws Exception {
		String sign = SM2SignUtil.sign("user", KEY, "待签名数据");
		// Signing must be repeatable: the same user, key and data give the same hex string.
		assertEquals(sign, SM2SignUtil.sign("user", KEY, "待签名数据"));
		assertTrue(SM2SignUtil.verifySign("user", KEY, "待签名数据", sign));
		assertFalse(SM2SignUtil.verifySign("user", KEY, "待签名数据!", sign));
		// The last hex digit is flipped between 0 and 1, so the signature differs in exactly one
		// character.
		assertFalse(SM2SignUtil.verifySign("user", KEY, "待签名数据", sign.substring(0, sign.length() - 1) + (sign.endsWith("0") ? "1" : "0")));
		assertFalse(SM2SignUtil.verifySign("user", KEY, "待签名数据", null));
		// A blank key or empty data makes sign return null, and verifySign returns false for a
		// blank key or blank data.
		assertNull(SM2SignUtil.sign("user", " ", "待签名数据"));
		assertNull(SM2SignUtil.sign("user", KEY, ""));
		assertFalse(SM2SignUtil.verifySign("user", "", "待签名数据", sign));
		assertFalse(SM2SignUtil.verifySign("user", KEY, "", sign));
	}

	@Test
	public void signatureIsValidSm2SignatureOfTheStandard() throws Exception {
		byte[] data = "待签名数据".getBytes("utf-8");
		byte[] sign = Hex.decode(SM2SignUtil.sign("user", KEY, "待签名数据"));
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
		// SM2SignUtil 以 new BigInteger(私钥字节) 为私钥
		ECPublicKeyParameters pub = new ECPublicKeyParameters(x9.getG().multiply(new BigInteger(Hex.decode(KEY))), domain);
		SM2Signer signer = new SM2Signer();
		// Verification hashes a Z value built from this user ID, so it must be the same ID that
		// was passed to sign.
		signer.init(false, new ParametersWithID(pub, "user".getBytes()));
		signer.update(data, 0, data.length);
		// The hex from sign must decode to the signature encoding SM2Signer reads, which is DER by
		// default.
		assertTrue(signer.verifySignature(sign));
	}

	@Test
	public void signAndVerifyWithDefaultKeyOldAndNewFormat() throws Exception {
		String oldSign = SM2SignUtil.sign("user", "数据");
		String newSign = SM2SignUtil.sign("user", "数据", false);
		// The two-argument forms give the old format and false gives the new one; an old-format
		// signature fails verification in the new format.
		assertNotEquals(oldSign, newSign);
		assertTrue(SM2SignUtil.verifySign("user", "数据", oldSign));
		assertTrue(SM2SignUtil.verifySign("user", "数据", newSign, false));
		assertFalse(SM2SignUtil.verifySign("user", "数据", oldSign, false));
	}
}
