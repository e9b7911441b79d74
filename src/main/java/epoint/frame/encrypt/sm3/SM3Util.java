/*
 * Computes the SM3 digest of a string's UTF-8 bytes and returns it as lowercase hex, using the
 * inherited Bouncy Castle digest for update and finalization.
 */
package epoint.frame.encrypt.sm3;

import epoint.frame.encrypt.security.FormartUtil;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;

/**
 * SM3摘要工具类
 */
public class SM3Util extends SM3Digest {

	/**
	 * SM3摘要
	 * @param text （utf-8编码）
	 * @return 16进制摘要
	 */
	public static String encrypt(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		SM3Util sm3 = new SM3Util();
		sm3.update(data, 0, data.length);
		// SM3 produces 32 bytes, so the hex result is always 64 characters.
		byte[] md = new byte[sm3.getDigestSize()];
		sm3.doFinal(md, 0);
		return FormartUtil.byteToHex(md);
	}
}
