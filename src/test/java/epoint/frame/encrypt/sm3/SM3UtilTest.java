/*
 * Checks SM3Util.encrypt against the published SM3 digest of "abc".
 */
package epoint.frame.encrypt.sm3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SM3UtilTest {

	@Test
	public void encryptGivesStandardDigestOfAbc() {
		// GB/T 32905 示例1
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", SM3Util.encrypt("abc"));
	}
}
