/*
 * Round-trips a string mixing ASCII and Chinese through SM4Util's CBC, padded ECB, unpadded ECB
 * and custom modes, each under the old and new model, with freshly generated keys.
 */
package epoint.frame.encrypt.sm4;

import static org.junit.Assert.*;

import org.junit.Test;

import epoint.frame.encrypt.security.SecurityUtil;

public class SM4UtilTest {
	private static final String TEXT = "SM4 加密 123";

	@Test
	public void cbcRoundTripOldAndNewModel() throws Exception {
		String key = SecurityUtil.generateKeySM4();
		// The IV is also 32 hex characters, which is one 16-byte SM4 block.
		String iv = SecurityUtil.generateKeySM4();
		for (boolean isOld : new boolean[] { true, false }) {
			assertEquals(TEXT, SM4Util.decrypt(SM4Util.encrypt(TEXT, isOld), isOld));
			String cipher = SM4Util.encrypt(TEXT, key, iv, isOld);
			assertEquals(TEXT, SM4Util.decrypt(cipher, key, iv, isOld));
			// Encrypting with a null IV must give a different ciphertext from encrypting with the
			// random IV.
			assertNotEquals(cipher, SM4Util.encrypt(TEXT, key, null, isOld));
		}
	}

	@Test
	public void ecbPaddedRoundTripOldAndNewModel() throws Exception {
		String key = SecurityUtil.generateKeySM4();
		for (boolean isOld : new boolean[] { true, false }) {
			assertEquals(TEXT, SM4Util.decryptEcb(SM4Util.encryptEcb(TEXT, key, isOld, true), key, isOld, true));
		}
	}

	@Test
	public void ecbWithoutPaddingRoundTripForBase64OfAnyLength() throws Exception {
		String key = SecurityUtil.generateKeySM4();
		// Base64长度分别为16字节和20字节
		for (String text : new String[] { "0123456789ab", "abc 中文 123" }) {
			// The 20-byte case checks unpadded ECB on a length that is not a multiple of the
			// 16-byte block.
			assertEquals(text, SM4Util.decryptEcb(SM4Util.encryptEcb(text, key, false), key, false));
		}
	}

	@Test
	public void customModeRoundTripOldAndNewModel() throws Exception {
		String key = SecurityUtil.generateKeySM4();
		String iv = SecurityUtil.generateKeySM4();
		for (boolean isOld : new boolean[] { true, false }) {
			// Output from encryptSM4 must decrypt with decryptSM4 when the key, IV and model are
			// the same.
			assertEquals(TEXT, SM4Util.decryptSM4(SM4Util.encryptSM4(TEXT, key, iv, isOld), key, iv, isOld));
		}
	}
}
