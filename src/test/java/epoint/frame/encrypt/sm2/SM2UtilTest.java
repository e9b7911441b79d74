/*
 * Tests SM2Util key-pair generation and encryption round trips in both the old and new models,
 * including encryption by an instance that holds only the public key, and a private key that
 * starts with a zero byte.
 */
package epoint.frame.encrypt.sm2;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import epoint.frame.encrypt.security.SecurityUtil;

public class SM2UtilTest {

	@Test
	public void keyPairIsPublicPointOfPrivateKey() throws Exception {
		String prik = SecurityUtil.generateKeySM2();
		// The result holds the uncompressed public point in hex and the private key, joined by an
		// underscore.
		String[] pair = SM2Util.generatorSM2Key(prik).split("_");
		String expected = Hex.toHexString(GMNamedCurves.getByName("sm2p256v1").getG().multiply(new BigInteger(prik, 16)).getEncoded(false));
		assertEquals(expected, pair[0]);
		assertEquals(prik, pair[1]);
		// Instances built from the model flag alone share one private key, but their public-key
		// strings differ between the models.
		SM2Util byDefault = new SM2Util(false);
		assertFalse(byDefault.isOldModel());
		assertEquals(new SM2Util(true).getPrik(), byDefault.getPrik());
		assertNotEquals(new SM2Util(true).getPubk(), byDefault.getPubk());
	}

	@Test
	public void encryptDecryptOldAndNewModel() throws Exception {
		String prik = SecurityUtil.generateKeySM2();
		String text = "SM2 加密 123";
		for (boolean isOld : new boolean[] { true, false }) {
			SM2Util util = new SM2Util(null, prik, isOld);
			assertEquals(text, util.decrypt(util.encrypt(text)));
			// This instance holds only the public key and encrypts; decryption still goes through
			// the instance that holds the private key.
			SM2Util byPubk = new SM2Util(util.getPubk(), null, isOld);
			assertEquals(text, util.decrypt(byPubk.encrypt(text)));
		}
	}

	@Test
	public void oldModelTakesKeyWithLeadingZeroByte() throws Exception {
		// Replacing the first byte with 00 makes a private key whose first byte is zero, and the
		// old model must still accept it.
		String prik = "00" + SecurityUtil.generateKeySM2().substring(2);
		SM2Util util = new SM2Util(null, prik);
		assertEquals("abc", util.decrypt(util.encrypt("abc")));
	}
}
