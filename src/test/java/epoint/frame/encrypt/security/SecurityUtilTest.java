/*
 * Checks SecurityUtil's key generators for length, hex form and randomness, and checks that
 * getDealedHexString is deterministic, depends on the right characters, and rejects malformed
 * keys.
 */
package epoint.frame.encrypt.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class SecurityUtilTest {

	@Test
	public void generateKeySM2AlwaysHasFullHexLength() throws Exception {
		// 约1/256的随机数小于2^248，也须补足64位
		for (int i = 0; i < 2000; i++) {
			String key = SecurityUtil.generateKeySM2();
			assertEquals(key, 64, key.length());
		}
		// A requested size of zero gives null rather than an empty key.
		assertNull(SecurityUtil.generateKeySM2(0));
	}

	@Test
	public void generateKeySM4IsRandom128BitHex() throws Exception {
		String key = SecurityUtil.generateKeySM4();
		assertTrue(key.matches("[0-9a-f]{32}"));
		// Two equal draws would mean the key is fixed; with 32 random hex digits, a chance
		// collision is negligible.
		assertNotEquals(key, SecurityUtil.generateKeySM4());
		assertNull(SecurityUtil.generateKey(0));
	}

	@Test
	public void getDealedHexStringDerivesFixedKeyAndRefusesBadKeys() {
		String key = "16f983b343df5c7015e2e92f067e7b1bfc78f56ffe9c1452e4cd4ad5ae73075b";
		String dealed = SecurityUtil.getDealedHexString(key, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2);
		assertEquals(64, dealed.length());
		assertEquals(dealed, SecurityUtil.getDealedHexString(key, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2));
		// 只取前一半参与生成，类型不同则默认秘钥不同
		String otherTail = key.substring(0, 32) + "0000000000000000000000000000000a";
		// A different last 32 hex digits must leave the derived key unchanged.
		assertEquals(dealed, SecurityUtil.getDealedHexString(otherTail, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2));
		assertNotEquals(dealed, SecurityUtil.getDealedHexString(key, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2_SIGN));
		// Changing only the first hex digit must change the derived key.
		assertNotEquals(dealed, SecurityUtil.getDealedHexString("a" + key.substring(1), SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2));
		// The first key contains non-hex characters and the second is two characters short; each
		// must raise a RuntimeException.
		for (String bad : new String[] { "zz" + key.substring(2), key.substring(2) }) {
			try {
				SecurityUtil.getDealedHexString(bad, SecurityUtil.KEY_SIZE_256, EpointKeyNames9.ENCRYPTION_TYPE_SM2);
				fail("应拒绝秘钥 " + bad);
			} catch (RuntimeException expected) {
			}
		}
	}
}
